package com.zenmetro.doctor.c1x.procotol.response;

import android.text.TextUtils;

import cn.zenmetro.abl.network.BaseJsonResponse;

import com.zenmetro.doctor.c1x.beans.ResponseStatusData;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.json.JSONObject;
import org.json.XML;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetRoomUnreadResponse extends BaseJsonResponse {
    public ResponseStatusData responseStatusData;
    public RosterBean rosterBean;
    public Packet packet;

    @Override
    public void responseJsonResult(JSONObject jsonObject, int responseCode) {
        // 打印返回的json数据
        AppLog.e(jsonObject.toString());
        try {
            responseStatusData = new ResponseStatusData();
            responseStatusData.resultId = JsonUtils.getString(jsonObject, "code");
            responseStatusData.resultMsg = JsonUtils.getString(jsonObject, "message");
            JSONObject object = JsonUtils.getJSONObject(jsonObject, "data");
            rosterBean = new RosterBean();
            rosterBean.setGroupName(JsonUtils.getString(object, "room_jid"));
            rosterBean.setUnReadNum(JsonUtils.getInt(object, "unread_num"));
            JSONObject lastMsgObject = JsonUtils.getJSONObject(object, "last_msg");
            // time is divided by 1000 with integer division, e.g. 1500000000123 becomes
            // 1500000000.
            rosterBean.setLastTime(JsonUtils.getLong(lastMsgObject, "time") / 1000);

            AppLog.e(JsonUtils.getString(lastMsgObject, "message"));
            // The message holds XML text. It is converted to JSON only when non-empty, but the
            // packet parsing below runs regardless.
            if (!TextUtils.isEmpty(JsonUtils.getString(lastMsgObject, "message"))) {
                JSONObject msgObject = XML.toJSONObject(JsonUtils.getString(lastMsgObject, "message"));
                AppLog.e(msgObject.toString());
                JSONObject messageobj = JsonUtils.getJSONObject(msgObject, "message");
                rosterBean.setRecentMessage(JsonUtils.getString(messageobj, "body"));
                rosterBean.setSenderJid(JsonUtils.getString(messageobj, "from"));
                // "to" overwrites the group name set from room_jid above.
                rosterBean.setGroupName(JsonUtils.getString(messageobj, "to"));
                rosterBean.setId(JsonUtils.getString(messageobj, "id"));
                JSONObject extobj = JsonUtils.getJSONObject(messageobj, "ext");
                rosterBean.setActionType(JsonUtils.getInt(extobj, "actionType"));
                rosterBean.setMessageType(JsonUtils.getInt(extobj, "contentType"));
                JSONObject userobj = JsonUtils.getJSONObject(messageobj, "user");
                rosterBean.setHeadImage(JsonUtils.getString(userobj, "header"));
                rosterBean.setName(JsonUtils.getString(userobj, "name"));
            }
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = parserFactory.newPullParser();
            ByteArrayInputStream inStream;
            inStream = new ByteArrayInputStream(JsonUtils.getString(lastMsgObject, "message").getBytes("ISO-8859-1"));
            // setInput replaces any earlier input, so the parser reads the byte stream set on the
            // next line.
            xmlPullParser.setInput(new StringReader(JsonUtils.getString(lastMsgObject, "message")));
            xmlPullParser.setInput(inStream, "utf-8");
            xmlPullParser.nextTag();
            packet = PacketParserUtils.parseMessage(xmlPullParser);

        } catch (Exception e) {
            // Unlike the other responses, failures are logged. packet is assigned only when
            // parseMessage returns.
            AppLog.e(e.toString());
        }
    }
}
