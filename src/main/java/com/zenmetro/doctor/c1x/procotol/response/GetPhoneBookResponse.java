/*
 * Turns the data array of a phone-book reply into a list of Contactor objects, one per element,
 * after storing code and message in responseStatusData. Each Contactor takes seven strings and one
 * integer, relationship.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.Contactor;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPhoneBookResponse extends BaseJsonResponse {
    public ArrayList<Contactor> friends;
    public ResponseStatusData responseStatusData;

    @Override
    public void responseJsonResult(JSONObject jsonObject, int responseCode) {
        // 打印返回的json数据
        AppLog.d("电话本" + jsonObject.toString());
        try {
            // The list is created before anything else is read, so after a call friends is never
            // null. An exception leaves it holding the contacts added before the failure, and the
            // empty catch hides that failure.
            friends = new ArrayList<>();
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(jsonObject, "code");
            responseStatusData.resultMsg = JsonUtils.getString(jsonObject, "message");
            JSONArray array = JsonUtils.getJSONArray(jsonObject, "data");

            // An empty data array yields an empty list, which looks the same as a reply that
            // failed on its first element.
            for (int m = 0; m < array.length(); m++) {
                JSONObject obj = JsonUtils.getJSONObject(array, m);
                Contactor friend = new Contactor();
                friend.setJid(JsonUtils.getString(obj, "jid"));
                friend.setRealname(JsonUtils.getString(obj, "realname"));
                friend.setRelationship(JsonUtils.getInt(obj, "relationship"));
                friend.setRelationship_title(JsonUtils.getString(obj, "relationship_title"));
                friend.setFull_name(JsonUtils.getString(obj, "full_name"));
                friend.setUid(JsonUtils.getString(obj, "uid"));
                friend.setMobile(JsonUtils.getString(obj, "mobile"));
                friend.setUser_photo_url(JsonUtils.getString(obj, "user_photo_url"));
                friends.add(friend);
            }


        } catch (Exception e) {

        }
    }

}
