/*
 * Declares a request whose reply is read as MessageAdeptListResponse but which supplies no data of
 * its own. The constructor passes only the URL and protocol code on, and the JSON, form-pair and
 * header hooks all return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.MessageAdeptListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MessageAdeptListRequest extends BaseJsonRequest {

    private ArrayList<NameValuePair> registerPairs;

    private String phone;
    private String password;
    private String lng;
    private String lat;
    private String realName;
    private String verify_code;
    private String retu_verify_code;
    private String userType;

    public MessageAdeptListRequest(String reqUrl, String protocolCode) {
        super(reqUrl, protocolCode);
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new MessageAdeptListResponse();
    }

}
