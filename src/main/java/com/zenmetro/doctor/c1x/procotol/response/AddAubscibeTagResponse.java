/*
 * Parses the reply to adding a tag. The code and message go into responseStatusData, and the tag's
 * id and type from "data" go into adeptTag, both left as public fields for the caller to read.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class AddAubscibeTagResponse extends BaseJsonResponse{

	public ResponseStatusData responseStatusData;
	public AdeptTag adeptTag;
	
	@Override
	public void responseJsonResult(JSONObject response, int statusCode) {
		AppLog.e(response.toString());
		
		// An exception anywhere in this block is caught and dropped, so fields assigned before it
		// keep their new values and later ones stay unchanged.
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
