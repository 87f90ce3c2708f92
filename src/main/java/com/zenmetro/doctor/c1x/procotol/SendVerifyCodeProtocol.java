/*
 * Builds the form that asks for an SMS verification code. The constructor keeps the phone value
 * and an int SMS type, and createDataPHP sends them under name and sms_type. This request carries
 * no token and logs nothing, and the JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.SendVerifyCodeRespsonse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendVerifyCodeProtocol extends BaseJsonRequest {

	/** 手机 */
	private String name;
	/** 类型 */
	private int smsType;
	
	public SendVerifyCodeProtocol(String reqUrl, String protocolCode, String name, int smsType) {
		super(reqUrl, protocolCode);
		this.name = name;
		this.smsType = smsType;
	}

	/** 表单键值一一对应 */
	private List<NameValuePair> mPairs;
	
	@Override
	public List<NameValuePair> createDataPHP() {
		// The list is recreated per call, so it always holds exactly these two pairs.
		mPairs = new ArrayList<NameValuePair>();
		
		mPairs.add(new BasicNameValuePair("name", name));
		// Appending an empty string renders the int in decimal; for example, 2 becomes "2".
		mPairs.add(new BasicNameValuePair("sms_type", smsType + ""));
		return mPairs;
	}
	@Override
	public String createJsonData() {
		return null;
	}
	@Override
	public List<NameValuePair> addHttpHeaders() {
		return null;
	}
	@Override
	public BaseResponse setBaseResponse() {
		return new SendVerifyCodeRespsonse();
	}
}
