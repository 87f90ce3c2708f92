/*
 * Builds the form request that deletes a friend by uid. The token and friend_uid go out as two
 * pairs, token first. Its reply is parsed by a DeleteCaseResponse, the same response class the
 * case-deletion request uses.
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

public class DeleteNewFriendProtocol extends BaseJsonRequest {
	private ArrayList<NameValuePair> pairs;
	private String token;
	private String friend_uid;

	public DeleteNewFriendProtocol(String reqUrl, String protocolCode,
			String token, String friend_uid) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.friend_uid = friend_uid;	
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// Rebuilt on each call. Logging from index 1 leaves just friend_uid in the log output.
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("friend_uid", friend_uid));
	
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
