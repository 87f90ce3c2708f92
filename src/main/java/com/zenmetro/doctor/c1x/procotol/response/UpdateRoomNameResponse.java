/*
 * Records the code and message of a reply in the public responseStatusData field, which callers
 * read after responseJsonResult.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class UpdateRoomNameResponse extends BaseJsonResponse {
	public ResponseStatusData responseStatusData;

	@Override
	public void responseJsonResult(JSONObject json, int statusCode) {
		 
		 AppLog.e(json.toString());
		 // Errors are caught and dropped, so the status object may be only partly filled.
		 try{
		 responseStatusData = new ResponseStatusData();
		 responseStatusData.resultId = JsonUtils.getString(json, "code");
		 responseStatusData.resultMsg = JsonUtils.getString(json, "message");
		 }catch(Exception e){
			 
		 }
		 
	}
}
