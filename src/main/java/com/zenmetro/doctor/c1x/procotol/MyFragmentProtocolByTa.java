/*
 * Builds a form-style request carrying a token, a user id, an act type and a page number, and
 * names MyFragmentResponseByTa as the type that parses the reply. The constructor only stores
 * these values; they become name/value pairs when createDataPHP is called, while the JSON-body and
 * header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFragmentProtocolByTa extends BaseJsonRequest {
    private ArrayList<NameValuePair> customPairs;
    private String token;
    private String uid;
    private String act_type;
    private int pageNum;

    public MyFragmentProtocolByTa(String reqUrl, String protocolCode, String token, String uid, String act_type,
                                  int pageNum) {
        super(reqUrl, protocolCode);
        this.act_type = act_type;
        this.uid = uid;
        this.pageNum = pageNum;
        this.token = token;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        // A new list is built on each call, so repeated calls return the same four pairs instead
        // of adding to the old ones. pageNum is turned into decimal text, so page 2 is sent as
        // "2".
        customPairs = new ArrayList<NameValuePair>();
        customPairs.add(new BasicNameValuePair("token", token));
        customPairs.add(new BasicNameValuePair("uid", uid));
        customPairs.add(new BasicNameValuePair("act_type", act_type));
        customPairs.add(new BasicNameValuePair("page_num", pageNum + ""));
        return customPairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new MyFragmentResponseByTa();
    }
}
