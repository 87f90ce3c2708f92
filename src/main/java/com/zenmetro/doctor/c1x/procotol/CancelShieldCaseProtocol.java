/*
 * Builds the form fields for a request from a token, an integer type, a shield_uid and a tag id,
 * with CancelShieldCaseResponse handling the reply.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.CancelShieldCaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CancelShieldCaseProtocol extends BaseJsonRequest {
	private List<NameValuePair> shieldPairs;
	private String token;
	private int type;
	private String shield_uid;
	private String tag_id;
	public CancelShieldCaseProtocol(String reqUrl, String protocolCode,String token,String shield_uid,int type,String tag_id) {
		super(reqUrl, protocolCode);
		this.token = token;
		this.type = type;
		this.shield_uid = shield_uid;
		this.tag_id = tag_id;
	}

	@Override
	public String createJsonData() {
		return null;
	}

	@Override
	public List<NameValuePair> createDataPHP() {
		// Four pairs are produced in fixed order on each call, and nothing is written to the log
		// here.
		shieldPairs = new ArrayList<NameValuePair>();
		shieldPairs.add(new BasicNameValuePair("token",token));
		// type is converted to its decimal string, while the string ids are sent as given.
		shieldPairs.add(new BasicNameValuePair("type", type+""));
		shieldPairs.add(new BasicNameValuePair("shield_uid", shield_uid));
		shieldPairs.add(new BasicNameValuePair("tag_id",tag_id));
		return shieldPairs;
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		
		return null;
	}

	@Override
	public BaseResponse setBaseResponse() {
		
		return new CancelShieldCaseResponse();
	}

}
