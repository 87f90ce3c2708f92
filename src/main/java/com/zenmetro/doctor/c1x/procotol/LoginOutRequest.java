/*
 * Builds the form body for a logout request, which carries only the token, and names
 * LoginOutResponse as the reply type. createDataPHP creates a new list on each call. The JSON and
 * header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.LoginOutResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginOutRequest extends BaseJsonRequest {

    private ArrayList<NameValuePair> loginOutPairs;

    private String token;
    
    public LoginOutRequest(String reqUrl, String protocolCode, String token) {
        super(reqUrl, protocolCode);
        this.token = token;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        loginOutPairs = new ArrayList<NameValuePair>();
        loginOutPairs.add(new BasicNameValuePair("token", this.token));
        // With the token as the single item, subList(1, 1) is empty, so this always logs "[]" and
        // never the token.
        AppLog.e(loginOutPairs.subList(1, loginOutPairs.size()).toString());
        return loginOutPairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new LoginOutResponse();
    }

}
