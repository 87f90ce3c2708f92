/*
 * When a room's subject changes, the new subject becomes the display name in two places: the
 * stored room row and the current user's roster entry for that room. Both rows are read fresh from
 * their databases on each event. Each one is updated only if it exists. The two list-refresh
 * broadcasts depend on the roster row alone, so renaming only the room row sends no broadcast.
 */
package com.zenmetro.doctor.c1x.im.listener;

import android.content.Intent;

import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.RoomDBUtil;
import com.zenmetro.doctor.c1x.im.db.RosterDBUtil;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.im.smack.SmackImpl;

import org.jivesoftware.smackx.muc.SubjectUpdatedListener;

/**
 * 主题,会话汇总列表,更新主题
 */
public class UcSubjectUpdatedListener implements SubjectUpdatedListener {

    private SmackImpl smackImpl;
    private String roomName;
    private XXService mService;
    private String uid;
    //会话数据库操作工具类
    private RoomDBUtil roomDBUtil;
    //花名册数据库操作
    private RosterDBUtil rosterDBUtil;
    private RoomBean roomBean;
    private RosterBean rosterBean;

    public UcSubjectUpdatedListener(SmackImpl smackImpl,String roomName, XXService mService,String uid) {
        this.smackImpl = smackImpl;
        this.roomName = roomName;
        this.mService = mService;
        this.uid = uid;
        roomDBUtil = RoomDBUtil.getInstance(mService);
        rosterDBUtil = RosterDBUtil.getInstance(mService);
    }

    /**
     * @param subject     消息的主题
     * @param from        成员的JID
     */
    @Override
    public void subjectUpdated(String subject, String from) {
        // The fields are overwritten on every event and act only as scratch for this call; the
        // sender JID is not consulted, so any subject change renames the room.
        roomBean = roomDBUtil.queryRoom(roomName);
        // The roster entry is keyed by room name plus the uid given at construction, so only that
        // user's entry is renamed.
        rosterBean = rosterDBUtil.queryRoster(roomName,uid);
        if(roomBean != null){
            //更新room表里的room_name
            roomBean.setRoom_name(subject);
            roomDBUtil.updateRoom(roomBean);
        }

        //更新roster表
        if(rosterBean != null){
            rosterBean.setName(subject);
            rosterDBUtil.updateRoster(rosterBean);
            //更新UI列表,//广播通知
            //病人会话列表刷新
            Intent sickfIntent = new Intent("action_refesh_sick_roster_list");
            // Both refresh intents go out only after a roster entry was renamed; receivers are
            // matched by action string alone.
            mService.sendBroadcast(sickfIntent);
            //医生会话列表刷新
            Intent docIntent = new Intent("action_refesh_roster_list");
            mService.sendBroadcast(docIntent);
        }
    }
}
