/*
 * Builds the form that changes a room's state. The constructor stores the token, room id and an
 * int action type, and createDataPHP emits three pairs with the token first, then logs the other
 * two. setBaseResponse supplies an UpCreateStatuResponse, and the JSON and header hooks return
 * null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.UpCreateStatuResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 更改接诊状态
 */

public class UpCreateStatuRequest extends BaseJsonRequest {

	/** token */
	private String token;
	/** 房间号 */
	private String room_id;
	/** 房间状态 */
	private int act_type;

	public UpCreateStatuRequest(String reqUrl, String protocolCode, String token, String room_id, int act_type) {
		super(reqUrl, protocolCode);
		this.token=token;
		this.room_id=room_id;
		this.act_type=act_type;
	}

	/** 表单键值一一对应 */
	private ArrayList<NameValuePair> pairs;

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
		// A fresh list on each call keeps the result at exactly three pairs.
		pairs = new ArrayList<NameValuePair>();

		pairs.add(new BasicNameValuePair("token", token));
		// Appending an empty string converts both values to text. room_id is already a String, so
		// a null one becomes the text "null"; act_type 1 becomes "1".
		pairs.add(new BasicNameValuePair("room_id", room_id+""));
		pairs.add(new BasicNameValuePair("act_type", act_type+""));

		// token (first pair) is left out of the log
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new UpCreateStatuResponse();
	}

}
