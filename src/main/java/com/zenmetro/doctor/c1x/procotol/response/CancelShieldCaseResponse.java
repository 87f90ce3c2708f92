/*
 * Parses the reply to un-hiding an article. Code and message go into a ResponseStatusData that
 * getResponseStatusData exposes, and the raw reply is logged at debug level.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

/**取消屏蔽文章响应*/
public class CancelShieldCaseResponse extends BaseJsonResponse {
	private ResponseStatusData responseStatusData;
	@Override
	public void responseJsonResult(JSONObject response, int statusCode) {
		AppLog.d(response.toString());
		// A new ResponseStatusData replaces the old one on each parse. There is no try block, so
		// if JsonUtils throws, the exception reaches the caller.
		responseStatusData = new ResponseStatusData();
		responseStatusData.resultId = JsonUtils.getString(response, "code");
		responseStatusData.resultMsg = JsonUtils.getString(response, "message");
		JsonUtils.getJSONObject(response, "data");
	}
	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}
}
