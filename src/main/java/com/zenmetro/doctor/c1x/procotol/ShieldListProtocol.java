/*
 * Builds the token-only form that fetches the shield list. createDataPHP sends the token as its
 * single pair, the JSON-body and header hooks return null, and setBaseResponse supplies a
 * ShieldListResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.ShieldListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 屏蔽列表接口
 */
public class ShieldListProtocol extends BaseJsonRequest {

	/** token */
	private String token;

	public ShieldListProtocol(String reqUrl, String protocolCode, String token) {
		super(reqUrl, protocolCode);
		this.token = token;
	}

	/** 表单键值一一对应 */
	private List<NameValuePair> shieldPairs;

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// A new list is made per call, so the result always holds exactly one pair.
		shieldPairs = new ArrayList<NameValuePair>();
		shieldPairs.add(new BasicNameValuePair("token", token));

		return shieldPairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new ShieldListResponse();
	}

}
