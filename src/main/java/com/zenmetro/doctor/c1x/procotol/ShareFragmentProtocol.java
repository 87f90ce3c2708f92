/*
 * Builds the form for one page of the share feed at a given location. The constructor stores the
 * token, page number and longitude and latitude strings, and createDataPHP emits four pairs with
 * the token first, then logs the other three. setBaseResponse supplies a ShareFragmentResponse.
 * createJsonData returns an empty string rather than null, and addHttpHeaders returns null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.ShareFragmentResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 分享Fragment接口
 */
public class ShareFragmentProtocol extends BaseJsonRequest {

	/** token */
	private String token;
	/** 页数 */
	private int page_num;
	/** 经度 */
	private String lng;
	/** 纬度 */
	private String lat;

	public ShareFragmentProtocol(String reqUrl, String protocolCode, String token, int page_num, String lng, String lat) {
		super(reqUrl, protocolCode);
		this.token=token;
		this.page_num=page_num;
		this.lng=lng;
		this.lat=lat;
	}

	/** 表单键值一一对应 */
	private List<NameValuePair> pairs;

	@Override
	public String createJsonData() {
		return "";
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		// Appending an empty string gives decimal text; for example, 1 becomes "1".
		pairs.add(new BasicNameValuePair("page_num", page_num+""));
		// The coordinates go out under gps_lng and gps_lat exactly as passed, with no empty check,
		// so all four keys are always present.
		pairs.add(new BasicNameValuePair("gps_lng", lng));
		pairs.add(new BasicNameValuePair("gps_lat", lat));

		// token (first pair) is left out of the log
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new ShareFragmentResponse();
	}

}
