/*
 * Parses a reply into NewFriends, which holds an integer update_book value and a list of Friend
 * entries, one for each element of data.user_list. responseJsonResult fills responseStatusData
 * first and then friends, so the code and message are set even when the friend part fails. Each
 * Friend takes eight values from its element, and two of them, relationship and
 * relationship_title, are read as an integer and a string.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.NewFriends;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNewFriendResponse extends BaseJsonResponse {
    /**
     * On a fresh instance this stays null when parsing fails before the NewFriends object is
     * built. Once it is built, its list ends up either complete or empty.
     */
    public NewFriends friends;
    public ResponseStatusData responseStatusData;

    @Override
    public void responseJsonResult(JSONObject jsonObject, int responseCode) {
        // 打印返回的json数据
        AppLog.d("发现圈子" + jsonObject.toString());
        // Exceptions are logged. setFriendList runs only after the whole loop, so a failure
        // partway leaves friends with an empty list.
        try {
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(jsonObject, "code");
            responseStatusData.resultMsg = JsonUtils.getString(jsonObject, "message");

            JSONObject dataJsonObject = JsonUtils.getJSONObject(jsonObject, "data");
            friends = new NewFriends();

            friends.setUpdate_book(JsonUtils.getInt(dataJsonObject, "update_book"));
            JSONArray array = JsonUtils.getJSONArray(dataJsonObject, "user_list");
            ArrayList<NewFriends.Friend> friendArrayList = new ArrayList<>();

            // An empty user_list skips the loop and gives friends an empty list. A failed parse
            // gives the same result, so the list alone cannot tell the two apart.
            for (int m = 0; m < array.length(); m++) {
                JSONObject obj = JsonUtils.getJSONObject(array, m);
                NewFriends.Friend friend = new NewFriends.Friend();
                friend.setHospital_name(JsonUtils.getString(obj, "hospital_name"));
                friend.setJid(JsonUtils.getString(obj, "jid"));
                friend.setJob_title_name(JsonUtils.getString(obj, "job_title_name"));
                friend.setRealname(JsonUtils.getString(obj, "realname"));
                friend.setRelationship(JsonUtils.getInt(obj, "relationship"));
                friend.setRelationship_title(JsonUtils.getString(obj, "relationship_title"));
                friend.setUid(JsonUtils.getString(obj, "uid"));
                friend.setUser_photo_url(JsonUtils.getString(obj, "user_photo_url"));
                friendArrayList.add(friend);
            }
            friends.setFriendList(friendArrayList);
        } catch (Exception e) {
            AppLog.d("发现圈子 parse failed: " + e);
            // Covers an exception thrown before friends was assigned in this call. If an earlier
            // call left an object here, that object's list is emptied instead.
            if (friends != null) {
                friends.setFriendList(new ArrayList<NewFriends.Friend>());
            }
        }
    }

}
