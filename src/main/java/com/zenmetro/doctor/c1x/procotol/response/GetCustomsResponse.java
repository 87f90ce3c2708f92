/*
 * Reads two tag lists from a data object, hot_tag into hoTags and my_tag into myTags. Each element
 * becomes an AdeptTag with its tag_id, tag_name and type. Status code and message are stored
 * first.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCustomsResponse extends BaseJsonResponse {
	public ResponseStatusData responseStatusData;
	public List<AdeptTag> hoTags;
	public List<AdeptTag> myTags;

	@Override
	public void responseJsonResult(JSONObject jsonObject, int status) {
		AppLog.d("订阅标签" + jsonObject.toString());
		// Exceptions are swallowed, so a failure partway through leaves a list holding only the
		// tags added before it.
		try {
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(jsonObject,
					"code");
			responseStatusData.resultMsg = JsonUtils.getString(jsonObject,
					"message");
			JSONObject dataJsonObject = JsonUtils.getJSONObject(jsonObject,
					"data");

			JSONArray hotArray = JsonUtils.getJSONArray(dataJsonObject,
					"hot_tag");
			// hoTags is built only when the key exists and holds at least one element. A missing
			// or empty hot_tag therefore leaves it null on a new instance rather than an empty
			// list.
			if (dataJsonObject.has("hot_tag") && hotArray.length() > 0
					&& hotArray != null) {
				hoTags = new ArrayList<AdeptTag>();
				for (int i = 0; i < hotArray.length(); i++) {
					JSONObject tagJsonObject = JsonUtils.getJSONObject(
							hotArray, i);
					AdeptTag adeptTag = new AdeptTag();
					adeptTag.setId(JsonUtils
							.getString(tagJsonObject, "tag_id"));
					adeptTag.setAdeptInfo(JsonUtils.getString(tagJsonObject,
							"tag_name"));
					adeptTag.setAdeptType(JsonUtils.getString(tagJsonObject,
							"type"));
					hoTags.add(adeptTag);
				}
			}
			// my_tag follows the same rule, so either list can be null while responseStatusData is
			// set.
			if (dataJsonObject.has("my_tag")) {
				JSONArray myArray = JsonUtils.getJSONArray(dataJsonObject,
						"my_tag");
				if (myArray.length() > 0 && myArray != null) {
					myTags = new ArrayList<AdeptTag>();
					for (int i = 0; i < myArray.length(); i++) {
						JSONObject tagJsonObject = JsonUtils.getJSONObject(
								myArray, i);
						AdeptTag adeptTag = new AdeptTag();
						adeptTag.setId(JsonUtils.getString(tagJsonObject,
								"tag_id"));
						adeptTag.setAdeptInfo(JsonUtils.getString(
								tagJsonObject, "tag_name"));
						adeptTag.setAdeptType(JsonUtils.getString(
								tagJsonObject, "type"));
						myTags.add(adeptTag);
					}
				}
			}

		} catch (Exception e) {
		}
	}
}
