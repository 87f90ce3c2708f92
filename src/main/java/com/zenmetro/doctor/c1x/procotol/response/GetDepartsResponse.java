/*
 * Builds a two-level department tree from data.data. Each element becomes a DepartmentBean, and
 * its child array becomes that bean's list of second-level DepartmentBeans; both levels use
 * dept_id and name. Status code and message are stored before the tree and stay set even when
 * parsing fails.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.DepartmentBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDepartsResponse extends BaseJsonResponse {
	public ResponseStatusData responseStatusData;
	public List<DepartmentBean> oneDeparts;
	public List<DepartmentBean> twoDeparts;

	@Override
	public void responseJsonResult(JSONObject jsonObject, int status) {
		AppLog.e(jsonObject.toString());
		try {
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(jsonObject,
					"code");
			responseStatusData.resultMsg = JsonUtils.getString(jsonObject,
					"message");
			JSONObject dataJsonObject = JsonUtils
					.getJSONObject(jsonObject, "data");
			// The list sits under a second data key inside the outer data object.
			JSONArray oneDepart = JsonUtils.getJSONArray(dataJsonObject, "data");
			JSONObject oneDepartJsonObject;
			// oneDeparts is assigned before the loop; after an exception in the loop it is
			// reset to null rather than holding a partial list.
			oneDeparts = new ArrayList<DepartmentBean>();
			for (int i = 0; i < oneDepart.length(); i++) {
				oneDepartJsonObject = JsonUtils.getJSONObject(oneDepart, i);
				DepartmentBean departmentBean = new DepartmentBean();
				departmentBean.setId(JsonUtils.getString(oneDepartJsonObject,
						"dept_id"));
				departmentBean.setDepart_info(JsonUtils.getString(
						oneDepartJsonObject, "name"));
				JSONArray twoDepart = JsonUtils.getJSONArray(
						oneDepartJsonObject, "child");
				JSONObject twoDepartJsonObject;
				// A new list is made for each department and is also published through twoDeparts.
				// After the loop twoDeparts therefore holds only the last department's children.
				twoDeparts = new ArrayList<DepartmentBean>();
				for (int j = 0; j < twoDepart.length(); j++) {
					twoDepartJsonObject = JsonUtils.getJSONObject(twoDepart, j);
					DepartmentBean twoDepartBean = new DepartmentBean();
					twoDepartBean.setId(JsonUtils.getString(
							twoDepartJsonObject, "dept_id"));
					twoDepartBean.setDepart_info(JsonUtils.getString(
							twoDepartJsonObject, "name"));
					twoDeparts.add(twoDepartBean);
				}
				departmentBean.setTwoLeveDepartList(twoDeparts);
				oneDeparts.add(departmentBean);
			}
		} catch (Exception e) {
			// twoDeparts is cleared too, so after a logged failure neither field exposes part of
			// the tree.
			AppLog.e("GetDepartsResponse parse failed: " + e.toString());
			oneDeparts = null;
			twoDeparts = null;
		}
	}
}
