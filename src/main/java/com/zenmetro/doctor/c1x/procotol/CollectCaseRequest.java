/*
 * Builds the form request for collecting a case entry. The token, entity_id, entity_type and
 * operationFeedId are sent as pairs in that order, and the reply is parsed by a
 * CollectCaseResponse. entity_type already arrives as a string, so no conversion happens here.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.CollectCaseResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectCaseRequest extends BaseJsonRequest {
	private ArrayList<NameValuePair> pairs;
	private String token;
	private String entity_id;
	private String entity_type;
	private String operationFeedId;

	public CollectCaseRequest(String reqUrl, String protocolCode,
			String token, String entity_id, String entity_type,
			String operationFeedId) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.entity_id = entity_id;
		this.entity_type = entity_type;
		this.operationFeedId = operationFeedId;
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// Rebuilt on every call, so repeated calls do not stack duplicate pairs.
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("entity_id", entity_id));
		pairs.add(new BasicNameValuePair("entity_type", entity_type));
		pairs.add(new BasicNameValuePair("operationFeedId", operationFeedId));
	
		// Logs every pair from index 1 on, leaving out the token that was placed first.
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new CollectCaseResponse();
	}

}
