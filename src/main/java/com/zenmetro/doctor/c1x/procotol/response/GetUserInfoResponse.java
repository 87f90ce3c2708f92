/*
 * Parses a doctor-info reply. The status is always built from "code" and "message". A DoctorBean
 * with id, name, photo link, audit status and update time is built only when the "data" object's
 * account_type is 2. Exceptions are caught and ignored, so a failure midway leaves doctorBean
 * partly filled or unset.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 功能描述： 获取医生 的信息
 */
public class GetUserInfoResponse extends BaseJsonResponse {
    public DoctorBean doctorBean;
    /**
     * Starts as null and is replaced on each call before any parsing.
     */
    public ResponseStatusData responseStatusData = null;


    @Override
    public void responseJsonResult(JSONObject data, int code) {
        AppLog.e(data.toString());
        try {
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(data, "code");
            responseStatusData.resultMsg =  JsonUtils.getString(data, "message");
            JSONObject dataObject = JsonUtils.getJSONObject(data, "data");

            // For any other account type, doctorBean keeps the value it already had, which is null
            // on a new instance.
            if(JsonUtils.getInt(dataObject, "account_type") == 2){

                // A new bean is assigned before its fields are read. A getter that throws partway
                // therefore leaves a partly filled bean behind.
                doctorBean = new DoctorBean();
                doctorBean.setId(JsonUtils.getString(dataObject, "uid"));
                doctorBean.setDocName(JsonUtils.getString(dataObject, "realname"));
                doctorBean.setDocHeadUrl(JsonUtils.getString(dataObject, "user_photo_url"));
                //审核状态
                doctorBean.setAudit_status(JsonUtils.getInt(dataObject, "audit_status"));
                //更新时间
                doctorBean.setLastUpdateTime(JsonUtils.getLong(dataObject, "update_time"));
            }
        } catch (Exception e) {

        }
    }
}
