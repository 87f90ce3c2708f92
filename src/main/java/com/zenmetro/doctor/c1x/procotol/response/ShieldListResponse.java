/*
 * Turns a blocked-list JSON reply into a status object and a list of ShieldBean entries, which
 * callers read through the getters after responseJsonResult has run. The code and message fields
 * fill the status. Each element of the data array becomes one ShieldBean carrying an AdeptTag. Its
 * account_type picks whether a patient, doctor or hospital bean is attached.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.ShieldBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShieldListResponse extends BaseJsonResponse {

	private ResponseStatusData responseStatusData;
	private List<ShieldBean> shields;

	@Override
	public void responseJsonResult(JSONObject json, int statusCode) {
		AppLog.d("屏蔽人员列表" + json.toString());

		responseStatusData = new ResponseStatusData();
		responseStatusData.resultId = JsonUtils.getString(json, "code");
		responseStatusData.resultMsg = JsonUtils.getString(json, "message");
		JSONArray datas = JsonUtils.getJSONArray(json, "data");

		// The list is replaced on every call, so parsing again drops earlier entries; an empty
		// data array leaves an empty list rather than null.
		shields = new ArrayList<ShieldBean>();
		for (int i = 0; i < datas.length(); i++) {
			ShieldBean bean = new ShieldBean();
			JSONObject data = JsonUtils.getJSONObject(datas, i);

			// Read once because it is both stored on the bean and used to choose which nested bean
			// is built below.
			int accountType = JsonUtils.getInt(data, "account_type");

			bean.setId(JsonUtils.getString(data, "id"));
			bean.setType(JsonUtils.getInt(data, "type"));
			// The tag is built for every entry, whatever its account type.
			AdeptTag tag = new AdeptTag();
			tag.setId(JsonUtils.getString(data, "tag_id"));
			tag.setAdeptInfo(JsonUtils.getString(data, "tag_name"));
			bean.setTag(tag);

			bean.setAccountType(accountType);
			// The same realname key fills nickName, docName or hosName depending on the branch.
			// For example, account_type 2 gives a DoctorBean with uid, realname, vip, photo URL
			// and job_title_name. A value other than 1, 2 or 3 attaches none of the three, but the
			// entry is still added.
			switch (accountType) {
			case 1:// 患者
				SickBean sick = new SickBean();
				sick.setId(JsonUtils.getString(data, "uid"));
				sick.setNickName(JsonUtils.getString(data, "realname"));
				sick.setHeadImageUrl(JsonUtils.getString(data, "user_photo_url"));
				bean.setSick(sick);
				break;

			case 2:// 医生
				DoctorBean doctor = new DoctorBean();
				doctor.setId(JsonUtils.getString(data, "uid"));
				doctor.setDocName(JsonUtils.getString(data, "realname"));
				doctor.setIsVip(JsonUtils.getInt(data, "vip"));
				doctor.setDocHeadUrl(JsonUtils.getString(data, "user_photo_url"));
				doctor.setDocForHospital(JsonUtils.getString(data, "job_title_name"));

				bean.setDoctor(doctor);
				break;

			case 3:// 医院
				HospitalBean hos = new HospitalBean();
				hos.setId(JsonUtils.getString(data, "uid"));
				hos.setIsVip(JsonUtils.getInt(data, "vip"));
				hos.setHosHeadUrl(JsonUtils.getString(data, "user_photo_url"));
				hos.setHosName(JsonUtils.getString(data, "realname"));

				bean.setHospital(hos);
				break;
			}

			shields.add(bean);
		}
	}

	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}

	public List<ShieldBean> getShields() {
		return shields;
	}

}
