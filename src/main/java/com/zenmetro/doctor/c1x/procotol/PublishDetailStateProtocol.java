/*
 * Sends a status change for one published match as three form pairs (token, match_id and status)
 * and parses the reply as PublishDetailStateResponse. The JSON-body and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.PublishDetailStateResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布详情对于状态的修改
 */
public class PublishDetailStateProtocol extends BaseRequest {
	
	private String token;
	private String state;
    private String match_id;

	/**
	 * The constructor takes match_id before state, which is the reverse of the field declaration
	 * order, so swapped string arguments still compile.
	 */
	public PublishDetailStateProtocol(String reqUrl, String protocolCode, String token, String match_id, String state) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.match_id = match_id;
        this.state = state;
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
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("match_id", match_id));
		// The state field is sent under the key status.
		pairs.add(new BasicNameValuePair("status", state));
		return pairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new PublishDetailStateResponse();
	}
}
