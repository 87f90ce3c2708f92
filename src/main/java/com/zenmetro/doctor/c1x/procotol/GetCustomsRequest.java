/*
 * Builds a request that sends a token and an act_type code as form pairs and expects
 * GetCustomsResponse. Unlike the requests beside it, it checks the token first and logs nothing.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.beans.HttpHeadersData;
import com.zenmetro.doctor.c1x.procotol.response.GetCustomsResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetCustomsRequest extends BaseJsonRequest {
	
	private String token;
	private int type;
	private HttpHeadersData hhd;
	private ArrayList<NameValuePair> customPairs;
	
	public GetCustomsRequest(String reqUrl , String protocolCode, String token ,int type) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.type = type;
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		customPairs 	= new ArrayList<NameValuePair>();
		// With a null or empty token neither pair is added, so an empty list is returned instead
		// of a request without a token; the two pairs are always added together or not at all.
		if (null != token && !"".equals(token)) {
			customPairs.add(new BasicNameValuePair("token" , token));
			customPairs.add(new BasicNameValuePair("act_type" , String.valueOf(type)));
		}
		return customPairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetCustomsResponse();
	}
	
}
