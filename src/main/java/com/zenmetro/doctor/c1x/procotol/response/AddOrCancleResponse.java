/*
 * Parses an add-or-cancel reply by reading only code and message into the public
 * responseStatusData; no part of "data" is read.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class AddOrCancleResponse extends BaseJsonResponse{

	public ResponseStatusData responseStatusData;
	public AdeptTag adeptTag;
	@Override
	public void responseJsonResult(JSONObject response, int statusCode) {	
		
		AppLog.e(response.toString());
		
		// Any exception during the read is caught and discarded, so the caller must cope with a
		// partly filled responseStatusData.
		try {
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(response, "code");
			responseStatusData.resultMsg = JsonUtils.getString(response, "message");
			
		} catch (Exception e) {
			
		}
	}

}
