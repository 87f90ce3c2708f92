/*
 * Reads only the status of a reply to a publish-detail state request into statusData. The object
 * is built anew on each call from code and message, and callers read it through getStatusData.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class PublishDetailStateResponse extends BaseJsonResponse{

	private ResponseStatusData statusData;
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		statusData=new ResponseStatusData();
		statusData.resultId=JsonUtils.getString(result, "code");
		statusData.resultMsg=JsonUtils.getString(result, "message");
		JsonUtils.getJSONObject(result, "data");
	}
	public ResponseStatusData getStatusData() {
		return statusData;
	}

}
