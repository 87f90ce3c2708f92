/*
 * Builds a two-level list from a data array. Each element becomes a Province, and its child array
 * becomes that province's City list; option_id and option_name serve as id and name at both
 * levels. Status code and message are stored first in responseStatusData.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.City;
import com.zenmetro.doctor.c1x.beans.Province;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAddressListResponse extends BaseJsonResponse {
	public ResponseStatusData responseStatusData;
	public List<Province> mProvinces;
	public List<City> mCities;

	@Override
	public void responseJsonResult(JSONObject jsonObject, int status) {
		AppLog.e(jsonObject.toString());
		try {
			responseStatusData = new ResponseStatusData();
			responseStatusData.resultId = JsonUtils.getString(jsonObject,
					"code");
			responseStatusData.resultMsg = JsonUtils.getString(jsonObject,
					"message");
			JSONArray provinceArray = JsonUtils
					.getJSONArray(jsonObject, "data");
			JSONObject provinceObject;
			mProvinces = new ArrayList<Province>();
			for (int i = 0; i < provinceArray.length(); i++) {
				provinceObject = JsonUtils.getJSONObject(provinceArray, i);
				Province province = new Province();
				province.setId(JsonUtils.getString(provinceObject,
								"option_id"));
				province.setProvince(JsonUtils.getString(provinceObject,
								"option_name"));
				// pid is filled from the same option_id as id, so both hold the province's own id.
				province.setPid(JsonUtils.getString(provinceObject,
						"option_id"));
				JSONArray cityArray = JsonUtils.getJSONArray(
						provinceObject, "child");
				JSONObject cityObject;
				// A new list is made for each province and is also published through mCities.
				// After the loop mCities therefore holds only the last province's cities, and it
				// stays null when data is empty.
				mCities = new ArrayList<City>();
				for (int j = 0; j < cityArray.length(); j++) {
					cityObject = JsonUtils.getJSONObject(cityArray, j);
					City city = new City();
					city.setCid(JsonUtils.getString(cityObject, "option_id"));
					city.setCityInfo(JsonUtils.getString(cityObject,
									"option_name"));
					// Each city's pid is the enclosing province's option_id, which links the city
					// back to its parent.
					city.setPid(JsonUtils.getString(provinceObject, "option_id"));
					mCities.add(city);
				}
				province.setCities(mCities);
				mProvinces.add(province);
			}
		} catch (Exception e) {
		}
	}
}
