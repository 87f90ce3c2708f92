/*
 * Builds form pairs for a user-info request from a token and a jid, and names GetUserInfoResponse
 * as the reply type. createDataPHP makes a new list on each call, token first, and logs the rest.
 * The JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetUserInfoResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUserInfoRequest extends BaseJsonRequest {

    private ArrayList<NameValuePair> pairs;
    private String token;
    private String jid;

    public GetUserInfoRequest(String reqUrl, String protocolCode, String token, String jid) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.jid = jid;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", this.token));
        // The jid sits at index 1, so it is the only pair the next line logs.
        pairs.add(new BasicNameValuePair("jid", this.jid));
        AppLog.e(pairs.subList(1, pairs.size()).toString());
        return pairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new GetUserInfoResponse();
    }

}
