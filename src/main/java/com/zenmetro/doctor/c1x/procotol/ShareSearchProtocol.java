/*
 * Builds the form for a keyword search over shared feed items, one page at a time and tied to a
 * location. createDataPHP sends the keyword, token, page number and the two coordinates as five
 * pairs. setBaseResponse supplies a ShareFragmentResponse, the same reply type as the share feed
 * page. createJsonData returns an empty string and addHttpHeaders returns null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.ShareFragmentResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索动态接口
 */
public class ShareSearchProtocol extends BaseJsonRequest {

	/** token */
	private String token;
	/** 页数 */
	private int page_num;
	/** 经度 */
	private String lng;
	/** 纬度 */
	private String lat;
	/** 搜索关键词 */
	private String keys;


	/**
	 * The search keys come before the token in the parameter list, so callers must pass them in
	 * that order.
	 */
	public ShareSearchProtocol(String reqUrl, String protocolCode, String keys, String token, int page_num, String lng, String lat) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.page_num = page_num;
		this.lng = lng;
		this.lat = lat;
		this.keys = keys;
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
		// Here the keyword pair comes first and the token second, the page number is sent as
		// decimal text, and nothing is logged.
		pairs.add(new BasicNameValuePair("keyword", keys));
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("page_num", page_num + ""));
		pairs.add(new BasicNameValuePair("gps_lng", lng));
		pairs.add(new BasicNameValuePair("gps_lat", lat));

		return pairs;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new ShareFragmentResponse();
	}

}
