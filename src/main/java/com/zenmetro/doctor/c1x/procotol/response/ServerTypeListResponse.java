/*
 * Turns the service-type list reply into ServerTypeBeans after storing code and message in the
 * public responseStatusData. Each bean maps goods_id to id, goods_name to name and price to price,
 * with the price kept as the string it arrives as. serverTypeBeans stays null when there is no
 * data array. Any exception inside the loop is swallowed, so the list may end partway through the
 * array.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.im.bean.ServerTypeBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务类型列表
 */
public class ServerTypeListResponse extends BaseJsonResponse{
	
	public ResponseStatusData responseStatusData;
	public List<ServerTypeBean> serverTypeBeans;

	@Override
	public void responseJsonResult(JSONObject result, int statusCode) {

		AppLog.e(result.toString());
		try{
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(result, "code");
			responseStatusData.resultMsg = JsonUtils.getString(result, "message");
			JSONArray dataArray = JsonUtils.getJSONArray(result, "data");
			if(dataArray != null){
				serverTypeBeans = new ArrayList<ServerTypeBean>();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject serverJsonObject = JsonUtils.getJSONObject(dataArray, i);
					ServerTypeBean serverTypeBean = new ServerTypeBean();
					serverTypeBean.setId(JsonUtils.getString(serverJsonObject, "goods_id"));
					serverTypeBean.setName(JsonUtils.getString(serverJsonObject, "goods_name"));
					serverTypeBean.setPrice(JsonUtils.getString(serverJsonObject, "price"));
					serverTypeBeans.add(serverTypeBean);
				}
			}
		}catch(Exception e){
		}
	}

}
