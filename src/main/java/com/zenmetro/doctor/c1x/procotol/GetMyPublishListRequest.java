/*
 * Requests one page filtered by a status code, sending token, status and page_num as form pairs
 * and expecting GetMyPublishListResponse. Both ints are stored by the constructor and only
 * rendered as text inside createDataPHP.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetMyPublishListResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMyPublishListRequest extends BaseJsonRequest {

	private ArrayList<NameValuePair> pairs;
	
	private String token;
	private int status;
	private int page_num;
	
	public GetMyPublishListRequest(String reqUrl , String protocolCode , String token , int status, int page_number) {
		super(reqUrl, protocolCode);
		
		this.token = token;
		this.status = status;
		this.page_num = page_number;
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token" , token));
		// Appending "" renders the int as text, so status 1 with page 3 gives status=1 and
		// page_num=3.
		pairs.add(new BasicNameValuePair("status" , status + ""));
		pairs.add(new BasicNameValuePair("page_num" , page_num + ""));
		
		// log without the token
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetMyPublishListResponse();
	}

}
