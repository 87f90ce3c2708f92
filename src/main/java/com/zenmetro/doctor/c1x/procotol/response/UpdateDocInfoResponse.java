/*
 * Copies the reply's code and message into a private status object that callers fetch through
 * getStatusData once responseJsonResult has run.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class UpdateDocInfoResponse extends BaseJsonResponse {

	private ResponseStatusData statusData;

	@Override
	public void responseJsonResult(JSONObject json, int statusCode) {
		AppLog.e(json.toString());
		statusData = new ResponseStatusData();
		statusData.resultId = JsonUtils.getString(json, "code");
		statusData.resultMsg = JsonUtils.getString(json, "message");
		JsonUtils.getJSONObject(json, "data");
	}

	/**
	 * Returns null until responseJsonResult has been called at least once.
	 */
	public ResponseStatusData getStatusData() {
		return statusData;
	}

}
