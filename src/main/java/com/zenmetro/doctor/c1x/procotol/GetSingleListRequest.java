/*
 * Builds form pairs for a list request filtered by an option category, a keyword and a hospital
 * name, sent with the user's token, and names GetSingleListResponse as the reply type. The
 * constructor stores the four strings. createDataPHP adds them in a fixed order to a new list on
 * each call and logs all but the token. The JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetSingleListResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetSingleListRequest extends BaseJsonRequest {

    private ArrayList<NameValuePair> pairs;
    private String token;// 用户的token
    private String option_category;// 规定的参数
    /**
     * The capitalised field name matches the capitalised request key used below.
     */
    private String Keyword;
    private String hospital_name;

    public GetSingleListRequest(String reqUrl, String protocolCode, String token, String option_category, String Keyword, String hospital_name) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.option_category = option_category;
        this.Keyword = Keyword;
        this.hospital_name = hospital_name;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", this.token));
        pairs.add(new BasicNameValuePair("option_category", this.option_category));
        // The key is spelled "Keyword" with a capital K, unlike the lowercase keys beside it.
        pairs.add(new BasicNameValuePair("Keyword", this.Keyword));
        pairs.add(new BasicNameValuePair("hospital_name", this.hospital_name));
        // Logs the three filter pairs, from option_category to hospital_name, leaving out the
        // token at index 0.
        AppLog.e(pairs.subList(1, pairs.size()).toString());
        return pairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new GetSingleListResponse();
    }

}
