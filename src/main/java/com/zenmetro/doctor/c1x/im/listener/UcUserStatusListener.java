/*
 * Handles changes to this client's own status in one room, and only a kick does any work; every
 * other callback is empty. On a kick the room row is re-read and the local user table is checked
 * for the actor string. A known actor gets a kick-out message saved at once through SmackImpl. An
 * unknown one is fetched from the server with the session token. The user is stored and the
 * message saved in the callback. On failure the message is saved with no user stored.
 */
package com.zenmetro.doctor.c1x.im.listener;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.db.RoomDBUtil;
import com.zenmetro.doctor.c1x.im.db.UsersDBUtil;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.im.smack.SmackImpl;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.procotol.GetUserInfoRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetUserInfoResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import org.jivesoftware.smackx.muc.UserStatusListener;

/**
 * 监听的是某用户授权的变化，包括加入黑名单，踢出群组，授予成员权限，授予管理员权限等。
 */
public class UcUserStatusListener implements UserStatusListener {

    private SmackImpl smackImpl;
    private String roomName;
    private XXService mService;
    private UsersDBUtil usersDBUtil;
    //会话数据库操作工具类
    private RoomDBUtil roomDBUtil;
    private RoomBean roomBean;

    public UcUserStatusListener(SmackImpl smackImpl, String roomName, XXService mService) {
        this.smackImpl = smackImpl;
        this.roomName = roomName;
        this.mService = mService;
        usersDBUtil = UsersDBUtil.getInstance(mService);
        roomDBUtil = RoomDBUtil.getInstance(mService);
        // This lookup at construction is replaced when kicked runs, so a room row stored after the
        // listener was created is still found.
        roomBean = roomDBUtil.queryRoom(roomName);
    }

    /**
     * 管理员被授权
     */
    @Override
    public void adminGranted() {

    }

    /**
     * 管理员权限被移除
     */
    @Override
    public void adminRevoked() {

    }

    /**
     * 被禁止加入房间,成员被拉黑
     *
     * @param actor
     * @param reason
     */
    @Override
    public void banned(String actor, String reason) {

    }

    /**
     * 被踢出群组
     *
     * @param actor
     * @param reason
     */
    @Override
    public void kicked(final String actor, String reason) {
        AppLog.e(actor+ " -------被踢出群组");
        // Re-read on every kick; if the room has no stored row, roomBean is null and is passed to
        // saveMsg or getUserInfo as it is.
        roomBean = roomDBUtil.queryRoom(roomName);
        // The actor string is used directly as the JID here, whereas the participant listener
        // takes the part after the slash of a room JID.
        if(usersDBUtil.checkSender(actor)) {
            // Action type 5 with a null actor marks this client being kicked. The unknown-user
            // path saves the same message after a successful fetch, or when the request fails.
            smackImpl.saveMsg(roomBean,actor,Const.SEND_IM_KICKOUT_ROOM_ACTIONTYPE,null);
        }else {
            //本地没有该用户,去后台取值
            getUserInfo(smackImpl.getUserToken(),actor,roomBean,Const.SEND_IM_KICKOUT_ROOM_ACTIONTYPE);
        }
    }

    /**
     * 获得成员权限
     */
    @Override
    public void membershipGranted() {

    }

    /**
     * 成员权限被移除
     */
    @Override
    public void membershipRevoked() {

    }

    /**
     * 被授权主持人权限
     */
    @Override
    public void moderatorGranted() {

    }

    /**
     * 主持人权限被移除
     */
    @Override
    public void moderatorRevoked() {

    }

    /**
     * 被授权所有者
     *
     */
    @Override
    public void ownershipGranted() {

    }

    /**
     * 所有者权限被移除
     *
     */
    @Override
    public void ownershipRevoked() {

    }

    /**
     * 发言被允许了
     *
     */
    @Override
    public void voiceGranted() {

    }

    /**
     * 发言被禁止
     *
     */
    @Override
    public void voiceRevoked() {

    }


    /**
     * Same lookup as in the participant listener, but with no actor: a non-"0" result saves nothing,
     * and a failed request is logged and the message is saved without the user info.
     */
    private void getUserInfo(String token, final String jid, final RoomBean roomBean, final int actionType) {
        // The kick-out message for an unknown actor is written only from inside one of these
        // callbacks, so it is stored when the response arrives rather than before kicked returns.
        NetworkClient.getInstance(mService).requestPHP(new GetUserInfoRequest("appv3.host.example",
                "mobile/v3.0/doctor/jiduserbase",token,jid), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {

                GetUserInfoResponse guir = (GetUserInfoResponse)baseResponse;
                // Even with result "0", a null doctorBean stores no user and saves no message.
                if ("0".equals(guir.responseStatusData.resultId)) {
                    if(guir.doctorBean != null){
                        // The queried JID is set on the bean before the insert, so the stored user
                        // carries the same JID that checkSender was asked about.
                        guir.doctorBean.setJid(jid);
                        //插入数据库
                        usersDBUtil.instertUser(guir.doctorBean,null);
                        // The user row is inserted before saveMsg, so the message is saved after
                        // its sender exists locally.
                        smackImpl.saveMsg(roomBean,jid,actionType,null);
                    }
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e("getUserInfo failed for " + jid + ": " + errorCode + " " + errorMsg);
                smackImpl.saveMsg(roomBean,jid,actionType,null);
            }
        });
    }


}
