/*
 * Builds the form request that checks a user's account details. Name, password, account_type and
 * realname go out as four pairs in that order, and the reply is parsed as a RegisterResponse.
 * Unlike the other requests here, it writes nothing to the log.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.RegisterResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户校验接口
 *
 */
public class CheckUserProtocol extends BaseJsonRequest{
	private List<NameValuePair> checkPairs;
	private String name;
	private String password;
	private int account_type;
	private String realname;
	public CheckUserProtocol(String reqUrl,String protocolCode,String username,String password,int account_type,String realname){
		super(reqUrl, protocolCode);
		// The constructor's username argument is stored as name and sent under the key "name".
		this.name = username;
		this.password = password;
		this.account_type = account_type;
		this.realname = realname;
		
	}
	
	@Override
	public List<NameValuePair> createDataPHP() {
		checkPairs = new ArrayList<NameValuePair>();
		checkPairs.add(new BasicNameValuePair("name", name));
		checkPairs.add(new BasicNameValuePair("password", password));
		// account_type is an int and is sent as its decimal text, so 1 becomes "1".
		checkPairs.add(new BasicNameValuePair("account_type", account_type+""));
		checkPairs.add(new BasicNameValuePair("realname", realname));
		
		return checkPairs;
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
		return new RegisterResponse();
	}

}
