/*
 * Builds the same seven form pairs as the doctor-friends request (token, uid, act_type, keyword,
 * both GPS coordinates and page_num, in that order) but names GetNewFriendResponse as the reply
 * type. The constructor only stores values; createDataPHP assembles the list, logs all but the
 * token and returns it, while the JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetNewFriendResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetNewFriendProtocol extends BaseJsonRequest {

	private ArrayList<NameValuePair> pairs;
	
	private String token;
	private String uid;
	private String act_type;
	private String gps_lng;
	private String gps_lat;
	private int pageNum;
	private String key_word;
	
	/**
	 * The parameter order puts key_word before the GPS values, so callers passing positional
	 * strings must give keyword, then longitude, then latitude.
	 */
	public GetNewFriendProtocol(String reqUrl, String protocolCode, String token, String uid,
			String act_type, String key_word, String gps_lng, String gps_lat, int pageNum) {
		super(reqUrl, protocolCode);
		
		this.token = token;
		this.uid = uid;
		this.act_type = act_type;
		this.gps_lng = gps_lng;
		this.gps_lat = gps_lat;
		this.pageNum = pageNum;
		this.key_word = key_word;
		
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		
		pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("token" , token));
		pairs.add(new BasicNameValuePair("uid" , uid));
		pairs.add(new BasicNameValuePair("act_type" ,act_type ));
		pairs.add(new BasicNameValuePair("keyword" ,key_word ));
		pairs.add(new BasicNameValuePair("gps_lng" , gps_lng));
		pairs.add(new BasicNameValuePair("gps_lat" , gps_lat));
		// The int page is appended to "" to become text, so 2 is sent as page_num=2.
		pairs.add(new BasicNameValuePair("page_num" , "" + pageNum));
		
		// log without the token
		AppLog.e(pairs.subList(1, pairs.size()).toString());
		
		return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		return new GetNewFriendResponse();
	}

}
