/*
 * Builds the form request that submits a token for checking. createDataPHP sends the token as the
 * only pair, and the reply is parsed by a CheckTokenResponse. createJsonData and addHttpHeaders
 * return null, so nothing else is attached here.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.CheckTokenResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckTokenRequest extends BaseJsonRequest {
	private ArrayList<NameValuePair> pairs;
	private String token;

	public CheckTokenRequest(String reqUrl, String protocolCode,
			String token) {
		super(reqUrl, protocolCode);
		this.token = token;
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// A new one-element list is made on each call, so subList(1, 1) below is empty and logs
		// "[]".
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		// Logs the pairs after the token (none here), so the token stays out of the log.
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new CheckTokenResponse();
	}

}
