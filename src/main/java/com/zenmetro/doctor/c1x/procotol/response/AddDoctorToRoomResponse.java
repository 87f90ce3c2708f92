/*
 * Parses the reply to adding a doctor to a room, reading only the code and message into the public
 * responseStatusData field.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class AddDoctorToRoomResponse extends BaseJsonResponse{

	public ResponseStatusData responseStatusData;
	
	@Override
	public void responseJsonResult(JSONObject response, int statusCode) {
		AppLog.e(response.toString());
		
		// Exceptions are caught and dropped, so a failed parse can leave responseStatusData only
		// partly filled.
		try {
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(response, "code");
			responseStatusData.resultMsg = JsonUtils.getString(response, "message");
		} catch (Exception e) {
			
		}
	}

}
