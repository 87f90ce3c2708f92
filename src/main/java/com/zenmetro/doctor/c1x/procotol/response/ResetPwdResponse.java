/*
 * Logs the password-reset reply and keeps only its code and message in a new ResponseStatusData,
 * which callers read through getResponseStatusData.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class ResetPwdResponse extends BaseJsonResponse {

    private ResponseStatusData responseStatusData;

    @Override
    public void responseJsonResult(JSONObject result, int statusCode) {
        AppLog.d(result.toString());
        // A new object is created on each call, so the status of a previous reply never carries
        // over.
        responseStatusData = new ResponseStatusData();
        responseStatusData.resultId = JsonUtils.getString(result, "code");
        responseStatusData.resultMsg = JsonUtils.getString(result, "message");
        JsonUtils.getJSONObject(result, "data");
    }

    public ResponseStatusData getResponseStatusData() {
        return responseStatusData;
    }
}
