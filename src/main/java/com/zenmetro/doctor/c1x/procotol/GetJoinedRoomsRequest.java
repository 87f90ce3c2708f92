/*
 * Sends just the token as one form pair and expects a GetJoinedRoomsResponse; the JSON and header
 * hooks return null and nothing is logged.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetJoinedRoomsResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetJoinedRoomsRequest extends BaseJsonRequest {
	private ArrayList<NameValuePair> pairs;
	
	private String token;
	
	public GetJoinedRoomsRequest(String reqUrl , String protocolCode , String token) {
		super(reqUrl, protocolCode);
		
		this.token = token;
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		
		// Each call replaces the field with a fresh one-element list, so repeated calls never
		// stack token pairs in the returned list.
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token" , token));
		
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetJoinedRoomsResponse();
	}

}
