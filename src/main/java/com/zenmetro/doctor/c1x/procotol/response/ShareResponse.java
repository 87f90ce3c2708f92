/*
 * Keeps only the code and message from a share request's reply, in a ResponseStatusData built
 * fresh on each responseJsonResult call; getStatusData returns null before the first parse.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class ShareResponse extends BaseJsonResponse {

	private ResponseStatusData statusData;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e("分享的接口................." + result.toString());
		statusData = new ResponseStatusData();
		statusData.resultId = JsonUtils.getString(result, "code");
		statusData.resultMsg = JsonUtils.getString(result, "message");
	}

	public ResponseStatusData getStatusData() {
		return statusData;
	}

}
