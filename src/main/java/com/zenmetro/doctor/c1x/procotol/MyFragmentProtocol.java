/*
 * Builds form pairs for a paged list request from a token, an act type and a page number, and
 * names MyFragmentResponse as the reply type. createDataPHP makes a new list on each call and
 * fills it only when a token is present. The JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFragmentProtocol extends BaseJsonRequest {

    private ArrayList<NameValuePair> customPairs;
    private String act_type;
    private String token;
    private int pageNum;

    /**
     * The token is stored here without a check; it is tested only later, in createDataPHP.
     */
    public MyFragmentProtocol(String reqUrl, String protocolCode, String token, String act_type, int pageNum) {
        super(reqUrl, protocolCode);
        this.act_type = act_type;
        this.token = token;
        this.pageNum = pageNum;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        customPairs = new ArrayList<NameValuePair>();
        // With a null or empty token nothing is added, not even act_type or page_num, and an empty
        // list is returned unlogged.
        if (this.token != null && !"".equals(this.token)) {
            customPairs.add(new BasicNameValuePair("token", this.token));
            customPairs.add(new BasicNameValuePair("act_type", this.act_type));
            // pageNum + "" gives decimal text, so page 3 sends "3".
            customPairs.add(new BasicNameValuePair("page_num", this.pageNum + ""));
            // Log without the token.
            AppLog.e(customPairs.subList(1, customPairs.size()).toString());
        }

        // The returned list is never null: it is either empty or holds exactly three pairs.
        return customPairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new MyFragmentResponse();
    }

}
