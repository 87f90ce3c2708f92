/*
 * Reads only the code and message from the response into a ResponseStatusData; nothing else in the
 * JSON is parsed.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.im.bean.ChatMessage;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class GetLoseMessageResponse extends BaseJsonResponse {
    public ResponseStatusData responseStatusData;

    public ChatMessage chatMessage;

    @Override
    public void responseJsonResult(JSONObject jsonObject, int code) {

        AppLog.e(jsonObject.toString());

        try {
            // A new status object replaces any earlier one on each call. An exception is
            // swallowed, leaving whatever was assigned before it.
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(jsonObject
                    , "code");
            responseStatusData.resultMsg = JsonUtils.getString(jsonObject,
                    "message");

        } catch (Exception e) {

        }

    }
}
