/*
 * Turns the JSON reply to a published-demand detail request into fields that callers read through
 * getters. responseJsonResult first records the code and message. It then reads data.precise and
 * splits it across parseBaseInfo, parseContent, parseOption and parseUserInfo. Last, it reads
 * data.result with parseResult to build the list of matched users. Nothing is cleared between
 * calls, so a field that a later reply does not set keeps its earlier value if the same instance
 * is reused, for example demandList when user_array is empty.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.PublishDetailDemand;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishDetailResponse extends BaseJsonResponse {

	/**
	 * Holds the code and message of the reply, exposed through getResponseStatusData.
	 */
	private ResponseStatusData responseStatusData;
	
	/**
	 * Holds one entry per element of data.result.user_array, in array order; it stays null until a
	 * non-empty array arrives.
	 */
	private ArrayList<PublishDetailDemand> demandList;
	/**
	 * Set only when user_info.account_type is 2; null otherwise.
	 */
	private DoctorBean doctor;
	/**
	 * Set only when user_info.account_type is 3; null otherwise.
	 */
	private HospitalBean hospital;
	/**
	 * Holds result_string from data.result, copied as it arrives.
	 */
	private String resultString;
	/**
	 * Holds the key/value pairs of precise.base_info, with the key stored as id and the value as
	 * option.
	 */
	private List<OptionBean> baseinfo;
	/**
	 * Holds the strings of precise.content.label, in array order.
	 */
	private List<String> contentLabels;
	/**
	 * Holds precise.content.describe.
	 */
	private String contentDes;
	/**
	 * Holds the account_type of precise.user_info; it decides whether doctor or hospital gets
	 * filled.
	 */
	private int type;
	/**
	 * Holds the key/value pairs of precise.option, with the key stored as id and the value as
	 * option.
	 */
	private List<OptionBean> cooperation;
	public ArrayList<PublishDetailDemand> getDemandList() {
		return demandList;
	}
	public DoctorBean getDoctor() {
		return doctor;
	}
	public HospitalBean getHospital() {
		return hospital;
	}

	public String getResultString() {
		return resultString;
	}

	public List<OptionBean> getBaseinfo() {
		return baseinfo;
	}

	public List<String> getContentLabels() {
		return contentLabels;
	}

	public String getContentDes() {
		return contentDes;
	}

	public List<OptionBean> getCooperation() {
		return cooperation;
	}

	public int getType() {
		return type;
	}

	/**
	 * Builds a fresh status object on each call. It then fills the detail fields from data.precise
	 * and the matched-user list from data.result.
	 */
	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {
		AppLog.d("发布需求详情===="+result.toString());
		
		responseStatusData=new ResponseStatusData();
		responseStatusData.resultId=JsonUtils.getString(result, "code");
		responseStatusData.resultMsg=JsonUtils.getString(result, "message");
		JSONObject data=JsonUtils.getJSONObject(result, "data");
		JSONObject precise=JsonUtils.getJSONObject(data, "precise");
		parsePrecise(precise);
		JSONObject obj=JsonUtils.getJSONObject(data, "result");
		parseResult(obj);
	}
	
	/**
	 * Copies result_string. When user_array has at least one element, it replaces demandList with
	 * a new list holding one PublishDetailDemand per element; an empty array leaves demandList
	 * untouched.
	 */
	private void parseResult(JSONObject result) {
		resultString=JsonUtils.getString(result, "result_string");
		JSONArray user_array=JsonUtils.getJSONArray(result, "user_array");
		if (user_array.length()>0) {
			demandList=new ArrayList<PublishDetailDemand>();
			for (int i = 0; i < user_array.length(); i++) {
				PublishDetailDemand demand = new PublishDetailDemand();
				JSONObject object = JsonUtils.getJSONObject(user_array, i);
				demand.setUserType(JsonUtils.getInt(object, "account_type"));
				demand.setJid(JsonUtils.getString(object, "jid"));
				
				//处理标题
				JSONArray titleArray = JsonUtils.getJSONArray(object, "title_array");
				// Joins title_array with "/" between items and none after the last: ["A","B","C"]
				// gives "A/B/C", a single item gives "A", and an empty array gives an empty
				// string.
				StringBuilder sb = new StringBuilder();
				for (int j = 0; j < titleArray.length(); j++) {
					sb.append(JsonUtils.getString(titleArray, j));
					if (j < titleArray.length() - 1) {
						sb.append("/");
					}
				}
				demand.setDemandTitle(sb.toString());
				demand.setMatchId(JsonUtils.getString(object, "match_id"));
				
				// account_type 2 attaches a DoctorBean and 3 attaches a HospitalBean, each reusing
				// the demand's jid. Any other value attaches neither, but the demand is still
				// added to the list below.
				if (2 == demand.getUserType()) {
					// 医生
					DoctorBean bean = new DoctorBean();
					bean.setJid(demand.getJid());
					bean.setId(JsonUtils.getString(object, "uid"));
					bean.setDocName(JsonUtils.getString(object, "realname"));
					
					// Department, job title and hospital level arrive as plain names, so each is
					// wrapped in an OptionBean with only its option text set and no id.
					OptionBean option = new OptionBean();
					option.setOption(JsonUtils.getString(object, "dept_name"));
					bean.setDocDepartment(option);
					
					OptionBean major = new OptionBean();
					major.setOption(JsonUtils.getString(object, "job_title_name"));
					bean.setDocMajor(major);
					
					OptionBean nature = new OptionBean();
					nature.setOption(JsonUtils.getString(object, "hospital_level_name"));
					bean.setHospitalNature(nature);
					
					bean.setDocHeadUrl(JsonUtils.getString(object, "user_photo_url"));
					demand.setDoctor(bean);
				} else if (3 == demand.getUserType()) {
					// 医院
					HospitalBean bean = new HospitalBean();
					bean.setJid(demand.getJid());
					bean.setId(JsonUtils.getString(object, "uid"));
					bean.setHosName(JsonUtils.getString(object, "realname"));
					bean.setHos_area_name_city(JsonUtils.getString(object, "area_name_city"));
					OptionBean nature = new OptionBean();
					nature.setOption(JsonUtils.getString(object, "hospital_level_name"));
					bean.setHosLevel_name(nature);
					bean.setHosHeadUrl(JsonUtils.getString(object, "user_photo_url"));
					demand.setHospital(bean);
				}
				demandList.add(demand);
			}
		}
	}

	/**
	 * Sets type from account_type, then builds doctor (for 2) or hospital (for 3) from the same
	 * user_info keys. The doctor here gets only jid, id, name, job title and photo, not the
	 * department or hospital level that parseResult adds.
	 */
	private void parseUserInfo(JSONObject user_info) {
		type=JsonUtils.getInt(user_info, "account_type");
		if (2==type) {
			//医生
			doctor=new DoctorBean();
			doctor.setJid(JsonUtils.getString(user_info, "jid"));
			doctor.setId(JsonUtils.getString(user_info, "uid"));
			doctor.setDocName(JsonUtils.getString(user_info, "realname"));
			
			OptionBean bean=new OptionBean();
			bean.setOption(JsonUtils.getString(user_info, "job_title_name"));
			doctor.setDocMajor(bean);
			doctor.setDocHeadUrl(JsonUtils.getString(user_info, "user_photo_url"));
		}else if (3==type) {
			//医院
			hospital=new HospitalBean();
			hospital.setJid(JsonUtils.getString(user_info, "jid"));
			hospital.setId(JsonUtils.getString(user_info, "uid"));
			hospital.setHosName(JsonUtils.getString(user_info, "realname"));
			hospital.setHosHeadUrl(JsonUtils.getString(user_info, "user_photo_url"));
		}
	}

	/**
	 * Replaces cooperation with a new list, mapping each element's key to id and its value to
	 * option, in array order.
	 */
	private void parseOption(JSONArray option) {
		cooperation=new ArrayList<OptionBean>();
		for (int i = 0; i < option.length(); i++) {
			JSONObject obj=JsonUtils.getJSONObject(option, i);
			OptionBean bean=new OptionBean();
			bean.setId(JsonUtils.getString(obj, "key"));
			bean.setOption(JsonUtils.getString(obj, "value"));
			cooperation.add(bean);
		}
	}

	/**
	 * Replaces contentLabels with a new list before reading, so labels from an earlier call never
	 * mix in; each label entry is copied as a string.
	 */
	private void parseContent(JSONObject content) {
		contentLabels=new ArrayList<String>();
		contentDes=JsonUtils.getString(content, "describe");
		JSONArray array=JsonUtils.getJSONArray(content, "label");
		for (int i = 0; i < array.length(); i++) {
			contentLabels.add(JsonUtils.getString(array, i));
		}
	}

	/**
	 * Uses the same key/value mapping as parseOption, but reads each element through the
	 * index-and-key overload of JsonUtils.getString instead of fetching the object first.
	 */
	private void parseBaseInfo(JSONArray base_info) {
		baseinfo=new ArrayList<OptionBean>();
		for (int i = 0; i < base_info.length(); i++) {
			OptionBean bean=new OptionBean();
			bean.setId(JsonUtils.getString(base_info, i, "key"));
			bean.setOption(JsonUtils.getString(base_info, i, "value"));
			baseinfo.add(bean);
		}
	}
	/**
	 * Each of the four sections feeds one helper, and each helper writes its own fields, so the
	 * order of these calls has no effect on the result.
	 */
	private void parsePrecise(JSONObject precise) {
		
		JSONArray base_info=JsonUtils.getJSONArray(precise, "base_info");
		parseBaseInfo(base_info);
		JSONObject content=JsonUtils.getJSONObject(precise, "content");
		parseContent(content);
		JSONArray option=JsonUtils.getJSONArray(precise, "option");
		parseOption(option);
		JSONObject user_info=JsonUtils.getJSONObject(precise, "user_info");
		parseUserInfo(user_info);
	}
	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}
}
