/*
 * Builds the form request that deletes one notification by id. The token and id become two pairs,
 * token first, and the reply is parsed by a DeleteNotificationResponse. No JSON body or extra
 * headers are set.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.DeleteNotificationResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 删除通知接口
 *
 */
public class DeleteNotificationRequest extends BaseJsonRequest {
	private ArrayList<NameValuePair> pairs;
	private String token;
	private String id;

	public DeleteNotificationRequest(String reqUrl, String protocolCode,
			String token, String id) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.id = id;	
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// A new list is made per call, so repeated builds do not duplicate pairs. The log line
		// then prints only the id pair.
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("id", id));
		
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new DeleteNotificationResponse();
	}

}
