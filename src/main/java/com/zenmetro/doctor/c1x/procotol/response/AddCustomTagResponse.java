/*
 * Parses the reply to creating a custom tag, reading code and message into responseStatusData and
 * the new tag's tag_id and type from "data" into adeptTag. Callers read both public fields
 * directly.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class AddCustomTagResponse extends BaseJsonResponse{

	public ResponseStatusData responseStatusData;
	public AdeptTag adeptTag;
	
	@Override
	public void responseJsonResult(JSONObject response, int statusCode) {
		
		AppLog.e(response.toString());
		
		// If parsing throws, the catch drops the exception, so adeptTag may stay unset or hold
		// only its id.
		try {
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(response, "code");
			responseStatusData.resultMsg = JsonUtils.getString(response, "message");
			
			JSONObject dataJsonObject = JsonUtils.getJSONObject(response, "data");
			adeptTag = new AdeptTag();
			adeptTag.setId(JsonUtils.getString(dataJsonObject, "tag_id"));
			adeptTag.setAdeptType(JsonUtils.getString(dataJsonObject, "type"));
		} catch (Exception e) {
			
		}
	}

}
