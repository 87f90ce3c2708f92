/*
 * Turns the tag search reply into AdeptTag objects: it stores the status first, then builds one
 * tag per element of the data array. Each tag takes tag_id as id, tag_name as adeptInfo and type,
 * kept as a string, as adeptType. Any exception during parsing is swallowed, so adeptTags may hold
 * only the tags read before the failure, or stay null if the failure came earlier.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据输入标签的内容搜索出相关的标签
 */
public class SearchAubscibeTagResponse extends BaseJsonResponse {

    public ResponseStatusData responseStatusData;
    public List<AdeptTag> adeptTags;
    
    private int adeptType;
    
    public SearchAubscibeTagResponse(int adeptType) {
        super();
        this.adeptType = adeptType;
    }

    @Override
    public void responseJsonResult(JSONObject result, int statusCode) {
        
        AppLog.e(result.toString());
        try {
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(result, "code");
            responseStatusData.resultMsg = JsonUtils.getString(result, "message");
            JSONArray dataArray = JsonUtils.getJSONArray(result, "data");
            // The list is created only after the status is set, so a failure while reading the
            // data array leaves adeptTags null even though the status is filled.
            adeptTags = new ArrayList<AdeptTag>();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject adepteJsonObject = JsonUtils.getJSONObject(dataArray, i);
                AdeptTag adeptTag = new AdeptTag();
                adeptTag.setId(JsonUtils.getString(adepteJsonObject, "tag_id"));
                adeptTag.setAdeptInfo(JsonUtils.getString(adepteJsonObject, "tag_name"));
                adeptTag.setAdeptType(JsonUtils.getString(adepteJsonObject, "type"));
                adeptTags.add(adeptTag);
                
            }
        } catch (Exception e) {
        }
    }
}
