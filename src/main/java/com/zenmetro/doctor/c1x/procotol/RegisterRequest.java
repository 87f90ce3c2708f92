/*
 * Builds the sign-up request as seven form pairs: the phone number under the key name, the
 * password, the account type, the real name, the verification code and two GPS coordinates. The
 * constructor stores the values, and createDataPHP maps them to the server keys. The JSON-body and
 * header hooks return null, and the reply is parsed as RegisterResponse.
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
 *  注册
 */
public class RegisterRequest extends BaseJsonRequest{
	private String phone, password, userType, realName, verify_code, lng, lat;


	public RegisterRequest(String reqUrl, String protocolCode, String phone, String password, String userType, String realname, String verify_code, String lng, String lat) {
		super(reqUrl, protocolCode);
		this.phone = phone;
		this.password = password;
		this.userType = userType;
		this.realName = realname;
		this.verify_code = verify_code;
		this.lng = lng;
		this.lat = lat;
	}

	@Override
	public String createJsonData() {
		return null;
	}

    private ArrayList<NameValuePair> registerPairs;

    @Override
    public List<NameValuePair> createDataPHP() {
        // Recreated on each call. Unlike PraiseProtocol, the coordinates are added whatever their
        // value, so this request always sends seven pairs.
        registerPairs = new ArrayList<NameValuePair>();
        registerPairs.add(new BasicNameValuePair("name", phone));
        registerPairs.add(new BasicNameValuePair("password", password));
        registerPairs.add(new BasicNameValuePair("account_type", userType));
        registerPairs.add(new BasicNameValuePair("realname", realName));
        registerPairs.add(new BasicNameValuePair("verify_code", verify_code));
        registerPairs.add(new BasicNameValuePair("gps_lng", lng));
        registerPairs.add(new BasicNameValuePair("gps_lat", lat));
        return registerPairs;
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
