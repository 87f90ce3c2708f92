/*
 * Reads a reply into a status record and one TreasureBean holding an account name, a residual
 * amount and a pay account, all read as strings. The base class passes the parsed body to
 * responseJsonResult, and callers then read the two public fields.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.TreasureBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import org.json.JSONObject;

public class GetMyTreasureResponse extends BaseJsonResponse {

	public TreasureBean treasureBean;

	public ResponseStatusData responseStatusData;
	@Override
	public void responseJsonResult(JSONObject jsonObject, int responseCode) {

		// 打印返回的json数据
		AppLog.e(jsonObject.toString());
		// Any exception is swallowed. responseStatusData is set first and survives a later
		// failure, but treasureBean is then null.
		try {
			responseStatusData = new ResponseStatusData();
			// The code stays a string, so any check against it has to be a string comparison, not
			// a numeric one.
			responseStatusData.resultId = JsonUtils.getString(jsonObject, "code");
			responseStatusData.resultMsg = JsonUtils.getString(jsonObject, "message");
			// The three bean fields below come from this nested data object, not from the top
			// level of the reply.
			JSONObject object = JsonUtils.getJSONObject(jsonObject, "data");
			treasureBean = new TreasureBean();
			treasureBean.setAccountName(JsonUtils.getString(object, "account_name"));
			treasureBean.setResidual_amount(JsonUtils.getString(object, "residual_amount"));
			treasureBean.setPayAccount(JsonUtils.getString(object, "pay_account"));
		} catch (Exception e) {
			AppLog.e(e.toString());
			treasureBean = null;
		}

	}

}
