/*
 * Requests one page of orders filtered by a status code, sending token, status and page_num as
 * form pairs and expecting GetMyOrderListResponse. Both ints are stored as given and converted
 * with String.valueOf only when createDataPHP builds the list.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetMyOrderListResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetMyOrderListRequest extends BaseJsonRequest {
	
	private ArrayList<NameValuePair> orderPairs;
	
	/**
	 * No range is checked; any int is sent as its decimal text, so 2 becomes "2".
	 */
	private int status;
	private int page_num;
	private String token;
	
	public GetMyOrderListRequest(String reqUrl , String protocolCode , String token, int status ,int page_num) {
		super(reqUrl, protocolCode);
		
		this.token = token;
		this.status = status;
		this.page_num = page_num;
		
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		
		orderPairs = new ArrayList<NameValuePair>();
		orderPairs.add(new BasicNameValuePair("token" , token));
		orderPairs.add(new BasicNameValuePair("status" , String.valueOf(status)));
		orderPairs.add(new BasicNameValuePair("page_num" , String.valueOf(page_num)));
		
		// log without the token
		AppLog.e(orderPairs.subList(1, orderPairs.size()).toString());
		
		return orderPairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetMyOrderListResponse();
	}

}
