/*
 * Parses a user-profile reply into either a DoctorBean or a SickBean, chosen by the integer
 * account_type in data: 2 fills doctor, 1 fills sickBean, and any other value fills neither. Code
 * and message go into statusData, which the constructor creates, so it is never null. Nothing here
 * catches exceptions, so any failure reaches the caller.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class GetOtherDoctorResponse extends BaseJsonResponse {
    public SickBean sickBean;
    public DoctorBean doctor;
    /**
     * Created once in the constructor and overwritten field by field on each parse, so repeated
     * calls reuse the same object.
     */
    public ResponseStatusData statusData;

    public GetOtherDoctorResponse() {
        statusData = new ResponseStatusData();
    }

    @Override
    public void responseJsonResult(JSONObject jsonObject, int responseCode) {
        // 打印返回的json数据
        AppLog.e(jsonObject.toString());

        statusData.resultId = JsonUtils.getString(jsonObject, "code");
        statusData.resultMsg = JsonUtils.getString(jsonObject, "message");
        JSONObject object = JsonUtils.getJSONObject(jsonObject, "data");

        int userType = JsonUtils.getInt(object, "account_type");
        // Only the bean for the matched type is assigned. The other one keeps whatever it held
        // before, which is null on a fresh instance.
        if (userType == 2) {
            doctor = new DoctorBean();
            doctor.setId(JsonUtils.getString(object, "uid"));
            doctor.setDocName(JsonUtils.getString(object, "realname"));
            doctor.setIsFriend(JsonUtils.getInt(object, "if_firend"));
            doctor.setIsShield(JsonUtils.getInt(object, "if_shield"));
            doctor.setIsTeacher(JsonUtils.getInt(object, "if_teacher"));
            doctor.setDocHeadUrl(JsonUtils.getString(object, "user_photo_url"));
            // job_title_name is wrapped in an OptionBean with only its option text set, and that
            // OptionBean is passed to setDocMajor.
            OptionBean optionBean = new OptionBean();
            optionBean.setOption(JsonUtils.getString(object, "job_title_name"));
            doctor.setDocMajor(optionBean);
            doctor.setJid(JsonUtils.getString(object, "jid"));
        } else if (userType == 1) {
            sickBean = new SickBean();
            sickBean.setId(JsonUtils.getString(object, "uid"));
            sickBean.setNickName(JsonUtils.getString(object, "realname"));
            sickBean.setHeadImageUrl(JsonUtils.getString(object, "user_photo_url"));
            sickBean.setJid(JsonUtils.getString(object, "jid"));
            sickBean.setIf_concern(JsonUtils.getInt(object,"if_concern"));
        }
    }

}
