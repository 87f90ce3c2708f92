/*
 * Parses a server reply into a ResponseStatusData holding the reply's code and message strings,
 * which callers read through getStatusData after responseJsonResult has run.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 评论动态
 */
public class CommentResponse extends BaseJsonResponse
{
	/**
	 * Stays null until responseJsonResult runs, and each call replaces it with a fresh object.
	 */
	private ResponseStatusData statusData;

	@Override
	public void responseJsonResult(JSONObject jsonObject, int status)
	{
		AppLog.e("评论动态" + jsonObject.toString());
		statusData = new ResponseStatusData();
		statusData.resultId = JsonUtils.getString(jsonObject, "code");
		statusData.resultMsg = JsonUtils.getString(jsonObject, "message");
		JsonUtils.getJSONObject(jsonObject, "data");
	}

	public ResponseStatusData getStatusData()
	{
		return statusData;
	}

}
