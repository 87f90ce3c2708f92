/*
 * Parses the likes on an item. Code and message go into a ResponseStatusData, "number" from "data"
 * becomes the count, and each entry of "data.list" becomes a ContactBean carrying the liker's type
 * and, for doctors and hospitals, an id, photo URL and vip flag. The getters return these after
 * responseJsonResult runs.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ContactBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseDetailPraiseResponse extends BaseJsonResponse{

	private List<ContactBean> praiseList;
	
	/**
	 * Taken as sent rather than counted from the list, so it need not equal praiseList's size.
	 */
	private int number;
	
	private ResponseStatusData responseStatusData;
	
	@Override
	public void responseJsonResult(JSONObject response, int statusCode) {
		AppLog.i("动态详情-----------------------------赞" + response.toString());
		
		responseStatusData = new ResponseStatusData();
		responseStatusData.resultId = JsonUtils.getString(response, "code");
		responseStatusData.resultMsg = JsonUtils.getString(response, "message");
		JSONObject data = JsonUtils.getJSONObject(response, "data");
		number = JsonUtils.getInt(data, "number");
		// Created before the "list" check, so a reply without "list" gives an empty list, not
		// null.
		praiseList = new ArrayList<ContactBean>();
		if(JsonUtils.has(data, "list")){
			JSONArray json = JsonUtils.getJSONArray(data, "list");
			for(int i = 0; i < json.length(); i++){
				ContactBean pariser = new ContactBean();
				JSONObject praiserObject = JsonUtils.getJSONObject(json, i);
				//type用户用户的类型
				pariser.setType(JsonUtils.getInt(praiserObject, "account_type")+"");
				if(2 == JsonUtils.getInt(praiserObject, "account_type")){
					//医生
					DoctorBean doc = new DoctorBean();
					//用户uid
					doc.setId(JsonUtils.getString(praiserObject,"uid"));
					//用户头像
					doc.setDocHeadUrl(JsonUtils.getString(praiserObject,"user_photo_url"));
					//是否V认证
					doc.setIsVip(JsonUtils.getInt(praiserObject,"vip"));
					pariser.setDoctorBean(doc);
				}else if(3 == JsonUtils.getInt(praiserObject, "account_type")){
					//医院
					HospitalBean hos = new HospitalBean();
					hos.setId(JsonUtils.getString(praiserObject, "uid"));
					hos.setHosHeadUrl(JsonUtils.getString(praiserObject, "user_photo_url"));
					hos.setIsVip(JsonUtils.getInt(praiserObject, "vip"));
					pariser.setHospitalBean(hos);
				}
				//将这个赞的人添加到赞人的集合里
				praiseList.add(pariser);
			}
		}
	}


	public List<ContactBean> getPraiseList() {
		return praiseList;
	}
	public int getNumber() {
		return number;
	}
	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}

}
