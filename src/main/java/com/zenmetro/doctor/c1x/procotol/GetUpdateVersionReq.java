/*
 * Builds the form body for a version-update check from one optional version code, with
 * GetUpdateVersionRes as the reply type. createDataPHP returns a new list on each call that holds
 * a "version" pair only when a code was given. It logs nothing, and the JSON and header hooks
 * return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetUpdateVersionRes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetUpdateVersionReq extends BaseJsonRequest {

    private List<NameValuePair> paramerts;
    private List<NameValuePair> bodys;

    private String versionCode;

    public GetUpdateVersionReq(String reqUrl, String protocolCode, String versionCode) {
        super(reqUrl, protocolCode);
        this.versionCode = versionCode;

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
        return new GetUpdateVersionRes();
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        bodys = new ArrayList<NameValuePair>();
        // A null versionCode yields an empty list rather than a pair with a null value. An empty
        // string is still sent.
        if (versionCode != null) {
            bodys.add(new BasicNameValuePair("version", versionCode));
        }
        return bodys;
    }

}
