/*
 * Logs a token-check reply and stores its code and message in responseStatusData for the caller to
 * read after responseJsonResult returns; any exception while reading them is caught here and not
 * passed on.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

/****
 * 验证token有效性的响应
 * */
public class CheckTokenResponse extends BaseJsonResponse {
	public ResponseStatusData responseStatusData;
	public AdeptTag  adeptTag;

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
