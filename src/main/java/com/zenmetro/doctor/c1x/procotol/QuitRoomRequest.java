/*
 * Sends the token and a room id as form pairs to leave a room, and parses the reply as
 * QuitRoomResponse. The JSON-body and header hooks both return null, so the two pairs built by
 * createDataPHP are the only payload this class supplies.
 */
package com.zenmetro.doctor.c1x.procotol;

import cn.zenmetro.abl.network.BaseJsonRequest;
import cn.zenmetro.abl.network.BaseResponse;

import com.zenmetro.doctor.c1x.procotol.response.QuitRoomResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 退出房间
 */
public class QuitRoomRequest extends BaseJsonRequest {
   private String token, room_id;


    public QuitRoomRequest(String reqUrl, String protocolCode, String token, String room_id) {
        super(reqUrl, protocolCode);
        this.token = token;
        this.room_id = room_id;
    }

    @Override
    public String createJsonData() {
        return null;
    }

    private ArrayList<NameValuePair> pairs;

    @Override
    public List<NameValuePair> createDataPHP() {
        // A new list is made on each call and holds exactly two pairs.
        pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("token", token));
        pairs.add(new BasicNameValuePair("room_id", room_id));
        return pairs;
    }

    @Override
    public List<NameValuePair> addHttpHeaders() {
        return null;
    }

    @Override
    public BaseResponse setBaseResponse() {
        return new QuitRoomResponse();
    }
}
