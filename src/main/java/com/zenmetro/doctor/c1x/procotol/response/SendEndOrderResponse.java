/*
 * Stores the code and message of the end-order reply in the public responseStatusData. An
 * exception during parsing is swallowed, which leaves the status object created but possibly
 * missing its code or message.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 结束订单
 */
public class SendEndOrderResponse extends BaseJsonResponse {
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
