/*
 * Wraps a content provider of chat-list rows (one per direct contact or group room) with insert,
 * update, delete and lookup calls keyed by the signed-in user's id. getInstance must run first
 * because it stores the ContentResolver in a static field that every other method reads. Each
 * single-row call picks its match rule from the jid: a jid containing "conference" is a group room
 * matched on roster_group, and any other jid is a direct contact matched on jid with an empty
 * roster_group. The current user's id comes from the stored doctor profile, or else from the
 * stored hospital profile.
 */
package com.zenmetro.doctor.c1x.im.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class RosterDBUtil {
    /**
     * Static and overwritten by every getInstance call, so all instances share the resolver from
     * the most recent context passed in.
     */
    private static ContentResolver mContentResolver;
    private static RosterDBUtil rosterDBUtil;
    private Context mContext;

    String[] from = new String[] { "_id", "uid", "jid", "roster_head", "roster_name", "roster_message", "roster_time", "roster_count", "roster_type", "message_type", "action_type",
            "list_type"};

    public RosterDBUtil(Context mContext) {
        this.mContext = mContext;
    }

    public DoctorBean getDoctorBean() {
    	return (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
    }

    public HospitalBean getHospitalBean() {
    	return (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
    }

    /**
     * Prefers the doctor id and falls back to the hospital id, so it assumes one of the two
     * profiles has been saved before any query runs.
     */
    private String getUserUid() {
    	if(getDoctorBean() != null){
    		return getDoctorBean().getId();
    	}else{
    		return getHospitalBean().getId();
    	}
    }

    /**
     * Refreshes the shared resolver on every call. Since rosterDBUtil is not assigned here, the
     * first branch returns a fresh object each time.
     */
    public static RosterDBUtil getInstance(Context context) {
        mContentResolver = context.getContentResolver();
        if (rosterDBUtil == null) {
            return new RosterDBUtil(context);
        } else {
            return rosterDBUtil;
        }
    }

    /**
     * Returns true when at least one matching row exists for the current user. The while loop only
     * flips the flag, so two matching rows give the same answer as one.
     */
    public boolean checkSender(String jid) {
    	String selection;
    	Cursor c;
    	if(jid.contains("conference")){
        	selection = "roster_group = ? AND uid = ?";
        	c = mContentResolver.query(RosterProvider.CONTENT_URI, null, selection, new String[] { jid, getUserUid() }, null);
    	}else{
        	// The roster_group = '' condition keeps a person's direct chat row apart from rows
        	// that name the same jid under a group room.
        	selection = "jid = ? AND uid = ? AND roster_group = ''";
        	c = mContentResolver.query(RosterProvider.CONTENT_URI, null, selection, new String[] { jid, getUserUid() }, null);
    	}
        boolean result = false;
        while (c.moveToNext()) {
            result = true;
        }
        c.close();
        return result;
    }

    /**
     * Writes every bean field as a new row. status_mode is always written as 0, and packet_id
     * takes the bean's id.
     */
    public void instertRoster(RosterBean roster) {
        ContentValues values = new ContentValues();
        values.put("packet_id", roster.getId());
        values.put("uid", roster.getUid());
        values.put("jid", roster.getSenderJid());
        values.put("roster_head", roster.getHeadImage());
        values.put("roster_name", roster.getName());
        values.put("roster_message", roster.getRecentMessage());
        values.put("roster_time", roster.getLastTime());
        values.put("roster_count", roster.getUnReadNum());
        values.put("roster_type", roster.getType());
        values.put("message_type", roster.getMessageType());
        values.put("media_type", roster.getMediaType());
        values.put("action_type", roster.getActionType());
        values.put("is_fromme", roster.getIsFromme());
        values.put("status_mode", 0);
        values.put("list_type", roster.getListType());
        values.put("roster_group", roster.getGroupName());
        mContentResolver.insert(RosterProvider.CONTENT_URI, values);
    }

    /**
     * Uses the same jid-based rule as checkSender, so it removes either the room row or the direct
     * row for the current user, never both.
     */
    public void deleteRoster(String jid) {
    	//验证是否是本人或群的好友账号（验证是否有关联）
    	String selection;
    	if(jid.contains("conference")){
        	selection = "roster_group = ? AND uid = ?";
        	mContentResolver.delete(RosterProvider.CONTENT_URI, selection, new String[] { jid, getUserUid() });
    	}else{
        	selection = "jid = ? AND uid = ? AND roster_group = ''";
        	mContentResolver.delete(RosterProvider.CONTENT_URI, selection, new String[] { jid, getUserUid() });
    	}
    }

    /**
     * Unlike the other methods, this one decides group versus direct from the bean's group name
     * rather than from the jid. For example, a bean with group name "room1" updates the row where
     * roster_group = "room1", even if its sender jid has no "conference" in it.
     */
    public void updateRoster(RosterBean roster) {
    	String selection;
    	String[] selectionArgs;

    	//验证是否是群的好友账号（验证是否有关联）
    	if(TextUtils.isEmpty(roster.getGroupName())){
        	selection = "jid = ? AND uid = ? AND roster_group = ''";
        	selectionArgs = new String[] { roster.getSenderJid(), getUserUid() };
    	}else{
        	selection = "roster_group = ? AND uid = ?";
        	selectionArgs = new String[] { roster.getGroupName(), getUserUid() };
    	}
        ContentValues values = new ContentValues();
        values.put("packet_id", roster.getId());
        values.put("uid", roster.getUid());
        values.put("jid", roster.getSenderJid());
        values.put("roster_head", roster.getHeadImage());
        values.put("roster_name", roster.getName());
        values.put("roster_message", roster.getRecentMessage());
        values.put("roster_time", roster.getLastTime());
        values.put("roster_count", roster.getUnReadNum());
        values.put("roster_type", roster.getType());
        values.put("message_type", roster.getMessageType());
        values.put("media_type", roster.getMediaType());
        values.put("action_type", roster.getActionType());
        values.put("is_fromme", roster.getIsFromme());
        values.put("status_mode", 0);
        values.put("list_type", roster.getListType());
        values.put("roster_group", roster.getGroupName());
        mContentResolver.update(RosterProvider.CONTENT_URI, values, selection, selectionArgs);
    }

    /**
     * Filters by the caller's uid rather than the signed-in user. Returns null when nothing
     * matches; otherwise it fills the bean from the first matching row only.
     */
    public RosterBean queryRoster(String jid, String uid) {
    	String selection;
    	
    	//验证是否是群的好友账号（验证是否有关联）
    	if(jid.contains("conference")){
        	selection = "roster_group = ? AND uid = ?";
    	}else{
        	selection = "jid = ? AND uid = ? AND roster_group = ''";
    	}
        Cursor c = mContentResolver.query(RosterProvider.CONTENT_URI, null, selection, new String[] { jid, uid}, null);
        c.moveToFirst();
        RosterBean roster = null;
        if (c.getCount() > 0) {
            roster = new RosterBean();
            if (c.moveToFirst()) {
                roster.setId(c.getString(c.getColumnIndex("packet_id")));
                roster.setUid(c.getString(c.getColumnIndex("uid")));
                roster.setSenderJid(c.getString(c.getColumnIndex("jid")));
                roster.setHeadImage(c.getString(c.getColumnIndex("roster_head")));
                roster.setName(c.getString(c.getColumnIndex("roster_name")));
                roster.setRecentMessage(c.getString(c.getColumnIndex("roster_message")));
                // roster_time is read as a string and parsed as a long. A non-numeric value throws
                // here, and this method does not catch it.
                roster.setLastTime(Long.parseLong(c.getString(c.getColumnIndex("roster_time"))));
                roster.setUnReadNum(c.getInt(c.getColumnIndex("roster_count")));
                roster.setType(c.getInt(c.getColumnIndex("roster_type")));
                roster.setMessageType(c.getInt(c.getColumnIndex("message_type")));
                roster.setMediaType(c.getInt(c.getColumnIndex("media_type")));
                roster.setActionType(c.getInt(c.getColumnIndex("action_type")));
                roster.setListType(c.getInt(c.getColumnIndex("list_type")));
                roster.setIsFromme(c.getInt(c.getColumnIndex("is_fromme")));
                roster.setGroupName(c.getString(c.getColumnIndex("roster_group")));
            }
        }
        c.close();
        return roster;
    }

    /**
     * Collects every row for the uid with the given list_type, in the provider's default order. An
     * empty uid skips the query and returns an empty list.
     */
    public List<RosterBean> queryRosterList(String uid, int list_type) {
        List<RosterBean> mRosterList = new ArrayList<RosterBean>();
        Cursor c = null;
        if(!TextUtils.isEmpty(uid)){
	        try {
	        	c = mContentResolver.query(RosterProvider.CONTENT_URI, null, "uid = ? AND list_type = ?", new String[] { uid, String.valueOf(list_type)}, null);
	        	c.moveToFirst();
	        	if (c.getCount() > 0) {
	        		RosterBean roster;
	        		c.moveToFirst();
	        		while (!c.isAfterLast()) {
	        			roster = new RosterBean();
	        			roster.setId(c.getString(c.getColumnIndex("packet_id")));
	        			roster.setUid(c.getString(c.getColumnIndex("uid")));
	        			roster.setSenderJid(c.getString(c.getColumnIndex("jid")));
	        			roster.setHeadImage(c.getString(c.getColumnIndex("roster_head")));
	        			roster.setName(c.getString(c.getColumnIndex("roster_name")));
	        			roster.setRecentMessage(c.getString(c.getColumnIndex("roster_message")));
	        			roster.setLastTime(Long.parseLong(c.getString(c.getColumnIndex("roster_time"))));
	        			roster.setUnReadNum(c.getInt(c.getColumnIndex("roster_count")));
	        			roster.setType(c.getInt(c.getColumnIndex("roster_type")));
	        			roster.setMessageType(c.getInt(c.getColumnIndex("message_type")));
	        			roster.setMediaType(c.getInt(c.getColumnIndex("media_type")));
	        			roster.setActionType(c.getInt(c.getColumnIndex("action_type")));
	        			roster.setListType(c.getInt(c.getColumnIndex("list_type")));
	        			roster.setIsFromme(c.getInt(c.getColumnIndex("is_fromme")));
	        			roster.setGroupName(c.getString(c.getColumnIndex("roster_group")));
	        			mRosterList.add(roster);
	        			c.moveToNext();
	        		}
	        	}else{
					AppLog.e("cursor.getCount() ===" + c.getCount());
	        	}
	        } catch (Exception e) {
	        }finally {
				c.close();
			}
        }

        return mRosterList;
    }

    /**
     * Sums the unread counts across all of the user's rows whose media_type differs from deal_msg.
     * For example, counts 2 and 3 plus a row of 5 with media_type equal to deal_msg give 5.
     */
    public int getUnReadCount(String uid, int deal_msg) {
    	int unReadCount = 0;
    	Cursor c = null;
        if(!TextUtils.isEmpty(uid)){
        	try {
				c = mContentResolver.query(RosterProvider.CONTENT_URI, new String[] { "sum(roster_count)"}, "uid = ? AND media_type != ?", new String[] { uid, String.valueOf(deal_msg)}, null);
	        	c.moveToFirst();
	        	// The aggregate query yields a single row, so column 0 holds the sum. Any failure
	        	// leaves the result at 0.
	        	unReadCount = c.getInt(0);
			} catch (Exception e) {
			}finally {
				c.close();
			}
        }
        return unReadCount;
    }

    /**
     * Takes the last row the provider returns for this room, since no sort order is given. Only
     * the id, message and time are filled in.
     */
    public RosterBean getLastRoster(String uid, String roomJid) {
    	Cursor c = null;
    	RosterBean roster = null;
        if(!TextUtils.isEmpty(uid)){
        	try {
				c = mContentResolver.query(RosterProvider.CONTENT_URI, null, "uid = ? AND roster_group = ?", new String[] { uid, roomJid}, null);
	    		c.moveToLast();
	    		// The bean is created before the column reads. With no matching rows, moveToLast
	    		// fails, the read throws and is caught, and an empty bean is returned rather than
	    		// null. Null comes back only for an empty uid.
	    		roster = new RosterBean();
	    		roster.setId(c.getString(c.getColumnIndex("packet_id")));
				roster.setRecentMessage(c.getString(c.getColumnIndex("roster_message")));
				roster.setLastTime(Long.parseLong(c.getString(c.getColumnIndex("roster_time"))));
			} catch (Exception e) {
			}finally {
				if (c != null) {
					c.close();
				}
			}
        }
		return roster;
    }

}
