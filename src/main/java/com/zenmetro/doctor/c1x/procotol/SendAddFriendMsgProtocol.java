/*
 * Builds the form that sends a friend request to another user. The constructor captures the token,
 * target user id, request type, relationship and message, and createDataPHP maps them to five form
 * pairs in a fixed order with the token first. The JSON and header hooks return null, and
 * setBaseResponse supplies a DeleteCaseResponse as the reply object.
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

/**
 * 发送添加好友申请
 * 
 */
public class SendAddFriendMsgProtocol extends BaseJsonRequest {

	/** token */
	private String token;
	/** 用户id */
	private String uid;
	/** 添加好友类型 */
	private String act_type;
	/** 好友关系 */
	private String relationship;
	/** 留言信息 */
	private String info;

	public SendAddFriendMsgProtocol(String reqUrl, String protocolCode, String token, String uid, String act_type, String relationship, String info) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.uid = uid;
		this.act_type = act_type;
		this.relationship = relationship;
		this.info = info;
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
		// A new list replaces the field on each call, so repeated calls yield the same five pairs
		// rather than an accumulating list.
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		// The stored uid goes out under the key uid_second, and info goes out later under the key
		// information.
		pairs.add(new BasicNameValuePair("uid_second", uid));
		pairs.add(new BasicNameValuePair("act_type", act_type));
		pairs.add(new BasicNameValuePair("relationship", relationship));
		pairs.add(new BasicNameValuePair("information", info));

		// token (first pair) is left out of the log
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new DeleteCaseResponse();
	}

}
