/*
 * Turns a data array into recordBeans, one RecordBean per element in server order. Each bean gets
 * its id, content, comment, score, creation time and media fields from the element and its
 * resources object. Status code and message are stored in responseStatusData before the loop.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.RecordBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCaseHistoryListResponse extends BaseJsonResponse {
	public List<RecordBean> recordBeans;
	public ResponseStatusData responseStatusData;

	@Override
	public void responseJsonResult(JSONObject jsonObject, int status) {
		AppLog.e(jsonObject.toString());
		responseStatusData = new ResponseStatusData();
		responseStatusData.resultId = JsonUtils.getString(jsonObject, "code");
		responseStatusData.resultMsg = JsonUtils.getString(jsonObject,
				"message");
		JSONArray recordArray = JsonUtils.getJSONArray(jsonObject, "data");
		JSONObject recJsonObject;
		recordBeans = new ArrayList<RecordBean>();
		RecordBean recordBean ;
		// No exception is caught here. One bad element, such as a non-numeric create_time, stops
		// the loop and reaches the caller, leaving recordBeans with only the elements before it.
		for (int i = 0; i < recordArray.length(); i++) {
			recJsonObject = JsonUtils.getJSONObject(recordArray, i);
			recordBean = new RecordBean();
			recordBean.setId(JsonUtils.getString(recJsonObject, "record_id"));
			recordBean.setRecDetail(JsonUtils.getString(recJsonObject, "content"));
			recordBean.setComment(JsonUtils.getString(recJsonObject, "comment"));
			recordBean.setRecTime(TimeUtil.convert(Long.parseLong(JsonUtils.getString(recJsonObject, "create_time"))));
			recordBean.setRatingCount(JsonUtils.getString(recJsonObject, "score"));
			JSONObject resources=JsonUtils.getJSONObject(recJsonObject, "resources");
			// The type is read once per record from the resources object rather than once per
			// entry, and the entries sit in its resource array.
			int type=JsonUtils.getInt(resources, "type");
			JSONArray resource=JsonUtils.getJSONArray(resources, "resource");
			// server type 1/2/3 maps to local media types 8 (single), 9, 10 (single image) or 11 (image list)
			if (type==1) {
				recordBean.setMediaType(8);
				recordBean.setMediaUrl(JsonUtils.getString(resource,0,"media_url"));
			}else if (type==2) {
				recordBean.setMediaType(9);
				recordBean.setMediaUrl(JsonUtils.getString(resource,0,"media_url"));
				recordBean.setMediaThumbUrl(JsonUtils.getString(resource,0,"thumbnail"));
			}else if (type==3) {
				// Type 3 with two or more entries collects every media_url in order into
				// imageUrls. With one or zero entries, entry 0's URL and thumbnail are used
				// instead. Example: three images give mediaType 11 and a three-item list.
				if (resource.length()>1) {
					recordBean.setMediaType(11);
					List<String> mediaUrls=new ArrayList<String>();
					for (int j = 0; j < resource.length(); j++) {
						mediaUrls.add(JsonUtils.getString(JsonUtils.getJSONObject(resource,j),"media_url"));
					}
					recordBean.setImageUrls(mediaUrls);
				}else{
					recordBean.setMediaType(10);
					recordBean.setMediaUrl(JsonUtils.getString(resource,0,"media_url"));
					recordBean.setMediaThumbUrl(JsonUtils.getString(resource,0,"thumbnail"));
				}
			}
			recordBeans.add(recordBean);
		}
	}

	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}

}
