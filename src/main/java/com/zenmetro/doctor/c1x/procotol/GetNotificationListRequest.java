/*
 * Builds the form parameters for a notification-list request, which carry only the caller's token,
 * and names GetNotificationResponse as the type the reply is read into. The constructor stores the
 * token, and createDataPHP turns it into a pair list. The JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetNotificationResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetNotificationListRequest extends BaseJsonRequest {

    private ArrayList<NameValuePair> notifiPairs;
    private String token;

    public GetNotificationListRequest(String reqUrl, String protocolCode, String token) {
        super(reqUrl, protocolCode);
        this.token = token;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        // The field gets a new list on each call, so calling twice never leaves two token pairs.
        notifiPairs = new ArrayList<NameValuePair>();
        notifiPairs.add(new BasicNameValuePair("token", this.token));
        // The log starts at index 1 to skip the token. With the token as the only item, subList(1,
        // 1) is empty, so this logs "[]".
        AppLog.e(notifiPairs.subList(1, notifiPairs.size()).toString());
        return notifiPairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new GetNotificationResponse();
    }

}
