/*
 * Parses the list of joined chat rooms from the "data" array, keeping only each room's jid and
 * password, together with the envelope's code and message. Callers read roomBeans and
 * responseStatusData directly after responseJsonResult.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加入过的群
 */

public class GetJoinedRoomsResponse extends BaseJsonResponse {

    public List<RoomBean> roomBeans;
    public ResponseStatusData responseStatusData;

    @Override
    public void responseJsonResult(JSONObject jsonObject, int statusCode) {


        AppLog.e(jsonObject.toString());
        try {

            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(jsonObject
                    , "code");
            responseStatusData.resultMsg = JsonUtils.getString(jsonObject,
                    "message");
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject,
                    "data");

            // Created after status and data are read, so each call starts from an empty list.
            roomBeans = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject roomJsonObject = JsonUtils.getJSONObject(
                        jsonArray, i);
                RoomBean bean = new RoomBean();
                // Only room_jid and password are copied; id, name, icon, type and total stay unset
                // on these beans.
                bean.setJid(JsonUtils.getString(roomJsonObject, "room_jid"));
                bean.setPassword(JsonUtils.getString(roomJsonObject, "password"));
                roomBeans.add(bean);
            }


        } catch (Exception e) {
            // On any exception, roomBeans is set to null instead of being left partly filled, so
            // callers must check for null. responseStatusData may still hold the code and message
            // read before the failure.
            AppLog.e(e.toString());
            roomBeans = null;
        }


    }
}
