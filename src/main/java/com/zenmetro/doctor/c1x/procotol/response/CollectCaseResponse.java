/*
 * Logs a collect-case reply and stores its code and message in responseStatusData for the caller;
 * any exception while reading these fields is caught here and not passed on.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

/***
 *CollectCaseResponse   收藏案例
 * 
 */
public class CollectCaseResponse extends BaseJsonResponse {
	public ResponseStatusData responseStatusData;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.e(result.toString());
		try {
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(result, "code");
			responseStatusData.resultMsg = JsonUtils.getString(result, "message");
		} catch (Exception e) {
		}
	}
}
