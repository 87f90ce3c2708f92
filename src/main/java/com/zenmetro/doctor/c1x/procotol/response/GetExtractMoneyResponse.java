/*
 * Reads the status code and message, then the "data" object. From that object it stores
 * allow_amount in money and the Withraw_explain text in content.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class GetExtractMoneyResponse extends BaseJsonResponse {
    /**
     * Replaced on each call before the data object is read.
     */
    public ResponseStatusData responseStatusData;

    public String money;
    public String content;

    @Override
    public void responseJsonResult(JSONObject jsonObject, int code) {

        AppLog.e(jsonObject.toString());

        // An exception is swallowed and leaves the fields that were already assigned in place.
        try {

            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(jsonObject
                    , "code");
            responseStatusData.resultMsg = JsonUtils.getString(jsonObject,
                    "message");
            JSONObject dataJsonObject = JsonUtils.getJSONObject(jsonObject,
                    "data");
            // The amount is kept as a string, so callers parse it before doing any arithmetic.
            money = JsonUtils.getString(dataJsonObject,
                    "allow_amount");
            content = JsonUtils.getString(dataJsonObject, "Withraw_explain");

        } catch (Exception e) {

        }
    }
}
