/*
 * Holds the constants shared by the IM layer: broadcast action strings, the reconnect-state extra
 * key and its two boolean values, and integer codes for message actions, content kinds, list
 * types, room types and relationship changes. It also holds the XMPP host and port.
 */
package com.zenmetro.doctor.c1x.im.utils;

public class Const {
    public static final String ACTION_NEW_MSG = "action_new_msg";
    public static final String ACTION_ACCOUNT_OTHER_LOGIN = "action_account_other_login";// 被其他账号挤出
    public static final String ACTION_RECONNECT_STATE = "action_reconnect_state";// 挂掉或者重新链接
    public static final String ACTION_CANCLE_NEW_MSG = "action_cancle_new_msg";// 取消获取新消息
    public static final String ACTION_REFESH_ROSTER_LIST = "action_refesh_roster_list";// 刷新好友列表
    public static final String ACTION_REFESH_SICK_ROSTER_LIST = "action_refesh_sick_roster_list";// 刷新患者好友列表
    public static final String ACTION_IS_LOGIN_SUCCESS = "com.android.qq.is_login_success";
    public static final boolean RECONNECT_STATE_SUCCESS = true;// 链接成功
    public static final boolean RECONNECT_STATE_FAIL = false;// 连接失败

    public static final String RECONNECT_STATE = "reconnect_state";

    public static final String ACTION_REFRESH_CHAT_LIST = "action_refresh_chat_list";

    public static final String ROOM_DESTORY_ACTION = "room_destory_action";

    /**
     * Action codes run from 0 to 8. Their values overlap the content codes and list codes below,
     * so the number alone does not show which set it came from.
     */
    public static final int SEND_IM_MESSAGE_ACTIONTYPE = 0; // 消息
    public static final int SEND_IM_REQUEST_ACTIONTYPE = 1; // 请求服务
    public static final int SEND_IM_ACCEPT_ACTIONTYPE = 2; // 接受请求
    public static final int SEND_IM_REJECT_ACTIONTYPE = 3;
    public static final int SEND_IM_INVITER_ROOM_ACTIONTYPE = 4; // 邀请用户进入房间
    public static final int SEND_IM_KICKOUT_ROOM_ACTIONTYPE = 5; // 踢出房间
    public static final int SEND_IM_OTHER_ADD_ROOM_ACTIONTYPE = 6; // 加入房间
    public static final int SEND_IM_OTHER_KICK_ROOM_ACTIONTYPE = 7; // 被踢出房间
    public static final int SEND_IM_INVITER_OTHER_ROOM_ACTIONTYPE = 8; //服务端强制医生被邀请加入房间

    /**
     * Content codes 0 to 4 share values with action codes 0 to 4, so swapping the action and
     * contentType arguments still compiles and passes values that look valid.
     */
    public static final int SEND_IM_MESSAGE_TEXT_TYPE = 0; // 文本消息发送
    public static final int SEND_IM_MESSAGE_VOICE_TYPE = 1; // 语音消息发送
    public static final int SEND_IM_MESSAGE_VIDEO_TYPE = 2; // 视频消息发送
    public static final int SEND_IM_MESSAGE_IMAGE_TYPE = 3; // 图片消息发送
    public static final int SEND_IM_MESSAGE_CASE_TYPE = 4; // 病例信息发送

    /**
     * List-type codes are not contiguous: only 0, 1, 5, 6, 7, 8 and 10 are defined, and 6 is
     * declared after 8. Do not assume a dense range when switching or indexing on them.
     */
    public static final int SEND_IM_MESSAGE_LIST_MSG_TYPE = 0; // 正常文本消息
    public static final int SEND_IM_MESSAGE_LIST_INQUIRY_TYPE = 1; // 接受咨询消息
    public static final int SEND_IM_MESSAGE_REQUEST_FRIEND_TYPE = 5; // 添加好友

    public static final int SEND_IM_MESSAGE_PATIENT_QUESTION_TYPE = 7; // 患者提问
    public static final int SEND_IM_MESSAGE_PATIENT_PAY_TYPE = 8; // 患者付款
    public static final int SEND_IM_MESSAGE_REQUEST_TEACHER_TYPE = 6; // 拜师徒
    public static final int SEND_IM_MESSAGE_REQUEST_STUDENT_TYPE = 10; // 收弟子

    /**
     * login takes its server address as a string argument, so this constant matters only where a
     * caller passes it in.
     */
    public static final String XMPP_HOST = "203.0.113.10";
    public static final int XMPP_PORT = 9090;

    /**
     * Room types start at 1, not 0.
     */
    public static final int ROOM_TYPE_ALL = 1; // 系统消息
    public static final int ROOM_TYPE_PRATIENT_TO_DOCTOR = 2; // 患者与医生
    public static final int ROOM_TYPE_DOCTOR_TO_DOCTOR = 3; // 医生与医生

    /**
     * Relationship codes 7 to 10 reuse the values of list codes 7, 8 and 10, so keep the two sets
     * apart when storing or comparing them.
     */
    public static final int CANCLE_FRIEND_RELATIONSHIP = 7;// 取消好友关注
    public static final int CANCLE_TEACHER_RELATIONSHIP = 8;// 取消关注导师
    public static final int SHIELD_FRIEND_RELATIONSHIP = 9;// 屏蔽好友
    public static final int CANCLE_SHIELD_FRIEND_RELATIONSHIP = 10;// 取消屏蔽好友
}
