/*
 * Turns a visitor-list JSON reply into a status object and a list of ContactBean entries, read
 * through the getters after responseJsonResult. Each element of the data array becomes one
 * ContactBean. Its user_type string is stored, and when it parses to 2 or 3 a doctor or hospital
 * bean is built from the element and attached.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ContactBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VisitorListResponse extends BaseJsonResponse {

	private ResponseStatusData responseStatusData;
	private List<ContactBean> visitors;

	@Override
	public void responseJsonResult(JSONObject json, int statusCode) {
		AppLog.d("访客列表" + json.toString());
		// The list is created before any parsing, so it is empty rather than null when data has no
		// elements.
		visitors = new ArrayList<ContactBean>();
		responseStatusData = new ResponseStatusData();
		responseStatusData.resultId = JsonUtils.getString(json, "code");
		responseStatusData.resultMsg = JsonUtils.getString(json, "message");
		JSONArray array = JsonUtils.getJSONArray(json, "data");

		for (int i = 0; i < array.length(); i++) {
			JSONObject object = JsonUtils.getJSONObject(array, i);
			ContactBean visitorBean = new ContactBean();
			visitorBean.setType(JsonUtils.getString(object, "user_type"));
			// user_type must be a numeric string, because an empty or non-numeric value makes
			// parseInt throw NumberFormatException and ends the parse.
			switch (Integer.parseInt(visitorBean.getType())) {
			
			case 2:

				DoctorBean doc = new DoctorBean();
				doc.setId(JsonUtils.getString(object, "uid"));
				doc.setDocHeadUrl(JsonUtils.getString(object, "user_photo_url"));
				doc.setDocName(JsonUtils.getString(object, "realname"));
				doc.setDocAddress(JsonUtils.getString(object, "geolocation"));
				doc.setAudit_status(JsonUtils.getInt(object, "audit_status"));
				doc.setVisitTime(JsonUtils.getString(object, "visit_time"));
				// The job title is wrapped in an OptionBean because the doctor bean stores its
				// major as an option object.
				OptionBean docMajor = new OptionBean();
				docMajor.setOption(JsonUtils.getString(object, "job_title_name"));
				doc.setDocMajor(docMajor);

				doc.setIsVip(JsonUtils.getInt(object, "vip"));
				visitorBean.setDoctorBean(doc);
				break;
			case 3:
				HospitalBean hospital = new HospitalBean();
				hospital.setId(JsonUtils.getString(object, "uid"));
				hospital.setHosHeadUrl(JsonUtils.getString(object, "user_photo_url"));
				hospital.setHosName(JsonUtils.getString(object, "realname"));
				hospital.setHosAddress(JsonUtils.getString(object, "geolocation"));
				hospital.setAudit_status(JsonUtils.getInt(object, "audit_status"));
				hospital.setIsVip(JsonUtils.getInt(object, "vip"));
				hospital.setVisitTime(JsonUtils.getString(object, "visit_time"));
				visitorBean.setHospitalBean(hospital);
				break;
			// For example, user_type "1" lands here, and the entry is still added, carrying only
			// its type.
			default:
				break;
			}

			visitors.add(visitorBean);
		}
	}

	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}

	public List<ContactBean> getVisitors() {
		return visitors;
	}
}
