/*
 * Reads one case record from a data object. headetail gives the record's id, content and creation
 * time, patinfo gives the patient's uid, jid, realname and photo URL, and the resource array sets
 * the record's media fields. There is no try block, so any exception raised while parsing, such as
 * a NumberFormatException from a non-numeric create_time, reaches the caller with only the fields
 * filled so far.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.RecordBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCaseHistoryDetailResponse extends BaseJsonResponse {
	public ResponseStatusData responseStatusData;
	public RecordBean recordBean;
	public SickBean sickBean;

	@Override
	public void responseJsonResult(JSONObject jsonObject, int status) {
		AppLog.e(jsonObject.toString());
		responseStatusData = new ResponseStatusData();
		responseStatusData.resultId = JsonUtils.getString(jsonObject,
				"code");
		responseStatusData.resultMsg = JsonUtils.getString(jsonObject,
				"message");
		JSONObject dataJsonObject = JsonUtils.getJSONObject(jsonObject,
				"data");
		recordBean = new RecordBean();
		JSONObject headetailJsonObject = JsonUtils.getJSONObject(dataJsonObject, "headetail");
		recordBean.setId(JsonUtils.getString(headetailJsonObject,"record_id"));
		recordBean.setRecDetail(JsonUtils.getString(headetailJsonObject,"content"));
		// create_time is parsed as a long and passed to TimeUtil.convert, and the record keeps
		// whatever that conversion returns.
		recordBean.setRecTime(TimeUtil.convert(Long.parseLong(JsonUtils.getString(headetailJsonObject, "create_time"))));
		sickBean = new SickBean();
		JSONObject sickJsonObject = JsonUtils.getJSONObject(dataJsonObject,
				"patinfo");
		sickBean.setId(JsonUtils.getString(sickJsonObject,"uid"));
		sickBean.setJid(JsonUtils.getString(sickJsonObject,"jid"));
		sickBean.setNickName(JsonUtils.getString(sickJsonObject, "realname"));
		sickBean.setHeadImageUrl(JsonUtils.getString(sickJsonObject,"user_photo_url"));
		JSONArray resource=JsonUtils.getJSONArray(dataJsonObject, "resource");
		// server type 1/2/3 maps to local media types 8 (single), 9, 10 (single image) or 11 (image list)
		for (int i = 0; i < resource.length(); i++) {
			// Every entry's type is read, but types 1 and 2 and the single-image case of type 3
			// take their URLs from entry 0. With several entries, the last entry whose type is 1,
			// 2 or 3 decides the media type. Example: entries of types 3 and 1 set imageUrls
			// first, then end with mediaType 8 and the URL of entry 0.
			int type=JsonUtils.getInt(JsonUtils.getJSONObject(resource, i),"type");
			if (type==1) {
				recordBean.setMediaType(8);
				recordBean.setMediaUrl(JsonUtils.getString(resource,0,"media_url"));
			}else if (type==2) {
				recordBean.setMediaType(9);
				recordBean.setMediaUrl(JsonUtils.getString(resource,0,"media_url"));
				recordBean.setMediaThumbUrl(JsonUtils.getString(resource,0,"thumbnail"));
			}else if (type==3) {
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
		}

	}

	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}

}
