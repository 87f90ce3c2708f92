/*
 * Reads only the code and message of a delete reply into responseStatusData, and keeps no other
 * part of the reply.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class DeleteCaseResponse extends BaseJsonResponse {
	public ResponseStatusData responseStatusData;
	@Override
	public void responseJsonResult(JSONObject jsonObject, int status) {
		AppLog.e(jsonObject.toString());
		// Exceptions are swallowed silently, so after a failure responseStatusData may hold an
		// empty or half-filled object.
		try {
			responseStatusData=new ResponseStatusData();
			responseStatusData.resultId=JsonUtils.getString(jsonObject, "code");
			responseStatusData.resultMsg=JsonUtils.getString(jsonObject, "message");
		} catch (Exception e) {
		}
	}

}
