/*
 * Builds the form request that deletes a case entry by feed id. The token and feed_id become two
 * pairs, token first, and the reply is parsed by a DeleteCaseResponse. The JSON body and headers
 * are null here.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.DeleteCaseResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeleteCaseRequest extends BaseJsonRequest{
	private ArrayList<NameValuePair> pairs;
	private String token;
	private String feed_id;

	public DeleteCaseRequest(String reqUrl, String protocolCode,
			String token, String feed_id) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.feed_id = feed_id;
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// A new list is made on every call. The token must remain at index 0 for the log step
		// below to omit it.
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("feed_id", feed_id));
		
		// Logs the pairs after the token at error level on each call.
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new DeleteCaseResponse();
	}
}
