/*
 * Stores and reads chat messages through a content provider at ChatProvider.CONTENT_URI, mapping
 * each ChatMessage field to a column and back. Inserts write one row per message, and the query
 * methods rebuild ChatMessage objects from rows with the same column names, so renaming a column
 * means changing the insert and both readers together. A jid that contains "conference" is treated
 * as a group, matched on group_name; any other jid is a one-to-one chat, matched on jid with an
 * empty group_name. Every instance shares the static resolver that getInstance sets.
 */
package com.zenmetro.doctor.c1x.im.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmetro.doctor.c1x.im.bean.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Sqlite 聊天数据库
 * 
 */
public class ChatDBUtil {

    private static ChatDBUtil chatDBUtil;
    private Context mContext;
    /**
     * Static and shared by every instance, so all queries use the resolver from whichever context
     * was passed to getInstance last.
     */
    private static ContentResolver mContentResolver;

    private static final String[] PROJECTION_FROM = new String[] {
            "_id",
            "date", "from_me",
            "jid", "message",
            "sender_name", "sender_header",
            "read", "action_type",
            "content_type",

            "att_url", "thumb_url",
            "native_url", "file_width",
            "file_height", "pid",
            "user_type", "caseid",
            "patient_name", "patient_header" };

    public ChatDBUtil(Context context) {
        mContext = context;
    }

    /**
     * 创建实例
     * 
     * @param context
     * @return
     */
    public static ChatDBUtil getInstance(Context context) {
        // The resolver is replaced on every call, before the null check, so even an instance built
        // earlier switches to this context's resolver.
        mContentResolver = context.getContentResolver();
        if (chatDBUtil == null) {
            return new ChatDBUtil(context);
        }
        return chatDBUtil;
    }

