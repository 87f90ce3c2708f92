/*
 * Reads and writes contact rows for doctors and patients through the content provider at
 * RosterProvider.USERS_URI, matching rows by the jid column. getInstance stores the context's
 * ContentResolver in a static field that every query, insert, update and delete uses, so it must
 * run before any of them. The constructor alone does not set that field. Insert and update map a
 * DoctorBean to type 2 or a SickBean to type 1 with the same columns, and queryUser uses the
 * stored type to rebuild the matching bean.
 */
package com.zenmetro.doctor.c1x.im.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.utils.AppLog;

public class UsersDBUtil {
    private static UsersDBUtil usersDBUtil;
    private Context mContext;

    /**
     * Static, so the resolver from the latest getInstance call is shared by every instance.
     */
    private static ContentResolver mContentResolver;
    public UsersDBUtil(Context context) {
        this.mContext = context;
    }

    public static UsersDBUtil getInstance(Context context) {
        mContentResolver = context.getContentResolver();
        // usersDBUtil is never assigned here, so every call returns a new instance.
        return usersDBUtil == null ? new UsersDBUtil(context) : usersDBUtil;
    }

    /*判断是否 存在该用户*/
    public boolean checkSender(String jid){
        // True when one or more rows carry this jid, so duplicate rows still give true and no rows
        // give false; the loop walks all rows although the first already decides the result.
        Cursor c = mContentResolver.query(RosterProvider.USERS_URI, null, "jid = ?", new String[]{jid}, null);
        boolean isExist = false ;
        while (c.moveToNext()){
            isExist = true;
        }
        c.close();
        return isExist;
    }

    /*插入用户*/
    public void instertUser(DoctorBean DoBean , SickBean SiBean){
        // When both beans are given the doctor wins; when both are null, empty values are passed
        // to insert. Only doctor rows get audit_status.
        ContentValues values = new ContentValues();
        if (DoBean != null){
            values.put("uid", DoBean.getId());
            values.put("jid", DoBean.getJid());
            values.put("name", DoBean.getDocName());
            values.put("head", DoBean.getDocHeadUrl());
            // type 2 marks a doctor row, which queryUser turns back into a DoctorBean.
            values.put("type", 2);
            values.put("audit_status", DoBean.getAudit_status());
            values.put("update_time", DoBean.getLastUpdateTime());
        }else if (SiBean != null ){
            values.put("uid", SiBean.getId());
            values.put("jid", SiBean.getJid());
            values.put("name", SiBean.getNickName());
            values.put("head", SiBean.getHeadImageUrl());
            // type 1 marks a patient row, which queryUser turns back into a SickBean.
            values.put("type", 1);
            values.put("update_time", SiBean.getUpdateTime());
        }
        mContentResolver.insert(RosterProvider.USERS_URI, values);
    }
    /*删除用户*/
    public void deleteUser(String mSender){
        mContentResolver.delete(RosterProvider.USERS_URI, "jid = ?", new String[]{mSender});
    }

    /**
     * Removes every row whose jid differs from mSender, leaving only that user's rows.
     */
    public void deleteNotUser(String mSender){
        mContentResolver.delete(RosterProvider.USERS_URI, "jid != ?", new String[]{mSender});
    }
    /*更新用户*/
    public void updateUser(DoctorBean DoBean ,SickBean SiBean){
        // Writes the same columns as instertUser to the rows with the bean's jid; the doctor wins
        // when both beans are given, and jid stays null when neither is.
        ContentValues values = new ContentValues();
        String jid = null;
        if (DoBean != null){
            jid = DoBean.getJid();
            values.put("uid", DoBean.getId());
            values.put("jid", DoBean.getJid());
            values.put("name", DoBean.getDocName());
            values.put("head", DoBean.getDocHeadUrl());
            values.put("type", 2);
            values.put("audit_status", DoBean.getAudit_status());
            values.put("update_time", DoBean.getLastUpdateTime());
        }else if (SiBean != null ){
            jid = SiBean.getJid();
            values.put("uid", SiBean.getId());
            values.put("jid", SiBean.getJid());
            values.put("name", SiBean.getNickName());
            values.put("head", SiBean.getHeadImageUrl());
            values.put("type", 1);
            values.put("update_time", SiBean.getUpdateTime());
        }
        mContentResolver.update(RosterProvider.USERS_URI, values, "jid = ?", new String[]{jid});
    }


    /*查询用户*/
    public Object queryUser(String jid) {
        Object obj = null;
        SickBean SiBean = null;
        Cursor cursor = null;
        cursor = mContentResolver.query(RosterProvider.USERS_URI, null, "jid = ? ", new String[]{jid}, null);
        if (cursor.getCount() > 0) {
            // Only the first matching row is read; any duplicates are ignored.
            if (cursor.moveToFirst()) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                DoctorBean DoBean = null;
                // A type other than 1 or 2 leaves both beans null, so null is returned.
                if (type == 1) {
                    SiBean = new SickBean();
                    SiBean.setId(cursor.getString(cursor.getColumnIndex("uid")));
                    SiBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
                    SiBean.setNickName(cursor.getString(cursor.getColumnIndex("name")));
                    SiBean.setHeadImageUrl(cursor.getString(cursor.getColumnIndex("head")));
                    // update_time is read as a String for patients but as a long for doctors.
                    SiBean.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
                } else if (type == 2) {
                    DoBean = new DoctorBean();
                    DoBean.setId(cursor.getString(cursor.getColumnIndex("uid")));
                    DoBean.setJid(cursor.getString(cursor.getColumnIndex("jid")));
                    DoBean.setDocName(cursor.getString(cursor.getColumnIndex("name")));
                    DoBean.setDocHeadUrl(cursor.getString(cursor.getColumnIndex("head")));
                    DoBean.setAudit_status(cursor.getInt(cursor.getColumnIndex("audit_status")));
                    DoBean.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex("update_time")));
                    obj = DoBean;
                }
            }
        }else {
            AppLog.e("cursor.getCount() --- "+cursor.getCount());
        }
        cursor.close();
        // Gives the DoctorBean when one was built, otherwise the SickBean, otherwise null, so
        // callers must check the runtime type.
        return obj==null?(SiBean!=null?SiBean:null):obj;
    }

}
