/*
 * Builds a list of NotificationBean from the reply's data array, after recording code and message
 * in responseStatusData. Each element supplies string ids, a name, a photo URL and flags, two
 * integer types parsed from strings, and a creation time turned into display text through
 * TimeUtil. The empty catch ends parsing at the first exception, so the list keeps the beans added
 * before it.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;
import cn.zenmetro.abl.uitl.TimeUtil;

import com.zenmetro.doctor.c1x.beans.NotificationBean;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNotificationResponse extends BaseJsonResponse {

    /**
     * Null on a fresh instance when parsing fails before the list is created.
     */
    public List<NotificationBean> notificationBeans;
    public ResponseStatusData responseStatusData;

    @Override
    public void responseJsonResult(JSONObject jsonObject, int responseCode) {
        // 打印返回的json数据
        AppLog.d("消息通知" + jsonObject.toString());
        try {
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(jsonObject, "code");
            responseStatusData.resultMsg = JsonUtils.getString(jsonObject, "message");
            JSONArray dataArray = JsonUtils.getJSONArray(jsonObject, "data");
            notificationBeans = new ArrayList<NotificationBean>();
            for (int i = 0; i < dataArray.length(); i++) {
                NotificationBean notificationBean = new NotificationBean();

                JSONObject notiJsonObject = JsonUtils.getJSONObject(dataArray, i);
                notificationBean.setId(JsonUtils.getString(notiJsonObject, "id"));
                notificationBean.setFeed_id(JsonUtils.getString(notiJsonObject, "feed_id"));
                notificationBean.setOperation_uid(JsonUtils.getString(notiJsonObject, "operation_uid"));
                // create_time must be a decimal string that fits in a long, or Long.parseLong
                // throws and parsing stops at this element. The number passes through
                // TimeUtil.convert and then friendly_time1, so the bean holds formatted text and
                // not the raw value.
                notificationBean.setCreate_time(TimeUtil.friendly_time1(TimeUtil.convert(Long.parseLong(JsonUtils.getString(notiJsonObject, "create_time")))));
                notificationBean.setUser_photo_url(JsonUtils.getString(notiJsonObject, "user_photo_url"));
                // feed_type here and entity_type below also go through Integer.parseInt, so a
                // non-numeric value stops parsing the same way.
                notificationBean.setFeed_type(Integer.parseInt(JsonUtils.getString(notiJsonObject, "feed_type")));
                notificationBean.setEntity_id(JsonUtils.getString(notiJsonObject, "entity_id"));
                notificationBean.setEntity_type(Integer.parseInt(JsonUtils.getString(notiJsonObject, "entity_type")));
                notificationBean.setRealname(JsonUtils.getString(notiJsonObject, "realname"));
                notificationBean.setIsVip(JsonUtils.getString(notiJsonObject, "vip"));

                notificationBean.setUserType(JsonUtils.getInt(notiJsonObject, "utype"));
                notificationBean.setAudit_status(JsonUtils.getString(notiJsonObject, "audit_status"));

                // link_url is the only key that is checked for presence. Every other key is read
                // unconditionally.
                if (JsonUtils.has(notiJsonObject, "link_url")) {
                    notificationBean.setLink_url(JsonUtils.getString(notiJsonObject, "link_url"));
                }
                notificationBeans.add(notificationBean);
            }

        } catch (Exception e) {

        }
    }
}
