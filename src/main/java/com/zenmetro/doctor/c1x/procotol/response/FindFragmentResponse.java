/*
 * Flattens a data array of arrays of objects into findMap, keeping the doctor, hospital and union
 * strings it finds, and stores the status code and message in responseStatusData.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindFragmentResponse extends BaseJsonResponse {
	public ResponseStatusData responseStatusData;
	public Map<String, String> findMap;

	@Override
	public void responseJsonResult(JSONObject jsonObject, int status) {
		AppLog.e(jsonObject.toString());
		try {
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(jsonObject,
					"code");
			responseStatusData.resultMsg = JsonUtils.getString(jsonObject,
					"message");
			JSONArray dataArray = JsonUtils
					.getJSONArray(jsonObject, "data");
			
			// A key can come from any object in any inner array. A key seen twice keeps its last
			// value: doctor "a" in the first inner array and "b" in the second leaves "b".
			findMap = new HashMap<String, String>();
			for (int i = 0; i < dataArray.length(); i++) {
				JSONArray array = dataArray.getJSONArray(i);
				for (int j = 0; j < array.length(); j++) {
					JSONObject docJsonObject = JsonUtils.getJSONObject(array, j);
					if (docJsonObject.has("doctor")) {
						findMap.put("doctor",docJsonObject.getString("doctor"));
					}
					if (docJsonObject.has("hospital")) {
						findMap.put("hospital", docJsonObject.getString("hospital"));
					}
					if (docJsonObject.has("union")) {
						findMap.put("union", docJsonObject.getString("union"));
					}
				}
			}

		} catch (Exception e) {
			// The error is logged, and findMap keeps the entries put before the failure.
			AppLog.e("FindFragmentResponse parse failed: " + e.toString());
		}
	}
}
