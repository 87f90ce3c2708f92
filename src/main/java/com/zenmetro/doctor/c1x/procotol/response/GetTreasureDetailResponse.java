/*
 * Turns a treasure-detail JSON reply into a status record and a list of TreasureBean entries, one
 * for each element of the "data" array, each holding id, amount, title and a converted time. The
 * status is filled first, so it survives a later parse failure. Any exception is caught and
 * ignored, which leaves the list holding only the entries built before the failure.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.beans.TreasureBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：获取宝库明细的接口
 */
public class GetTreasureDetailResponse extends BaseJsonResponse{

    /**
     * Holds the reply's code and message as strings.
     */
    public ResponseStatusData responseStatusData;
    public List<TreasureBean> treasureBeans;

    @Override
    public void responseJsonResult(JSONObject data, int code) {
        AppLog.e(data.toString());
        try {
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(data, "code");
            responseStatusData.resultMsg =  JsonUtils.getString(data, "message");

            JSONArray dataArray = JsonUtils.getJSONArray(data, "data");
            // A fresh list is made on each call, so entries from an earlier reply are not kept.
            treasureBeans = new ArrayList<>();
            for (int i = 0; i < dataArray.length(); i++) {
                TreasureBean treasureBean = new TreasureBean();
                JSONObject treObject = JsonUtils.getJSONObject(dataArray, i);
                treasureBean.setId(JsonUtils.getString(treObject, "wealth_id"));
                treasureBean.setAmount(JsonUtils.getString(treObject, "amount"));
                treasureBean.setName(JsonUtils.getString(treObject, "title"));
                // Long.parseLong needs the "time" string to be a whole number. A value such as
                // "abc" throws and ends the loop; with three items where the second fails, the
                // list holds only the first.
                treasureBean.setTime(TimeUtil.convert(Long.parseLong(JsonUtils.getString(treObject, "time"))));
                treasureBeans.add(treasureBean);
            }

        } catch (Exception e) {

        }
    }
}
