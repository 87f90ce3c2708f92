/*
 * Builds the form request for the find home page. A token, an act_type, GPS longitude and
 * latitude, and a page number go out as five pairs in that order, and the reply is parsed by a
 * FindFragmentResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.FindFragmentResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 找找首页
 * 
 */
public class FindFragementRequest extends BaseJsonRequest {

	private ArrayList<NameValuePair> pairs;
	private String token;
	private String act_type;
	private String gps_lng;
	private String gps_lat;
	private int page_num;
	private String keyword;

	public FindFragementRequest(String reqUrl, String protocolCode, String token,
			String act_type, String gps_lng, String gps_lat, int page_num) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.act_type = act_type;
		this.gps_lng = gps_lng;
		this.gps_lat = gps_lat;
		this.page_num = page_num;
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token", token));
		pairs.add(new BasicNameValuePair("act_type", act_type));
		// The coordinates are passed in as strings and sent unchanged, with longitude before
		// latitude.
		pairs.add(new BasicNameValuePair("gps_lng", gps_lng));
		pairs.add(new BasicNameValuePair("gps_lat", gps_lat));
		// page_num is an int turned into text by concatenation, so page 2 is sent as "2".
		pairs.add(new BasicNameValuePair("page_num", page_num + ""));
		// Logs all pairs except the token at index 0.
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new FindFragmentResponse();
	}

}
