/*
 * Turns the reply to the "my published requests" call into DemandBeans. Each bean gets its id,
 * uid, state, time, photo list, description and match fields, plus a title made by joining
 * "title_array" with "/". Parsing runs inside one try block, so an exception ends the loop, and
 * beans added before it stay in mDemandBeans.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.DemandBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMyPublishListResponse extends BaseJsonResponse {

	public List<DemandBean> mDemandBeans;
	public ResponseStatusData responseStatusData;
	
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		
		AppLog.e(result.toString());
		
		try {
			
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(result, "code");
			responseStatusData.resultMsg = JsonUtils.getString(result, "message");
			JSONArray array = JsonUtils.getJSONArray(result, "data");
			mDemandBeans = new ArrayList<DemandBean>();
			for (int i = 0; i < array.length(); i ++) {
				JSONObject demadObject = JsonUtils.getJSONObject(array, i);
				DemandBean demand = new DemandBean();
				demand.setId(JsonUtils.getString(demadObject, "match_id"));
				demand.setUid(JsonUtils.getString(demadObject, "uid"));
				demand.setPublishState(JsonUtils.getInt(demadObject, "status"));
				// create_time is parsed from a string to a long and formatted with
				// TimeUtil.convertT.
				demand.setPublishTime(TimeUtil.convertT(Long.parseLong(JsonUtils.getString(demadObject, "create_time"))));
				
				JSONArray titleArr = JsonUtils.getJSONArray(demadObject, "title_array");
				StringBuffer titleBuffer = new StringBuffer();
				// Every title is followed by "/", so ["A","B"] builds "A/B/" and the separator is
				// trimmed later.
				for (int j = 0; j < titleArr.length(); j ++) {
					titleBuffer.append(titleArr.getString(j) + "/");
				}
				
				JSONArray photoArray = JsonUtils.getJSONArray(demadObject, "user_photo_array");
				List<String> photos = new ArrayList<String>();
				for (int j = 0; j < photoArray.length(); j ++) {
					// Photo URLs keep the server's order.
					photos.add(JsonUtils.getString(photoArray, j));
				}
				demand.setUser_photo_array(photos);
				// Drop the trailing separator; an empty title list has none
				int lastSlash = titleBuffer.toString().lastIndexOf("/");
				demand.setPublistTitle(lastSlash >= 0 ? titleBuffer.toString().substring(0, lastSlash) : titleBuffer.toString());
				demand.setDesc(JsonUtils.getString(demadObject, "result_string"));
				demand.setMatch_object(JsonUtils.getInt(demadObject, "match_object")); 
				demand.setMatch_type(JsonUtils.getInt(demadObject, "match_type")); 
				mDemandBeans.add(demand);
			}
			
		} catch (Exception e) {
			
		}
		
	}

}
