/*
 * Builds the form that shields content seen in a feed. The constructor stores the token, a shield
 * type, a tag name, the source feed id and a user id. createDataPHP emits all five as pairs with
 * the token first, with no emptiness checks and no logging. The JSON and header hooks return null,
 * and setBaseResponse supplies a ShieldCaseResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.ShieldCaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 屏蔽专家接口
 */
public class ShieldCaseProtocol extends BaseJsonRequest {

	/** token */
	private String token;
	/** tag/user 屏蔽tag/用户，单个动态的其中某个tag/用户 */
	private String type;
	/** 屏蔽分类名称 */
	private String tag_name;
	/** 来自哪个动态 */
	private String feed_id;
	/** 要屏蔽的用户id */
	private String shield_uid;

	public ShieldCaseProtocol(String reqUrl, String protocolCode, String token, String type, String tag_name, String feed_id, String shield_uid) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.type = type;
		this.tag_name = tag_name;
		this.feed_id = feed_id;
		this.shield_uid = shield_uid;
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
		// The list is recreated per call from the stored fields.
		shieldPairs = new ArrayList<NameValuePair>();
		// All five keys are added unconditionally, so the form always has five pairs whichever
		// type is chosen, and a null or empty value is still posted under its key.
		shieldPairs.add(new BasicNameValuePair("token", token));
		shieldPairs.add(new BasicNameValuePair("type", type));
		shieldPairs.add(new BasicNameValuePair("tag_name", tag_name));
		shieldPairs.add(new BasicNameValuePair("feed_id", feed_id));
		shieldPairs.add(new BasicNameValuePair("shield_uid", shield_uid));

		return shieldPairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new ShieldCaseResponse();
	}

}
