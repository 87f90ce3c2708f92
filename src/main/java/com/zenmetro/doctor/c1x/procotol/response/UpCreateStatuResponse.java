/*
 * Reads only the code and message of a reply into the public responseStatusData field. Callers
 * read that field directly after responseJsonResult.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class UpCreateStatuResponse extends BaseJsonResponse {
	public RoomBean roomBean;
	public ResponseStatusData responseStatusData;

	@Override
	public void responseJsonResult(JSONObject json, int statusCode) {
		 AppLog.e(json.toString());
		 // Any exception while reading is caught and ignored, so responseStatusData can be left
		 // with only some of its values set.
		 try{
		 responseStatusData = new ResponseStatusData();
		 responseStatusData.resultId = JsonUtils.getString(json, "code");
		 responseStatusData.resultMsg = JsonUtils.getString(json, "message");
		 }catch(Exception e){
			 
		 }
		 
	}
}
