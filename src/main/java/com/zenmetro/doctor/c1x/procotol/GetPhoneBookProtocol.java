/*
 * Sends a token and a search keyword as form pairs for a phone-book lookup, and names
 * GetPhoneBookResponse as the reply type. createDataPHP rebuilds the list on each call with the
 * token first, and logs only what follows the token. The JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetPhoneBookResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetPhoneBookProtocol extends BaseJsonRequest {

    private ArrayList<NameValuePair> pairs;
    private String token;
    private String key_word;

    public GetPhoneBookProtocol(String reqUrl, String protocolCode, String token, String key_word) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.key_word = key_word;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", this.token));
        // The key_word field goes out under the key "keyword".
        pairs.add(new BasicNameValuePair("keyword", this.key_word));
        // subList(1, size) skips index 0, the token, so with two pairs this logs a one-item list
        // holding just the keyword pair.
        AppLog.e(pairs.subList(1, pairs.size()).toString());
        return pairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new GetPhoneBookResponse();
    }

}
