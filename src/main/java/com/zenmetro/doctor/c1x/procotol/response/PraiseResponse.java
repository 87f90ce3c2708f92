/*
 * Reads a like reply into a status record and the if_like int from the "data" object, both
 * returned through getters. There is no try block here, so anything thrown while parsing reaches
 * the caller of responseJsonResult.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 描述：点赞的接口实体类
 */
public class PraiseResponse extends BaseJsonResponse {
    /**
     * Created once with the object. Each call overwrites its fields rather than replacing the
     * record.
     */
    private ResponseStatusData statusData = new ResponseStatusData();
    /**
     * Stays 0 until a reply has been parsed.
     */
    private int if_like;

    @Override
    public void responseJsonResult(JSONObject responseJson, int code) {
        AppLog.e("点赞的接口................." + responseJson.toString());

        statusData.resultId = JsonUtils.getString(responseJson,"code");
        statusData.resultMsg = JsonUtils.getString(responseJson,"message");
        JSONObject jsonObject = JsonUtils.getJSONObject(responseJson, "data");
        if_like = JsonUtils.getInt(jsonObject,"if_like");

    }

    public ResponseStatusData getStatusData() {
        return statusData;
    }

    public int getIf_like() {
        return if_like;
    }

}
