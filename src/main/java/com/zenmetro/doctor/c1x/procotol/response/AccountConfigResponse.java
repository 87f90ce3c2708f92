/*
 * Parses the account-settings reply. responseJsonResult reads code and message into a
 * ResponseStatusData, then reads six integer switches from the "data" object into a ConfigBean,
 * and the two getters expose both. Before the first parse both getters return null.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ConfigBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class AccountConfigResponse extends BaseJsonResponse{

	private ResponseStatusData responseStatusData;
	private ConfigBean configBean;
	@Override
	public void responseJsonResult(JSONObject response, int statusCode) {
		
		AppLog.e(response.toString());
		
		responseStatusData = new ResponseStatusData();
		responseStatusData.resultId = JsonUtils.getString(response, "code");
		responseStatusData.resultMsg = JsonUtils.getString(response, "message");
		
		// Nothing here checks that "data" is present or catches an exception, unlike the
		// try-wrapped parsers beside it.
		JSONObject dataJsonObject = JsonUtils.getJSONObject(response, "data");
		configBean = new ConfigBean();
		// Each switch is copied as the raw int sent, and key names differ from the setters, e.g.
		// consult_availble feeds setIsConsult and vibration_switch feeds setIsShake.
		configBean.setIsCircle(JsonUtils.getInt(dataJsonObject, "circle_switch"));
		configBean.setIsConsult(JsonUtils.getInt(dataJsonObject, "consult_availble"));
		configBean.setIsDetail(JsonUtils.getInt(dataJsonObject, "detail_switch"));
		configBean.setIsNotification(JsonUtils.getInt(dataJsonObject, "notification_switch"));
		configBean.setIsShake(JsonUtils.getInt(dataJsonObject, "vibration_switch"));
		configBean.setIsVoice(JsonUtils.getInt(dataJsonObject, "voice_switch"));
	}
	
	public ConfigBean getConfigBean() {
		return configBean;
	}
	
	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}

}
