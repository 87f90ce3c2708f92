/*
 * Builds the token-only form behind the service type list request. createDataPHP sends the token
 * as a single pair, and setBaseResponse supplies a ServerTypeListResponse. The JSON-body and
 * header hooks return null, and nothing is logged.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.ServerTypeListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取分诊列表
 */
public class ServerTypeListRequest extends BaseJsonRequest {

	/** token */
	private String token;
	
	public ServerTypeListRequest(String reqUrl, String protocolCode, String token) {
		super(reqUrl, protocolCode);
		this.token=token;
	}

	/** 表单键值一一对应 */
	private ArrayList<NameValuePair> serverTypePairs;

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
		// Because the list is rebuilt on every call, it always holds exactly one pair.
		serverTypePairs = new ArrayList<NameValuePair>();
		serverTypePairs.add(new BasicNameValuePair("token", token));

		return serverTypePairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new ServerTypeListResponse();
	}

}
