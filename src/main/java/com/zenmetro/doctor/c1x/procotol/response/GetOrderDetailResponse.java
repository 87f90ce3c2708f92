/*
 * Parses an order-detail reply into one OrderBean with optional info sections and an optional
 * comment block. Code and message go into responseStatusData, which callers can read only through
 * its getter. Each info element becomes an OrderInfo, and its optional items array becomes
 * ServerTypeBean name/price pairs. Nothing here catches exceptions, so any failure reaches the
 * caller of responseJsonResult.
 */
package com.zenmetro.doctor.c1x.procotol.response;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.CommentBean;
import com.zenmetro.doctor.c1x.beans.OrderBean;
import com.zenmetro.doctor.c1x.beans.OrderInfo;
import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.im.bean.ServerTypeBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetOrderDetailResponse extends BaseJsonResponse {

    public OrderBean orderBean;

    private ResponseStatusData responseStatusData;

    @Override
    public void responseJsonResult(JSONObject jsonObject, int responseCode) {
        // 打印返回的json数据
        AppLog.d(jsonObject.toString());
        responseStatusData = new ResponseStatusData();
        responseStatusData.resultId = JsonUtils.getString(jsonObject, "code");
        responseStatusData.resultMsg = JsonUtils.getString(jsonObject, "message");
        // has is called on dataObject right away, so if getJSONObject yields null here, the next
        // check throws a NullPointerException.
        JSONObject dataObject = JsonUtils.getJSONObject(jsonObject, "data");
        // The bean is created before the optional sections are read. A reply without info or
        // comments still yields a bean, with its order info and comment left unset.
        orderBean = new OrderBean();
        if (dataObject.has("info")) {
            JSONArray jsonArray = JsonUtils.getJSONArray(dataObject, "info");
            List<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
            for (int i = 0; i < jsonArray.length(); i++) {
                OrderInfo orderInfo = new OrderInfo();

                JSONObject infoObject = JsonUtils.getJSONObject(jsonArray, i);

                if (infoObject.has("title")) {
                    orderInfo.setTitle(JsonUtils.getString(infoObject, "title"));
                }

                // An info entry without items gets no server type list, and one without title gets
                // no title. Both are still added to orderInfos.
                if (infoObject.has("items")) {
                    JSONArray itemArray = JsonUtils.getJSONArray(infoObject, "items");
                    List<ServerTypeBean> serverTypeBeans = new ArrayList<ServerTypeBean>();
                    for (int j = 0; j < itemArray.length(); j++) {
                        JSONObject itemObject = JsonUtils.getJSONObject(itemArray, j);
                        ServerTypeBean serverTypeBean = new ServerTypeBean();
                        // key becomes the name and value becomes the price, both as strings. For
                        // example {key: A, value: 10} gives name A and price "10".
                        serverTypeBean.setName(JsonUtils.getString(itemObject, "key"));
                        serverTypeBean.setPrice(JsonUtils.getString(itemObject, "value"));
                        serverTypeBeans.add(serverTypeBean);
                    }
                    orderInfo.setServerTypeBean(serverTypeBeans);
                }

                orderInfos.add(orderInfo);
            }
            orderBean.setOrderInfo(orderInfos);
        }

        if (dataObject.has("comments")) {

            JSONObject commentsObject = JsonUtils.getJSONObject(dataObject, "comments");
            CommentBean commentBean = new CommentBean();
            commentBean.setTitle(JsonUtils.getString(commentsObject, "title"));
            // comments.title is read without a presence check, but items is optional. When
            // present, items is a single object, not an array, so it gives exactly one comment
            // text and one score.
            if (commentsObject.has("items")) {

                JSONObject itemsObject = JsonUtils.getJSONObject(commentsObject, "items");
                commentBean.setComContent(JsonUtils.getString(itemsObject, "comment"));
                commentBean.setScore(JsonUtils.getString(itemsObject, "score"));
            }
            orderBean.setCommentBean(commentBean);
        }
    }

    public ResponseStatusData getResponseStatusData() {
        return responseStatusData;
    }
}
