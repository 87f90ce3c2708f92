/*
 * Builds form pairs for a room-unread request from a token, the room jid and an end_msg value,
 * with GetRoomUnreadResponse as the reply type. The constructor stores the three strings.
 * createDataPHP adds them in a fixed order to a new list on each call and logs everything after
 * the token. The JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetRoomUnreadResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetRoomUnreadRequest extends BaseJsonRequest {

    private ArrayList<NameValuePair> pairs;
    private String token;
    private String room_jid;
    private String end_msg;

    public GetRoomUnreadRequest(String reqUrl, String protocolCode, String token, String room_jid, String end_msg) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.room_jid = room_jid;
        this.end_msg = end_msg;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        pairs = new ArrayList<NameValuePair>();
        // The order token, room_jid, end_msg matters for the log below, which skips index 0.
        pairs.add(new BasicNameValuePair("token", this.token));
        pairs.add(new BasicNameValuePair("room_jid", this.room_jid));
        pairs.add(new BasicNameValuePair("end_msg", this.end_msg));
        AppLog.e(pairs.subList(1, pairs.size()).toString());
        // Only room_jid and end_msg reach the log.
        return pairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new GetRoomUnreadResponse();
    }

}
