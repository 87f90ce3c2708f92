/*
 * Logs the registration reply and stores its code and message in the public responseStatusData.
 * Any exception raised while parsing is swallowed.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterResponse extends BaseJsonResponse {

	public String userType;
	public ResponseStatusData responseStatusData;
	public DoctorBean doctorBean;
	public HospitalBean hospitalBean;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {

		AppLog.e(result.toString());
		try{
			// The status object is created before any read, so callers find it non-null even when
			// a later read throws.
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(result, "code");
			responseStatusData.resultMsg = JsonUtils.getString(result, "message");
			JsonUtils.getJSONObject("data");
		}catch(Exception e){
		}
	}


}
