/*
 * Builds the login form from an account name, a password, an account type, GPS longitude and
 * latitude and a source token, and names LoginResponse as the reply type. The constructor takes
 * source_token before the other values, while createDataPHP sends it last. Nothing is logged here,
 * and the JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginRequest extends BaseJsonRequest {

    private ArrayList<NameValuePair> loginPairs;

    private String phone;
    private String password;
    private String userType;
    private String lng;
    private String lat;
    private String source_token;
    /**
     * The argument order differs from the field order above: source_token comes third, right after
     * protocolCode, so callers must follow this signature and not the fields.
     */
    public LoginRequest(String reqUrl, String protocolCode , String source_token, String phone, String password, String userType, String lng , String lat) {
        super(reqUrl, protocolCode);

        this.phone = phone;
        this.password = password;
        this.userType = userType;
        this.lng = lng;
        this.lat = lat;
        this.source_token = source_token;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        loginPairs = new ArrayList<NameValuePair>();
        // The phone value goes out under the key "name", and userType goes out under
        // "account_type" below.
        loginPairs.add(new BasicNameValuePair("name", this.phone));
        loginPairs.add(new BasicNameValuePair("password", this.password));
        loginPairs.add(new BasicNameValuePair("account_type", this.userType));
        // lng and lat are strings passed through unchanged, so their number format is whatever the
        // caller supplied.
        loginPairs.add(new BasicNameValuePair("gps_lng", this.lng));
        loginPairs.add(new BasicNameValuePair("gps_lat", this.lat));
        loginPairs.add(new BasicNameValuePair("source_token", this.source_token));
        return loginPairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new LoginResponse();
    }

}
