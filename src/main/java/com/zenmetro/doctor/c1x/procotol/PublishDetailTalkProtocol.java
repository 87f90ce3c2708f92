/*
 * Builds a form request with the token, a source match, a target match and a target user, and
 * parses the reply as PublishDetailTalkResponse. Only createReqestDataPHP supplies data; the
 * JSON-body and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.PublishDetailTalkResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布详情会话
 */
public class PublishDetailTalkProtocol extends BaseRequest {
	
	private String token;
    private String match_id;
	private String to_match_id;
    private String to_uid;

	public PublishDetailTalkProtocol(String reqUrl, String protocolCode, String token, String match_id, String to_match_id, String to_uid) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.match_id = match_id;
        this.to_match_id = to_match_id;
        this.to_uid = to_uid;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}
	
	@Override
	public String createReqestData() {
		return null;
	}
	
	private List<NameValuePair> pairs;
	@Override
	public List<NameValuePair> createReqestDataPHP() {
		// Rebuilt on each call with exactly four pairs in this order. The four strings are passed
		// through as given, with no empty check, unlike the optional pairs in PraiseProtocol.
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("match_id", match_id));
		pairs.add(new BasicNameValuePair("to_match_id", to_match_id));
		pairs.add(new BasicNameValuePair("to_uid", to_uid));
		return pairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new PublishDetailTalkResponse();
	}
}
