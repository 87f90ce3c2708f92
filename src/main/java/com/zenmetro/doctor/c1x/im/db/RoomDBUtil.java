/*
 * Keeps group-chat rooms in the table behind RosterProvider.GROUPS_URI, with one row per room jid.
 * instertRoom and updateRoom stamp each row with the signed-in user's uid from SmackImpl, which
 * lets queryRoomList return only that account's rooms. queryRoom, checkSender and both delete
 * methods match on jid alone, so they see rooms of every account. Reads map the same column names
 * that the writes use.
 */
package com.zenmetro.doctor.c1x.im.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.smack.SmackImpl;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * sqlite 群聊room数据库
 * 
 */
public class RoomDBUtil {

    private static RoomDBUtil roomDBUtil;
    private Context mContext;
    /**
     * Shared by all instances and overwritten by each getInstance call.
     */
    private static ContentResolver mContentResolver;

    public RoomDBUtil(Context context) {
        mContext = context;
    }

    /**
     * 创建实例
     * 
     * @param context
     * @return
     */
    public static RoomDBUtil getInstance(Context context) {
        mContentResolver = context.getContentResolver();
        if (roomDBUtil == null) {
            return new RoomDBUtil(context);
        }
        return roomDBUtil;
    }

    String[] from = new String[] { "_id",
            "room_id", "jid",
            "name", "icon",
            "password", "create_time",
            "type" };

    /**
     * check room sender是否为存在
     */
    public boolean checkSender(String sender) {

        // True when at least one room row has this jid, whatever uid stored it.
        Cursor cursor = mContentResolver.query(RosterProvider.GROUPS_URI, null,
                "jid = ?", new String[] { sender  },
                null);
        boolean state = false;
        while (cursor.moveToNext()) {
            state = true;
        }
        cursor.close();
        return state;
    }

    /**
     * 添加room
     * 
     * @param data
     */
    public void instertRoom(RoomBean data) {
        // The uid column is written but not read back by queryRoom or queryRoomList; it is only
        // used as the filter in queryRoomList.
        ContentValues values = new ContentValues();

        values.put("room_id", data.getId());
        values.put("jid", data.getJid());
        values.put("name", data.getRoom_name());
        values.put("icon", data.getRoom_icon());
        values.put("password", data.getPassword());
        values.put("create_time", data.getCreate_time());
        values.put("type", data.getRoom_type());
        values.put("update_time", data.getUpdate_time());
        // The row belongs to the signed-in account, as queryRoomList expects.
        values.put("uid", SmackImpl.getUserUid());

        mContentResolver.insert(RosterProvider.GROUPS_URI, values);
    }

    /**
     * 删除room
     * 
     * @param jid
     */
    public void deleteRoom(String jid) {
        // Removes the room row for this jid under every uid.
        mContentResolver.delete(RosterProvider.GROUPS_URI,
                "jid = ?", new String[] { jid  });
    }

    /**
     * 删除jid以外的room
     * 
     * @param jid
     */
    public void deleteNotRoom(String jid) {
        // Removes every room row whose jid differs from the argument, so at most the rows for that
        // one room remain, across all accounts.
        mContentResolver.delete(RosterProvider.GROUPS_URI,
                "jid != ?", new String[] { jid  });
    }

    /**
     * 修改room
     * 
     * @param data
     */
    public void updateRoom(RoomBean data) {
        // Rewrites every column, uid included, so an updated row is moved to the account that is
        // signed in now.
        ContentValues values = new ContentValues();

        values.put("room_id", data.getId());
        values.put("jid", data.getJid());
        values.put("name", data.getRoom_name());
        values.put("icon", data.getRoom_icon());
        values.put("password", data.getPassword());
        values.put("create_time", data.getCreate_time());
        values.put("type", data.getRoom_type());
        values.put("update_time", data.getUpdate_time());
        values.put("uid", SmackImpl.getUserUid());

        // Rows are matched by the jid inside the bean, so an update cannot change a room's jid to
        // a different value.
        mContentResolver.update(RosterProvider.GROUPS_URI, values, "jid"
                + " = ?", new String[] { data.getJid()  });
    }

    /**
     * 查询room
     * 
     * @param jid
     * @return
     */
    public RoomBean queryRoom(String jid) {
        RoomBean mRoom = null;
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(RosterProvider.GROUPS_URI, null,
                    "jid = ? ", new String[] { jid  },
                    null);

            // With no rows, the result stays null and the count is logged; with several rows, only
            // the first is used.
            if (cursor.getCount() > 0) {
                mRoom = new RoomBean();
                // The RoomBean already exists at this point, so an exception while reading columns
                // returns a partly filled bean instead of null.
                if (cursor.moveToFirst()) {

                    mRoom.setId(cursor.getString(cursor
                            .getColumnIndex("room_id")));
                    mRoom.setJid(cursor.getString(cursor
                            .getColumnIndex("jid")));
                    mRoom.setRoom_name(cursor.getString(cursor
                            .getColumnIndex("name")));
                    mRoom.setRoom_icon(cursor.getString(cursor
                            .getColumnIndex("icon")));
                    mRoom.setCreate_time(cursor.getString(cursor
                            .getColumnIndex("create_time")));
                    mRoom.setPassword(cursor.getString(cursor
                            .getColumnIndex("password")));
                    mRoom.setRoom_type(cursor.getString(cursor
                            .getColumnIndex("type")));
                    mRoom.setUpdate_time(cursor.getString(cursor
                            .getColumnIndex("update_time")));
                }
            } else {
                AppLog.e("cursor.getCount() --- " + cursor.getCount());
            }

        } catch (Exception e) {
        } finally {
            cursor.close();
        }
        return mRoom;
    }

    /**
     * 查询room列表
     * 
     * @param uid
     * @return
     */
    public List<RoomBean> queryRoomList(String uid) {
        List<RoomBean> list_Room = new ArrayList<RoomBean>();
        // A null or empty uid skips the query and returns an empty list.
        if (!TextUtils.isEmpty(uid)) {
            Cursor cursor = null;
            try {
                cursor = mContentResolver.query(RosterProvider.GROUPS_URI, null,
                        "uid = ? ", new String[] { uid  }, null);
                if (cursor.getCount() == 0) {
                    AppLog.e("cursor.getCount() == 0");
                } else {
                    cursor.moveToFirst();
                    // moveToFirst followed by isAfterLast visits each row once; moveToNext at the
                    // end of the body is what moves the loop forward.
                    while (!cursor.isAfterLast()) {
                        RoomBean mRoom = new RoomBean();

                        mRoom.setId(cursor.getString(cursor
                                .getColumnIndex("room_id")));
                        mRoom.setJid(cursor.getString(cursor
                                .getColumnIndex("jid")));
                        mRoom.setRoom_name(cursor.getString(cursor
                                .getColumnIndex("name")));
                        mRoom.setRoom_icon(cursor.getString(cursor
                                .getColumnIndex("icon")));
                        mRoom.setCreate_time(cursor.getString(cursor
                                .getColumnIndex("create_time")));
                        mRoom.setPassword(cursor.getString(cursor
                                .getColumnIndex("password")));
                        mRoom.setRoom_type(cursor.getString(cursor
                                .getColumnIndex("type")));
                        mRoom.setUpdate_time(cursor.getString(cursor
                                .getColumnIndex("update_time")));

                        list_Room.add(mRoom);

                        cursor.moveToNext();
                    }
                }

            } catch (Exception e) {
            } finally {
                // Closes the cursor after a normal pass or a swallowed exception; in the second
                // case, the list holds the rooms read before the failure.
                cursor.close();
            }
        }

        return list_Room;
    }

}
