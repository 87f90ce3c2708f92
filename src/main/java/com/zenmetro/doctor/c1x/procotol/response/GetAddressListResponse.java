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
			JSONArray oneDepartArray = JsonUtils
					.getJSONArray(jsonObject, "data");
			JSONObject oneDepartObject;
			// If an exception is thrown, parsing stops, and the provinces added before it stay in
			// mProvinces.
			mProvinces = new ArrayList<Province>();
			for (int i = 0; i < oneDepartArray.length(); i++) {
				oneDepartObject = JsonUtils.getJSONObject(oneDepartArray, i);
				Province province = new Province();
				province.setId(JsonUtils.getString(oneDepartObject,
								"option_id"));
				province.setProvince(JsonUtils.getString(oneDepartObject,
								"option_name"));
				province.setPid(JsonUtils.getString(oneDepartObject,
						"option_id"));
				JSONArray twoDepartArray = JsonUtils.getJSONArray(
						oneDepartObject, "child");
				JSONObject twoDepartObject;
				// mCities is replaced for each province, so after the loop it holds only the last
				// province's cities. Each Province keeps its own list through setCities.
				mCities = new ArrayList<City>();
				for (int j = 0; j < twoDepartArray.length(); j++) {
					twoDepartObject = JsonUtils.getJSONObject(twoDepartArray, j);
					City city = new City();
					city.setCid(JsonUtils.getString(twoDepartObject, "option_id"));
					city.setCityInfo(JsonUtils.getString(twoDepartObject,
									"option_name"));
					city.setPid(JsonUtils.getString(oneDepartObject, "option_id"));
					mCities.add(city);
				}
				province.setCities(mCities);
				mProvinces.add(province);
			}
		} catch (Exception e) {
		}
	}
}
