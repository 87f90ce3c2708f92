/*
 * Stores a reply's code and message. Only when the code is the string "3010" does it also copy
 * title, body and jid from the data object into public fields.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class ExtractMoneyResponse extends BaseJsonResponse {
	public ResponseStatusData responseStatusData;
	public String title;
	public String body;
	public String jid;

	@Override
	public void responseJsonResult(JSONObject jsonObject, int status) {
		AppLog.e(jsonObject.toString());
		try {
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(jsonObject,"code");
			responseStatusData.resultMsg = JsonUtils.getString(jsonObject,"message");
			JSONObject dataJsonObject = JsonUtils.getJSONObject(jsonObject,"data");
			// For any other code, including a null one, title, body and jid stay null on a new
			// instance. Calling "3010".equals avoids dereferencing a null resultId.
			if ("3010".equals(responseStatusData.resultId)) {
				title=JsonUtils.getString(dataJsonObject,"title");
				body=JsonUtils.getString(dataJsonObject,"body");
				jid=JsonUtils.getString(dataJsonObject,"jid");
			}

		} catch (Exception e) {
		}
	}

}
