/*
 * Sends a token and a page number as form pairs and expects GetMyCollectListResponse;
 * createDataPHP builds the list afresh, logs everything but the token, and returns it.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetMyCollectListResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMyCollectListRequest extends BaseJsonRequest {

	private ArrayList<NameValuePair> pairs;
	
	private String token;
	private int page;
	
	public GetMyCollectListRequest(String reqUrl , String protocolCode , String token , int page) {
		super(reqUrl, protocolCode);
		
		this.token = token;
		this.page = page;
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token" , token));
		// The int page becomes text here, so 4 is sent as page_num=4; the key is page_num even
		// though the field is named page.
		pairs.add(new BasicNameValuePair("page_num" , "" + page));
		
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
		return new GetMyCollectListResponse();
	}

}
