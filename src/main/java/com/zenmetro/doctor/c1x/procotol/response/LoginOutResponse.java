/*
 * Parses the logout reply into a status record holding only the "code" and "message" strings; any
 * exception is caught and ignored.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 功能描述：退出登录
 */
public class LoginOutResponse extends BaseJsonResponse {
    public ResponseStatusData responseStatusData;

    @Override
    public void responseJsonResult(JSONObject data, int code) {
        AppLog.e(data.toString());
        try {
            // A new record is made on each call, so values from an older reply are not reused.
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(data, "code");
            responseStatusData.resultMsg =  JsonUtils.getString(data, "message");

        } catch (Exception e) {

        }
    }
}
