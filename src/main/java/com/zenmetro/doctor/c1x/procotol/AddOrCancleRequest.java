/*
 * Builds the form fields for a request naming a second user id and an integer relationship code,
 * authenticated by a token, and maps replies to AddOrCancleResponse.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.AddOrCancleResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddOrCancleRequest extends BaseJsonRequest{

	private ArrayList<NameValuePair> pairs;
	private String  token;
	private String uid_second;
	private int relationship;
	public AddOrCancleRequest(String reqUrl, String protocolCode,String token,String uid_second,int relationship) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.uid_second = uid_second;
		this.relationship = relationship;
	}

	@Override
	public String createJsonData() {
			
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
			// The order matters for logging: the token must stay first, because only the sublist
			// from index 1 is printed.
			pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("token",token));
			pairs.add(new BasicNameValuePair("uid_second",uid_second));
			// The int relationship becomes its decimal text, so 2 is sent as the string 2.
			pairs.add(new BasicNameValuePair("relationship",relationship+""));
			// 日志中不输出token
			AppLog.e(pairs.subList(1, pairs.size()).toString());
			return pairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		
		return new AddOrCancleResponse();
	}

}
