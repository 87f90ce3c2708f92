/*
 * Parses a list of option choices from the response's "data" array into OptionBean objects, and
 * stores the envelope's "code" and "message" as a ResponseStatusData. Callers read the results
 * through the two getters after responseJsonResult has run.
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

public class GetDocMajorResponse extends BaseJsonResponse {
    private List<OptionBean> options;
    private ResponseStatusData responseStatusData;

    @Override
    public void responseJsonResult(JSONObject jsonobject, int responeCode) {
        AppLog.e(jsonobject.toString());
        // Both result fields are replaced before anything is read, so a second call drops the
        // options from the first call instead of adding to them.
        options = new ArrayList<>();
        responseStatusData = new ResponseStatusData();

        responseStatusData.resultId = JsonUtils.getString(jsonobject
                , "code");
        responseStatusData.resultMsg = JsonUtils.getString(jsonobject,
                "message");

        JSONArray jsonArray = JsonUtils.getJSONArray(jsonobject, "data");

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                OptionBean major = new OptionBean();
                // Each element's option_id and option_name become the bean's id and option text,
                // and beans keep the array's order.
                major.setId(JsonUtils.getString(jsonArray, i, "option_id"));
                major.setOption(JsonUtils.getString(jsonArray, i, "option_name"));
                options.add(major);
            }
        }
    }

    public List<OptionBean> getOptions() {
        return options;
    }

    public ResponseStatusData getResponseStatusData() {
        return responseStatusData;
    }
}
