/*
 * Builds the form request that deletes one item of personal information. The constructor keeps a
 * token and a resource id, which are sent as two pairs, and the reply is parsed by a
 * DeleteMyinfoResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.DeleteMyinfoResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息删除
 *
 */
public class DeleteMyInfoRequest extends BaseJsonRequest {
	private ArrayList<NameValuePair> deleteinfoPairs;
	private String token;
	private String resourceid;

	public DeleteMyInfoRequest(String reqUrl, String protocolCode, String token, String resourceid) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.resourceid = resourceid;		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		deleteinfoPairs = new ArrayList<NameValuePair>();
		deleteinfoPairs.add(new BasicNameValuePair("token", token));
		// The resource id goes out under the key "id", not "resourceid".
		deleteinfoPairs.add(new BasicNameValuePair("id", resourceid));
	
		// Logs only the id pair and skips the token at index 0.
		AppLog.e(deleteinfoPairs.subList(1, deleteinfoPairs.size()).toString());
		return deleteinfoPairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new DeleteMyinfoResponse();
	}

}
