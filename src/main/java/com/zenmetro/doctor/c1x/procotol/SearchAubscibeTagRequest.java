/*
 * Searches tags by keyword, sending the token, the keyword and a numeric type as form pairs. The
 * same type value is also passed to the SearchAubscibeTagResponse constructor. The JSON-body and
 * header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.SearchAubscibeTagResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索标签云
 */
public class SearchAubscibeTagRequest extends BaseJsonRequest {
    private String keyword, token;
    private int adeptType;


    public SearchAubscibeTagRequest(String reqUrl, String protocolCode, String token, String keyword, int adeptType) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.keyword = keyword;
        this.adeptType = adeptType;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    private ArrayList<NameValuePair> searchPairs;

    @Override
    public List<NameValuePair> createDataPHP() {
        searchPairs = new ArrayList<NameValuePair>();
        searchPairs.add(new BasicNameValuePair("token", token));
        searchPairs.add(new BasicNameValuePair("keyword", keyword));
        // adeptType is sent under the key type as decimal text, so 1 becomes "1".
        searchPairs.add(new BasicNameValuePair("type", adeptType + ""));
        return searchPairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        // The response receives the type value the field holds at the moment this method is
        // called.
        return new SearchAubscibeTagResponse(adeptType);
    }
}
