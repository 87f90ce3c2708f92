/*
 * Builds a form request for one published match, identified by match_id and sent with the token,
 * and names PublishDetailResponse as the parser for its reply. The JSON-body and header hooks
 * return null, so only the pairs from createReqestDataPHP carry the parameters.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.PublishDetailResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublishDetailProtocol extends BaseRequest {
    private String token;
    private String match_id;

    public PublishDetailProtocol(String reqUrl, String protocolCode, String token, String match_id) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.match_id = match_id;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public String createReqestData() {
        return null;
    }

    private List<NameValuePair> pairs;

    @Override
    public List<NameValuePair> createReqestDataPHP() {
        // The list is recreated on every call and holds exactly these two pairs, in this order.
        pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", token));
        pairs.add(new BasicNameValuePair("match_id", match_id));
        return pairs;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new PublishDetailResponse();
    }
}
