/*
 * Sends a token with a room id and a room jid as form pairs for a room-detail request, with
 * GetRoomDetailResponse as the reply type. The constructor keeps the three strings. createDataPHP
 * copies them, in that order, into a new list on each call and logs the room pairs but not the
 * token. The JSON and header hooks return null.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.GetRoomDetailResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetRoomDetailRequest extends BaseJsonRequest {

    private ArrayList<NameValuePair> pairs;
    private String token;
    private String room_id;
    private String room_jid;

    public GetRoomDetailRequest(String reqUrl, String protocolCode, String token, String room_id, String room_jid) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.room_id = room_id;
        this.room_jid = room_jid;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    @Override
    public List<NameValuePair> createDataPHP() {
        pairs = new ArrayList<NameValuePair>();
        // The token must stay at index 0, because the log line below drops index 0 to leave it
        // out.
        pairs.add(new BasicNameValuePair("token", this.token));
        pairs.add(new BasicNameValuePair("room_id", this.room_id));
        pairs.add(new BasicNameValuePair("room_jid", this.room_jid));
        // Logs two pairs, room_id then room_jid.
        AppLog.e(pairs.subList(1, pairs.size()).toString());
        return pairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new GetRoomDetailResponse();
    }

}
