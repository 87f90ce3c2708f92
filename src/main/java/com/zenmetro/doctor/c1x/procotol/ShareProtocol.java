/*
 * Builds the form for forwarding a feed item. Four pairs are always sent (token, feed id, entity
 * id and entity type), and the location and text pairs are added only when their values are
 * non-empty. The header and raw-data hooks return null, and the pair list is rebuilt on each
 * createReqestDataPHP call. setBaseResponse supplies a ShareResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import android.text.TextUtils;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.ShareResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 转发
 * 
 */
public class ShareProtocol extends BaseRequest {

	/** token */
	private String token;
	/** 转发的id */
	private String feed_id;
	/** entity_id，同feed_id */
	private String entity_id;
	/** 转发的动态类型，账户相关5 普通动态1，推广动态2 */
	private int entity_type;
	/** 转发位置经度 */
	private String lng;
	/** 纬度 */
	private String lat;
	/** 转发的位置 */
	private String geolocation;
	/** 转发文字内容 */
	private String text;

	public ShareProtocol(String reqUrl, String protocolCode, String token, String feed_id, String entity_id, int entity_type, String lng, String lat, String geolocation, String text) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.feed_id = feed_id;
		this.entity_id = entity_id;
		this.entity_type = entity_type;
		this.lng = lng;
		this.lat = lat;
		this.geolocation = geolocation;
		this.text = text;
	}

	/** 表单键值一一对应 */
	private List<NameValuePair> sharePairs;

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public String createReqestData() {
		return null;
	}

	@Override
	public List<NameValuePair> createReqestDataPHP() {
		sharePairs = new ArrayList<NameValuePair>();

		sharePairs.add(new BasicNameValuePair("token", token));
		sharePairs.add(new BasicNameValuePair("feed_id", feed_id));
		sharePairs.add(new BasicNameValuePair("entity_id", entity_id));
		// The int type is sent as decimal text; for example, 1 becomes "1".
		sharePairs.add(new BasicNameValuePair("entity_type", entity_type + ""));
		// TextUtils.isEmpty is true for both null and "", so such a value drops its key entirely
		// rather than sending it blank. With only lat present, the list is token, feed_id,
		// entity_id, entity_type, gps_lat.
		if (!TextUtils.isEmpty(lng)) {
			sharePairs.add(new BasicNameValuePair("gps_lng", lng));
		}
		if (!TextUtils.isEmpty(lat)) {
			sharePairs.add(new BasicNameValuePair("gps_lat", lat));

		}
		if (!TextUtils.isEmpty(geolocation)) {
			sharePairs.add(new BasicNameValuePair("geolocation", geolocation));
		}
		if (!TextUtils.isEmpty(text)) {
			sharePairs.add(new BasicNameValuePair("text", text));
		}

		// token (first pair) is left out of the log
		AppLog.e(sharePairs.subList(1, sharePairs.size()).toString());
		return sharePairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new ShareResponse();
	}

}
