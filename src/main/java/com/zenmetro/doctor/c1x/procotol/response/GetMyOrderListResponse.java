/*
 * Turns the reply to the "my orders" request into OrderBeans, each holding a SickBean with the
 * patient's age, sex, jid, photo and name. Each call builds a new ResponseStatusData from "code"
 * and "message" and a new order list from "data".
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.OrderBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取我的订单响应类
 * 
 */
public class GetMyOrderListResponse extends BaseJsonResponse {

	/**
	 * A public field replaced on every response; it is null before the first one.
	 */
	public List<OrderBean> orderBeans;

	@Override
	public void responseJsonResult(JSONObject data, int statusCode) {
		AppLog.d(data.toString());
		responseStatusData = new ResponseStatusData();
		responseStatusData.resultId = JsonUtils.getString(data, "code");
		responseStatusData.resultMsg = JsonUtils.getString(data, "message");
		JSONArray arr = JsonUtils.getJSONArray(data, "data");
		orderBeans = new ArrayList<OrderBean>();
		for (int i = 0; i < arr.length(); i++) {
			JSONObject orderObject = JsonUtils.getJSONObject(arr, i);
			OrderBean orderBean = new OrderBean();
			SickBean sickBean = new SickBean();
			sickBean.setAge(JsonUtils.getString(orderObject, "birthday_num"));
			sickBean.setSex(JsonUtils.getString(orderObject, "gender_name"));
			sickBean.setJid(JsonUtils.getString(orderObject, "jid"));
			sickBean.setHeadImageUrl(JsonUtils.getString(orderObject, "user_photo_url"));
			sickBean.setNickName(JsonUtils.getString(orderObject, "realname"));
			
			orderBean.setId(JsonUtils.getString(orderObject, "order_id"));
			// service_start_time arrives as a string, is parsed to a long and is passed to
			// TimeUtil.convert for display.
			orderBean.setTime(TimeUtil.convert(Long.parseLong((JsonUtils.getString(orderObject, "service_start_time")))));
	        // service_status is sent as a string and parsed into an int.
	        orderBean.setServerStatus(Integer.parseInt(JsonUtils.getString(orderObject, "service_status")));
	        orderBean.setServerStatusTitle(JsonUtils.getString(orderObject, "service_status_title"));
	        orderBean.setIf_appeal(JsonUtils.getInt(orderObject, "if_appeal"));
	        // The nested order_pay pair supplies the payment title from "key" and the amount from
	        // "value".
	        JSONObject payObject = JsonUtils.getJSONObject(orderObject, "order_pay");
	        orderBean.setOrder_pay_title(JsonUtils.getString(payObject, "key"));
	        orderBean.setOrderMoney(JsonUtils.getString(payObject, "value"));
			orderBean.setSickBean(sickBean);

			orderBeans.add(orderBean);
		}

	}

	/**
	 * Declared after the method but assigned inside it, so the getter returns null until a
	 * response has been parsed.
	 */
	private ResponseStatusData responseStatusData;

	public ResponseStatusData getResponseStatusData() {
		return responseStatusData;
	}

}
