/*
 * Parses the publish-topic reply into a status record holding the "code" and "message" strings.
 * The reply's "data" is not read, and exceptions are caught and ignored.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 发布话题的 接口
 */
public class PublishDemandResponse extends BaseJsonResponse {

    public AdeptTag adeptTag;
    public ResponseStatusData responseStatusData;

    @Override
    public void responseJsonResult(JSONObject data, int code) {
        AppLog.e(data.toString());
        try {
            // Replaced on every call before the fields are read.
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(data, "code");
            responseStatusData.resultMsg =  JsonUtils.getString(data, "message");
        } catch (Exception e) {

        }
    }
}
