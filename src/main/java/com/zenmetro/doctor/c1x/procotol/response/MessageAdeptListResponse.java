/*
 * Parses a topic-tag reply into a status record and, when the reply has a "data" key, a list of
 * MessageTag entries with id and name. Without that key, messageTags is not assigned, so on a new
 * instance it stays null rather than becoming an empty list. Any exception is caught and ignored,
 * which keeps only the tags built before it.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.MessageTag;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  获取社交话题标签的信息
 */
public class MessageAdeptListResponse extends BaseJsonResponse {

    public ResponseStatusData responseStatusData;
    public List<MessageTag> messageTags;

    @Override
    public void responseJsonResult(JSONObject data, int code) {
        AppLog.e(data.toString());
        try {
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(data, "code");
            responseStatusData.resultMsg =  JsonUtils.getString(data, "message");
            // Without this key, only the status is updated.
            if(data.has("data")) {
                //这些获取社交的话题信息
                messageTags = new ArrayList<MessageTag>();
                // The list is created before the array is read, so a failure here still leaves an
                // empty list.
                JSONArray dataJsonArray = JsonUtils.getJSONArray(data, "data");

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    MessageTag messageTag = new MessageTag();
                    JSONObject dataJsonObject = JsonUtils.getJSONObject(dataJsonArray, i);
                    // Each element supplies tag_id as the id and tag_name as the text.
                    messageTag.setId(JsonUtils.getString(dataJsonObject, "tag_id"));
                    messageTag.setMsgInfo(JsonUtils.getString(dataJsonObject, "tag_name"));
                    messageTags.add(messageTag);
                }
            }
        } catch (Exception e) {

        }
    }
}
