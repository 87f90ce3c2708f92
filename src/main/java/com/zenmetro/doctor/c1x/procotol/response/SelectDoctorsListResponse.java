/*
 * Parses a list of doctors from the data array into DoctorBeans, which callers read through
 * getDoctorBeans, after storing code and message in the public responseStatusData. Each element
 * supplies uid, photo URL, name, jid, the job title wrapped in an OptionBean, and the hospital
 * name as docForHospital.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectDoctorsListResponse  extends BaseJsonResponse {

    private List<DoctorBean> doctorBeans;
    public ResponseStatusData responseStatusData;
    @Override
    public void responseJsonResult(JSONObject result, int statusCode) {
        AppLog.e(result.toString());
        responseStatusData = new ResponseStatusData();
        responseStatusData.resultId = JsonUtils.getString(result, "code");
        responseStatusData.resultMsg = JsonUtils.getString(result, "message");
        JSONArray dataArray = JsonUtils.getJSONArray(result, "data");
        // Without a data array, doctorBeans stays null rather than empty, so callers must tell a
        // missing array apart from an empty one.
        if (dataArray != null){
            doctorBeans = new ArrayList<DoctorBean>();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject docJsonObject = JsonUtils.getJSONObject(dataArray, i);
                // Null elements are skipped, so the list can be shorter than the array: three
                // elements with one null give two doctors.
                if (docJsonObject != null){
                    DoctorBean doctorBean = new DoctorBean();
                    doctorBean.setId(JsonUtils.getString(docJsonObject,"uid"));
                    doctorBean.setDocHeadUrl(JsonUtils.getString(docJsonObject,"user_photo_url"));
                    doctorBean.setDocName(JsonUtils.getString(docJsonObject,"realname"));
                    doctorBean.setJid(JsonUtils.getString(docJsonObject,"jid"));
                    OptionBean optionBean = new OptionBean();
                    optionBean.setOption(JsonUtils.getString(docJsonObject,"job_title_name"));
                    doctorBean.setDocMajor(optionBean);
                    doctorBean.setDocForHospital(JsonUtils.getString(docJsonObject,"hospital_name"));
                    doctorBeans.add(doctorBean);
                }
            }

        }
    }

    public List<DoctorBean> getDoctorBeans() {
        return doctorBeans;
    }
}
