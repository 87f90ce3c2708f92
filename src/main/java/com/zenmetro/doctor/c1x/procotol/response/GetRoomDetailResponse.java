/*
 * Parses a chat-room reply into a RoomBean with the room's own fields, plus a list of RosterBean
 * members built from data.user_list. Each member's integer account_type selects what it holds: 1
 * attaches a SickBean, 2 attaches a DoctorBean, and any other value adds a RosterBean with neither
 * set. Code and message are stored first. An exception ends parsing silently and keeps whatever
 * room fields and members were read by then.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRoomDetailResponse extends BaseJsonResponse {

	public RoomBean roomBean;
	public List<RosterBean> rosterBeans;
	public ResponseStatusData responseStatusData;

	@Override
	public void responseJsonResult(JSONObject jsonObject, int responseCode) {
		// 打印返回的json数据
		AppLog.e(jsonObject.toString());
		try {
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(jsonObject, "code");
			responseStatusData.resultMsg = JsonUtils.getString(jsonObject, "message");
			JSONObject roomJSONObject = JsonUtils.getJSONObject(jsonObject, "data");

			roomBean = new RoomBean();

			roomBean.setCreate_time(JsonUtils.getString(roomJSONObject, "create_time"));
			roomBean.setIf_creator(JsonUtils.getInt(roomJSONObject, "if_creator"));
			// The reply's keys room_id and room_jid feed the bean's id and jid, so the key names
			// here differ from the setter names.
			roomBean.setId(JsonUtils.getString(roomJSONObject, "room_id"));
			roomBean.setJid(JsonUtils.getString(roomJSONObject, "room_jid"));
			roomBean.setPassword(JsonUtils.getString(roomJSONObject, "password"));
			roomBean.setRoom_icon(JsonUtils.getString(roomJSONObject, "room_icon"));
			roomBean.setRoom_name(JsonUtils.getString(roomJSONObject, "room_name"));
			roomBean.setRoom_type(JsonUtils.getString(roomJSONObject, "room_type"));
			roomBean.setUpdate_time(JsonUtils.getString(roomJSONObject, "update_time"));
			JSONArray array = JsonUtils.getJSONArray(roomJSONObject, "user_list");
			// The list is created only after every room field is read. A failure among those
			// fields leaves rosterBeans null on a fresh instance, while roomBean is already
			// assigned.
			rosterBeans = new ArrayList<RosterBean>();
			for (int i = 0; i < array.length(); i++) {
				RosterBean rosterBean = new RosterBean();

				JSONObject rosterObject = JsonUtils.getJSONObject(array, i);

				int userType = JsonUtils.getInt(rosterObject, "account_type");
				if (userType == 1) {
					SickBean sickBean = new SickBean();
					sickBean.setId(JsonUtils.getString(rosterObject, "uid"));
					sickBean.setJid(JsonUtils.getString(rosterObject, "jid"));
					sickBean.setNickName(JsonUtils.getString(rosterObject, "realname"));
					sickBean.setHeadImageUrl(JsonUtils.getString(rosterObject, "user_photo_url"));
					// update_time is read with getString for patients but with getLong for
					// doctors, so the same key is treated as text or as a number depending on
					// account_type.
					sickBean.setUpdateTime(JsonUtils.getString(rosterObject, "update_time"));
					rosterBean.setSickBean(sickBean);
				} else if (userType == 2) {
					DoctorBean doctorBean = new DoctorBean();
					doctorBean.setId(JsonUtils.getString(rosterObject, "uid"));
					doctorBean.setJid(JsonUtils.getString(rosterObject, "jid"));
					doctorBean.setDocName(JsonUtils.getString(rosterObject, "realname"));
					doctorBean.setDocHeadUrl(JsonUtils.getString(rosterObject, "user_photo_url"));
					doctorBean.setLastUpdateTime(JsonUtils.getLong(rosterObject, "update_time"));
					rosterBean.setDoctorBean(doctorBean);
				}

				// Added after the branch whatever the type, so rosterBeans gets one entry per
				// user_list element until a failure stops the loop.
				rosterBeans.add(rosterBean);
			}

		} catch (Exception e) {

		}
	}
}
