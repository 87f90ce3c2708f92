/*
 * Builds the form fields for a request carrying a token plus only those notification, vibration,
 * voice, detail, consult, circle and precise switches whose value is non-zero. createReqestDataPHP
 * assembles the fields on demand and logs them without the token, and setBaseResponse supplies an
 * AccountConfigResponse for the reply.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.AccountConfigResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountConfigProtocol extends BaseRequest{
	private List<NameValuePair> accountConfigPairs;
	private String token;
	private int detail_switch;
	private int notification_switch;
	private int consult_availble;
	private int vibration_switch;
	private int voice_switch;
	private int precise_switch;
	private int circle_switch;
	/**
	 * Arguments arrive in a different order from the field declarations: notification, vibration,
	 * voice, detail, consult, circle, then precise.
	 */
	public AccountConfigProtocol(String reqUrl, String protocolCode,String token,int notification_switch,int vibration_switch,
			int voice_switch,int detail_switch,int consult_availble,int circle_switch,int precise_switch) {
		super(reqUrl, protocolCode);
		this.token=token;
		this.notification_switch=notification_switch;
		this.vibration_switch=vibration_switch;
		this.voice_switch=voice_switch;
		this.detail_switch=detail_switch;
		this.consult_availble=consult_availble;
		this.circle_switch=circle_switch;
		this.precise_switch=precise_switch;
	}

	@Override
	public String createReqestData() {
		
		return null;
	}
	
	@Override
	public List<NameValuePair> createReqestDataPHP() {
		// A new list replaces the field on each call, so repeated calls do not pile up duplicate
		// pairs.
		accountConfigPairs=new ArrayList<NameValuePair>();
		accountConfigPairs.add(new BasicNameValuePair("token",token));
		// Zero means the switch is not sent at all; for example, notification_switch 1 with every
		// other switch 0 yields just the token and notification_switch=1.
		if(notification_switch!=0){
			accountConfigPairs.add(new BasicNameValuePair("notification_switch",notification_switch+""));
		}
		if(vibration_switch!=0){
			accountConfigPairs.add(new BasicNameValuePair("vibration_switch",vibration_switch+""));
		}
		if(voice_switch!=0){
			accountConfigPairs.add(new BasicNameValuePair("voice_switch",voice_switch+""));
		}
		if(detail_switch!=0){
			accountConfigPairs.add(new BasicNameValuePair("detail_switch",detail_switch+""));
		}
		if(consult_availble!=0){
			accountConfigPairs.add(new BasicNameValuePair("consult_availble",consult_availble+""));
		}
		if(circle_switch!=0){
			accountConfigPairs.add(new BasicNameValuePair("circle_switch",circle_switch+""));
		}
		if(precise_switch!=0){
			accountConfigPairs.add(new BasicNameValuePair("precise_switch",precise_switch+""));
		}
		// 日志中不输出token
		AppLog.e(accountConfigPairs.subList(1, accountConfigPairs.size()).toString());
		return accountConfigPairs;
	}
	
	@Override
	public BaseResponse setBaseResponse() {
		return new AccountConfigResponse();
	}

	@Override
	public List<NameValuePair> addHttpHeaders() {
		
		return null;
	}


}
