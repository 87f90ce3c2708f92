/*
 * Sends a password reset as five form pairs: account name, new password, account type, reset type
 * and verification code. The reply is parsed as ResetPwdResponse, and the JSON-body and header
 * hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.ResetPwdResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *  重置密码
 */
public class ResetPwdProtocol extends BaseJsonRequest{
	private String name, pwd, reset_type, account_type, verify_code;


	/**
	 * The constructor takes account_type before reset_type, unlike the field declaration order, so
	 * swapped string arguments compile without error.
	 */
	public ResetPwdProtocol(String reqUrl, String protocolCode, String name, String pwd, String account_type, String reset_type, String verify_code) {
		super(reqUrl, protocolCode);
		this.name = name;
		this.pwd = pwd;
		this.account_type = account_type;
		this.reset_type = reset_type;
		this.verify_code = verify_code;
	}
	
	@Override
	public String createJsonData() {
		return null;
	}
	
    private List<NameValuePair> resetPwdPair;

    @Override
    public List<NameValuePair> createDataPHP() {
        resetPwdPair = new ArrayList<NameValuePair>();
        resetPwdPair.add(new BasicNameValuePair("name", name));
        // The pwd field is sent under the key password.
        resetPwdPair.add(new BasicNameValuePair("password", pwd));
        resetPwdPair.add(new BasicNameValuePair("account_type", account_type));
        resetPwdPair.add(new BasicNameValuePair("reset_type", reset_type));
        resetPwdPair.add(new BasicNameValuePair("verify_code", verify_code));
        return resetPwdPair;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
	public BaseResponse setBaseResponse() {
		return new ResetPwdResponse();
	}
}
