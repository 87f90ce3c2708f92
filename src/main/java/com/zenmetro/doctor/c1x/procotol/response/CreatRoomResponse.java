/*
 * Turns a room-creation reply into two public results: the status code and message, and a RoomBean
 * built from the fields of the nested data object.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class CreatRoomResponse extends BaseJsonResponse
{
	public ResponseStatusData responseStatusData;
	public RoomBean roomBean;
	
	@Override
	public void responseJsonResult(JSONObject jsonObject, int status)
	{
		AppLog.e(jsonObject.toString());
		// Any exception is swallowed, so after a failure the fields keep whatever was assigned
		// before it. The status is set first, so code and message survive a failure while the data
		// object is read.
		try
		{
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(jsonObject, "code");
			responseStatusData.resultMsg = JsonUtils.getString(jsonObject, "message");
			JSONObject dataJsonObject = JsonUtils.getJSONObject(jsonObject, "data");
			// room_id becomes the bean's id and room_jid its jid, and every value, max_users
			// included, is copied as a string.
			roomBean = new RoomBean();
			roomBean.setId(JsonUtils.getString(dataJsonObject, "room_id"));
			roomBean.setRoom_name(JsonUtils.getString(dataJsonObject, "room_name"));
			roomBean.setRoom_icon(JsonUtils.getString(dataJsonObject, "room_icon"));
			roomBean.setRoom_type(JsonUtils.getString(dataJsonObject, "room_type"));
			roomBean.setCreate_time(JsonUtils.getString(dataJsonObject, "create_time"));
			roomBean.setJid(JsonUtils.getString(dataJsonObject, "room_jid"));
			roomBean.setMax_users(JsonUtils.getString(dataJsonObject, "max_users"));
			roomBean.setPassword(JsonUtils.getString(dataJsonObject, "password"));
		} catch (Exception e)
		{
		}
	}
}
