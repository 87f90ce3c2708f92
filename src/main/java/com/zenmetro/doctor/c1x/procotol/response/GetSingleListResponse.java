/*
 * Reads a list of options from the reply's data array, taking an id from option_id and a display
 * text from option_name in each element. Code and message are recorded in responseStatusData
 * first, and the empty catch ends parsing at the first exception.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.OptionBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetSingleListResponse extends BaseJsonResponse {

    /**
     * Null on a fresh instance if parsing fails before the list exists. A later failure leaves the
     * options parsed up to that point.
     */
    public List<OptionBean> mOptionBeans;
    public ResponseStatusData responseStatusData;

    @Override
    public void responseJsonResult(JSONObject jsonObject, int responseCode) {
        // 打印返回的json数据
        AppLog.e(jsonObject.toString());

        try {
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(jsonObject, "code");
            responseStatusData.resultMsg = JsonUtils.getString(jsonObject, "message");

            JSONArray dataArray = JsonUtils.getJSONArray(jsonObject, "data");
            mOptionBeans = new ArrayList<OptionBean>();

            // mOptionBeans keeps the same order as the data array.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject object = JsonUtils.getJSONObject(dataArray, i);
                OptionBean mOptionBean = new OptionBean();
                mOptionBean.setId(JsonUtils.getString(object, "option_id"));
                mOptionBean.setOption(JsonUtils.getString(object, "option_name"));
                mOptionBeans.add(mOptionBean);
            }

        } catch (Exception e) {
        }
    }

}
