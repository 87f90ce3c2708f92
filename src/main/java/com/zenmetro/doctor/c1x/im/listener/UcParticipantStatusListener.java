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

import org.jivesoftware.smackx.muc.ParticipantStatusListener;

/**
 * 多聊天室参与者状态事件,监听某人的授权,成员.移除管理员,被禁言等参与者状态事件
 */
public class UcParticipantStatusListener implements ParticipantStatusListener {

    private SmackImpl smackImpl;
    private String roomName;
    private XXService mService;
    //用户数据库操作工具类
    private UsersDBUtil usersDBUtil;
    //会话数据库操作工具类
    private RoomDBUtil roomDBUtil;
    //当前群组
    private RoomBean roomBean;




    public UcParticipantStatusListener(SmackImpl smackImpl, String roomName,XXService mService) {
        this.smackImpl = smackImpl;
        this.roomName = roomName;
        this.mService = mService;
        usersDBUtil = UsersDBUtil.getInstance(mService);
        roomDBUtil = RoomDBUtil.getInstance(mService);
    }

    /**
     * 得到成员管理员权限
     * @param participant
     */
    @Override
    public void adminGranted(String participant) {
        AppLog.e(participant+"授予管理员权限");
    }

    /**
     * 移除管理员权限
     * @param participant
     */
    @Override
    public void adminRevoked(String participant) {
        AppLog.e(participant+"移除管理员权限");
    }

    /**
     * 被禁止加入房间,成员被拉黑
     * @param participant
     * @param by
     * @param reason
     */
    @Override
    public void banned(String participant, String by, String reason) {
        AppLog.e(participant+"禁止加入房间（拉黑，不知道怎么理解，呵呵）");
    }

    /**
     * 某人加入了房间,这里不处理了
     * @param participant
     */
    @Override
    public void joined(String participant) {
        AppLog.e(participant + "加入了房间");

    }

    /**
     * 被管理员踢出房间
     * @param participant          成员(房间/成员的JID)
     * @param actor                操作人
     * @param reason                被踢出房间
     */
    @Override
    public void kicked(final String participant, final String actor, String reason) {
        // The message is saved only when the room row exists locally; otherwise the kick is only
        // logged.
        AppLog.e(participant+"被"+actor+"踢出房间");
        //得到群组对象
        roomBean = roomDBUtil.queryRoom(roomName);
        if(roomBean != null){
            // A locally known user is saved at once. An unknown one is fetched first, so its
            // message is saved later in the network callback, after a successful fetch or when
            // the request fails.
            if(usersDBUtil.checkSender(getParticipatJid(participant))) {
                // Action type 7 marks a kick seen as another participant. The actor is passed
                // through as given, not split.
                smackImpl.saveMsg(roomBean,getParticipatJid(participant),Const.SEND_IM_OTHER_KICK_ROOM_ACTIONTYPE,actor);
            }else {
                //本地没有该用户,去后台取值
                getUserInfo(smackImpl.getUserToken(),getParticipatJid(participant),roomBean,Const.SEND_IM_OTHER_KICK_ROOM_ACTIONTYPE,actor);
            }
        }
    }

    /**
     * 离开房间,不处理
     * @param participant
     */
    @Override
    public void left(String participant) {
        AppLog.e(participant + "离开房间");
    }

    /**
     * 某人得到成员权限
     * @param participant
     */
    @Override
    public void membershipGranted(String participant) {
        AppLog.e(participant + "授予成员权限");
    }

    /**
     * 成员权限被移除
     * @param participant
     */
    @Override
    public void membershipRevoked(String participant) {
        AppLog.e(participant + "成员权限被移除");
    }

    /**
     * 授予主持人权限
     * @param participant
     */
    @Override
    public void moderatorGranted(String participant) {
        AppLog.e(participant+"授予主持人权限");
    }

    /**
     * 移除主持人权限
     * @param participant
     */
    @Override
    public void moderatorRevoked(String participant) {
        AppLog.e(participant + "移除主持人权限");
    }

    /**
     * 某人昵称发生改变,暂时不处理
     * @param participant
     * @param nickname
     */
    @Override
    public void nicknameChanged(String participant, String nickname) {
        AppLog.e(participant + "昵称变化");
    }

    /**
     * 授予所有者权限
     * @param participant
     */
    @Override
    public void ownershipGranted(String participant) {
        AppLog.e(participant + "授予所有者权限");
    }

    /**
     * 移除所有者权限
     * @param participant
     */
    @Override
    public void ownershipRevoked(String participant) {
        AppLog.e(participant + "移除所有者权限");
    }

    @Override
    public void voiceGranted(String participant) {
        AppLog.e(participant + "被批准发言了!");
    }

    @Override
    public void voiceRevoked(String participant) {
        AppLog.e(participant + "被禁言了!");
    }


    /**
     * Returns the part after the first "/", e.g. "room@service/alice" gives "alice". The input
     * must contain "/", or the array lookup throws.
     */
    private String getParticipatJid(String participant){
        return participant.split("/")[1];
    }


    /**
     * Looks up the user by jid with the session token from smackImpl. A failed request is logged
     * and the message is saved without the user info, named by the jid.
     */
    private void getUserInfo(String token, final String jid, final RoomBean roomBean, final int actionType,final String actor) {

        NetworkClient.getInstance(mService).requestPHP(new GetUserInfoRequest("appv3.host.example",
                "mobile/v3.0/doctor/jiduserbase",token,jid), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {

                GetUserInfoResponse guir = (GetUserInfoResponse)baseResponse;
                // Only result id "0" with a non-null doctorBean counts as success. Any other reply
                // leaves both the user table and the message untouched.
                if ("0".equals(guir.responseStatusData.resultId)) {
                    if(guir.doctorBean != null){
                        // Stamp the requested jid onto the bean before storing it, so the row is
                        // keyed by the jid this event used.
                        guir.doctorBean.setJid(jid);
                        //插入数据库
                        usersDBUtil.instertUser(guir.doctorBean,null);
                        smackImpl.saveMsg(roomBean,jid,actionType,actor);
                    }
                }
            }
            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e("getUserInfo failed for " + jid + ": " + errorCode + " " + errorMsg);
                smackImpl.saveMsg(roomBean,jid,actionType,actor);
            }
        });
    }
}
