/*
 * Describes a paged visitor-list request. The constructor keeps the token, uid, day count and page
 * number, createDataPHP sends them as four form pairs, and setBaseResponse hands back a
 * VisitorListResponse for the reply. The JSON body and extra headers are null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.VisitorListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 访客
 */
public class VisitorListProtocol extends BaseJsonRequest{

	private String token;
	private String uid;
	private int day_num;
	private int page_num;

	private List<NameValuePair> visitorPair;
	
	public VisitorListProtocol(String reqUrl, String protocolCode,
			String token, String uid, int day_num, int page_num) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.uid = uid;
		this.day_num = day_num;
		this.page_num = page_num;
	}
	
	@Override
	public String createJsonData() {
	
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// A new list is made on each call, so repeated calls never accumulate duplicate pairs.
		visitorPair = new ArrayList<NameValuePair>();
	  	visitorPair.add(new BasicNameValuePair("token", token));
	  	visitorPair.add(new BasicNameValuePair("uid", uid));
	  	// The ints become text by string concatenation, so day_num 7 and page_num 2 go out as "7"
	  	// and "2"; zero or negative values are sent as given.
	  	visitorPair.add(new BasicNameValuePair("day_num", ""+day_num));
	  	visitorPair.add(new BasicNameValuePair("page_num", ""+page_num));
		return visitorPair;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		
		return new VisitorListResponse();
	}

}