    /**
     * 检查是够有packet_id
     * 
     * @param packet_id
     * @param uid
     * @return
     */
    public boolean checkPacketId(String packet_id, String uid) {
        // Both pid and uid must match, so the same packet id stored under another account does not
        // count.
        Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI, null,
                "pid = ? AND uid = ?",
                new String[] { packet_id, uid }, null);
        boolean state = false;
        // Any matching row sets the result to true; the loop walks every row, but the count of
        // rows does not change the answer.
        while (cursor.moveToNext()) {
            state = true;
        }
        cursor.close();
        return state;
    }

    /**
     * 添加消息到数据库
     * 
     * @param _data
     */
    public void insterChatMessage(ChatMessage _data) {
        // Each key here is a column that queryChatMessages and getLastMessage read back by name,
        // so the two sides must keep the same spelling.
        ContentValues _values = new ContentValues();
        _values.put("pid", _data.getMessageId());
        _values.put("from_me", _data.getIsfromme());
        _values.put("jid", _data.getSenderJid());
        _values.put("sender_header", _data.getHeader());
        _values.put("sender_name", _data.getName());
        _values.put("message", _data.getMessageContent());
        _values.put("action_type", _data.getAction());
        _values.put("date", _data.getDateCreated());
        _values.put("content_type", _data.getMessageType());/* 消息类型 */

        _values.put("media_type", _data.getMediaType());
        _values.put("uid", _data.getUid());
        _values.put("user_type", _data.getUserType());
        _values.put("native_url", _data.getFilePath());
        _values.put("att_url", _data.getFileUrl());
        _values.put("thumb_url", _data.getFileThumbUrl());
        _values.put("voice_duration", _data.getDuration());
        
        _values.put("file_height", _data.getVideo_height());
        _values.put("file_width", _data.getVideo_width());
        _values.put("group_name", _data.getGroupName());
        _values.put("read", _data.getImState());
        _values.put("caseid", _data.getCid());
        _values.put("patient_name", _data.getPatient_name());
        _values.put("patient_header", _data.getPatient_header());
        // The row is written even if a row with the same pid already exists; callers can use
        // checkPacketId first to avoid duplicates.
        mContentResolver.insert(ChatProvider.CONTENT_URI, _values);
    }

    /**
     * 删除聊天数据库消息
     * 
     * @param jid
     */
    public void deleteChats(String jid) {
        String whereEqualChatName;
        if (jid.contains("conference")) {
            whereEqualChatName = "group_name = ? ";
        } else {
            whereEqualChatName = "jid = ?" + " AND "
                    + "group_name = ''";
        }
        mContentResolver.delete(ChatProvider.CONTENT_URI, whereEqualChatName, new String[] { jid });
    }

    /**
     * 查询数据
     * 
     * @param uid
     * @param jid
     * @return
     */
    public List<ChatMessage> queryChatMessages(String uid, String jid) {
        List<ChatMessage> list_chatmessage = new ArrayList<ChatMessage>();

        Cursor cursor = null;
        try {
            String whereEqualChatName;
            // The two selection strings must keep the jid placeholder before the uid placeholder,
            // because the argument array below is always { jid, uid }.
            if (jid.contains("conference")) {
                whereEqualChatName = "group_name = ? AND "
                        + "uid = ?";
            } else {
                whereEqualChatName = "jid = ? AND "
                        + "uid = ? AND "
                        + "group_name = ''";
            }
            // Rows come back newest first by the date column, not by insertion order.
            cursor = mContentResolver.query(ChatProvider.CONTENT_URI, null,
                    whereEqualChatName, new String[] { jid, uid },
                    "date DESC ");
            // Returns an empty list when nothing matches; if reading a row throws, the empty catch
            // keeps the rows already added and returns them.
            while (cursor.moveToNext()) {
                ChatMessage mCM = new ChatMessage();
                mCM.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                mCM.setMessageId(cursor.getString(cursor
                        .getColumnIndex("pid")));
                mCM.setSenderJid(cursor.getString(cursor.getColumnIndex("jid")));
                mCM.setHeader(cursor.getString(cursor
                        .getColumnIndex("sender_header")));
                mCM.setName(cursor.getString(cursor.getColumnIndex("sender_name")));
                mCM.setMessageContent(cursor.getString(cursor
                        .getColumnIndex("message")));
                mCM.setAction(cursor.getInt(cursor.getColumnIndex("action_type")));
                mCM.setDateCreated(cursor.getLong(cursor.getColumnIndex("date")));
                mCM.setMessageType(cursor.getInt(cursor
                        .getColumnIndex("content_type")));/* 消息类型 */

                mCM.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));
                mCM.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                mCM.setUserType(cursor.getInt(cursor.getColumnIndex("user_type")));
                mCM.setGroupName(cursor.getString(cursor
                        .getColumnIndex("group_name")));
                mCM.setImState(cursor.getInt(cursor.getColumnIndex("read")));
                mCM.setFilePath(cursor.getString(cursor
                        .getColumnIndex("native_url")));
                mCM.setFileUrl(cursor.getString(cursor.getColumnIndex("att_url")));
                mCM.setFileThumbUrl(cursor.getString(cursor
                        .getColumnIndex("thumb_url")));
                mCM.setDuration(cursor.getLong(cursor
                        .getColumnIndex("voice_duration")));
                
                mCM.setVideo_height(cursor.getInt(cursor
                        .getColumnIndex("file_height")));
                mCM.setVideo_width(cursor.getInt(cursor
                        .getColumnIndex("file_width")));
                
                mCM.setCid(cursor.getString(cursor.getColumnIndex("caseid")));
                mCM.setPatient_name(cursor.getString(cursor
                        .getColumnIndex("patient_name")));
                mCM.setPatient_header(cursor.getString(cursor
                        .getColumnIndex("patient_header")));

                list_chatmessage.add(mCM);
            }

        } catch (Exception e) {
        } finally {
            // Runs on both normal exit and a caught exception, so the cursor is closed in either
            // case.
            cursor.close();
        }
        return list_chatmessage;
    }

    /**
     * 获取最新的一条数据，没有数据时返回null
     * 
     * @param jid
     * @return
     */
    public ChatMessage getLastMessage(String jid) {
        ChatMessage mCM = null;
        Cursor cursor = null;

        try {

            // Filters on jid alone, with no uid or group_name check. The limit is appended to the
            // sort clause, so at most one row comes back: the one with the highest _id, which is
            // the most recently inserted row even if its date is older.
            cursor = mContentResolver.query(ChatProvider.CONTENT_URI, null,
                    "jid = ?", new String[] { jid  }, "_id DESC LIMIT 0,1");

            while (cursor.moveToNext()) {
                // Unlike queryChatMessages, this does not copy _id or the read state, so those
                // stay at ChatMessage defaults on the returned object.
                mCM = new ChatMessage();
                mCM.setMessageId(cursor.getString(cursor
                        .getColumnIndex("pid")));
                mCM.setSenderJid(cursor.getString(cursor.getColumnIndex("jid")));
                mCM.setHeader(cursor.getString(cursor
                        .getColumnIndex("sender_header")));
                mCM.setName(cursor.getString(cursor.getColumnIndex("sender_name")));
                mCM.setMessageContent(cursor.getString(cursor
                        .getColumnIndex("message")));
                mCM.setAction(cursor.getInt(cursor.getColumnIndex("action_type")));
                mCM.setDateCreated(cursor.getLong(cursor.getColumnIndex("date")));
                mCM.setMessageType(cursor.getInt(cursor
                        .getColumnIndex("content_type")));/* 消息类型 */

                mCM.setMediaType(cursor.getInt(cursor.getColumnIndex("media_type")));
                mCM.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                mCM.setUserType(cursor.getInt(cursor.getColumnIndex("user_type")));
                mCM.setGroupName(cursor.getString(cursor
                        .getColumnIndex("group_name")));
                mCM.setFilePath(cursor.getString(cursor
                        .getColumnIndex("native_url")));
                mCM.setFileUrl(cursor.getString(cursor.getColumnIndex("att_url")));
                mCM.setFileThumbUrl(cursor.getString(cursor
                        .getColumnIndex("thumb_url")));
                mCM.setDuration(cursor.getLong(cursor
                        .getColumnIndex("voice_duration")));
                
                mCM.setVideo_height(cursor.getInt(cursor
                        .getColumnIndex("file_height")));
                mCM.setVideo_width(cursor.getInt(cursor
                        .getColumnIndex("file_width")));
                
                mCM.setCid(cursor.getString(cursor.getColumnIndex("caseid")));
                mCM.setPatient_name(cursor.getString(cursor
                        .getColumnIndex("patient_name")));
                mCM.setPatient_header(cursor.getString(cursor
                        .getColumnIndex("patient_header")));
            }

        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        // null when no row matched or when the query threw before a row was read.
        return mCM;
    }
}
