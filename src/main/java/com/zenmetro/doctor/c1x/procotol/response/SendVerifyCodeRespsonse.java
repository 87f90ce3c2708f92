/*
 * Parses the reply to a verification-code request. It keeps code and message in a new
 * ResponseStatusData and the code returned under data.retu_verify_code in verityCode, and callers
 * read both through getters.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class SendVerifyCodeRespsonse extends BaseJsonResponse {

	private ResponseStatusData responseStatusData;
	private String verityCode;
	
	public String getVerityCode() {
		return verityCode;
	}

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		// the payload carries the verify code, so only the status is logged
		AppLog.i(JsonUtils.getString(result, "code") + " " + JsonUtils.getString(result, "message"));
		responseStatusData = new ResponseStatusData();
		responseStatusData.resultId = JsonUtils.getString(result, "code");
		responseStatusData.resultMsg = JsonUtils.getString(result, "message");
		JSONObject data=JsonUtils.getJSONObject(result, "data");
		// Read after the status, from the nested data object rather than the top level, and kept
		// as a string.
		verityCode=JsonUtils.getString(data, "retu_verify_code");
	}

	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}

}
