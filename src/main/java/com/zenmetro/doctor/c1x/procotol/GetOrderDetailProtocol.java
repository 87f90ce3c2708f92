/*
 * Sends a token and an order id as form pairs for an order-detail request, and names
 * GetOrderDetailResponse as the reply type. Unlike its siblings it extends BaseRequest, whose
 * hooks are createReqestData and createReqestDataPHP. The string-data hook returns null, so only
 * the pair list carries the values.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetOrderDetailResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetOrderDetailProtocol extends BaseRequest {

    private List<NameValuePair> pairs;
    private String token;
    private String orderId;

    public GetOrderDetailProtocol(String reqUrl, String protocolCode, String token, String orderId) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.orderId = orderId;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public String createReqestData() {
        return null;
    }

    @Override
    public List<NameValuePair> createReqestDataPHP() {
        // Each call builds a new list with token first, then order_id, and nothing is logged.
        // Values go in unchecked.
        pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", token));
        pairs.add(new BasicNameValuePair("order_id", orderId));
        return pairs;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new GetOrderDetailResponse();
    }

}
