/*
 * Keeps a chat connection for the signed-in doctor or hospital account inside a sticky, bindable
 * Android service. It first checks the account's token over HTTP, then logs in through a SmackImpl
 * instance, and offers message, group-room and roster calls that pass through to that instance.
 * Connection state moves between CONNECTING, CONNECTED and DISCONNECTED on the main Handler and is
 * reported to one registered IConnectionStatusCallback. A failure can schedule an RTC_WAKEUP
 * alarm, and its broadcast, caught by the inner receiver, calls Login again with a delay that
 * doubles up to a cap. Network changes and activity resume/pause events arrive through static
 * listener lists the service joins in onCreate and leaves in onDestroy.
 */
package com.zenmetro.doctor.c1x.im.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.ConfigBean;
import com.zenmetro.doctor.c1x.im.smack.SmackImpl;
import com.zenmetro.doctor.c1x.im.utils.NetUtil;
import com.zenmetro.doctor.c1x.im.utils.PreferenceUtils;
import com.zenmetro.doctor.c1x.im.utils.XXException;
import com.zenmetro.doctor.c1x.procotol.CheckTokenRequest;
import com.zenmetro.doctor.c1x.procotol.response.CheckTokenResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;

import java.util.HashSet;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Implements both listener interfaces so that onNetChange and activityOnResume/activityOnPause are
 * called once the service is added to the static lists in onCreate.
 */
public class XXService extends BaseService implements
        XXBroadcastReceiver.EventHandler, BaseActivity.BackPressHandler {

    /**
     * Reconnect delays are in seconds. The first retry waits 5 s, and each scheduled retry doubles
     * the delay up to 300 s: 5, 10, 20, 40, 80, 160, then 320, which is capped to 300.
     */
    private static final int RECONNECT_AFTER = 5;
    private static final int RECONNECT_MAXIMUM = 5 * 60;

    /**
     * Delay for the next reconnect alarm. connectionFailed doubles it after each scheduled alarm,
     * and connectionScuessed resets it to RECONNECT_AFTER.
     */
    private int mReconnectTimeout = RECONNECT_AFTER;

    /**
     * The same action names the alarm's broadcast and the filter the inner receiver is registered
     * with, so the alarm reaches this service's receiver.
     */
    public static final String RECONNECT_ALARM = "com.way.xx.RECONNECT_ALARM";
    private Intent mAlarmIntent = new Intent(RECONNECT_ALARM);
    /**
     * Built once in onCreate, so the exact PendingIntent that set() schedules is the one cancel()
     * later removes.
     */
    private PendingIntent mPAlarmIntent;

    public static final int CONNECTED = 0;
    public static final int DISCONNECTED = -1;
    public static final int CONNECTING = 1;
    /**
     * Reasons passed to connectionFailed. LOGOUT only cancels the alarm, ACCOUNT_ERROR triggers a
     * logout followed by a new token check, and the others follow the normal retry path.
     */
    public static final String LOGOUT = "logout";
    public static final String PONG_TIMEOUT = "pong timeout";
    public static final String NETWORK_ERROR = "network error";
    public static final String DISCONNECTED_WITHOUT_WARNING = "disconnected without warning";
    public static final String ACCOUNT_ERROR = "stream:error (conflict)";
    public static final String LOGIN_FAILED = "login failed";

    /**
     * The reconnect alarm receiver reads this and logs in again only while it is DISCONNECTED.
     */
    private int mConnectedState = DISCONNECTED;
    private boolean mIsNeedReConnection = false;

    private ActivityManager mActivityManager; //Activity管理类，用来监听手机是否在前台

    /**
     * Registered in onCreate and unregistered in onDestroy; without the unregister the destroyed
     * service would keep a receiver registered.
     */
    private BroadcastReceiver mAlarmReceiver = new ReconnectAlarmReceiver();


    /**
     * Created by the connecting thread or by checkToken, and set to null by logout. The
     * null-checking send and room methods do nothing while it is null.
     */
    private SmackImpl mSmackable;

    /**
     * Only one callback is held. Registering replaces the previous one, and unregistering drops it
     * whichever client registered it.
     */
    private IConnectionStatusCallback mConnectionStatusCallback;
    private IBinder mBinder = new XXBinder();
    private Handler mMainHandler = new Handler();

    /**
     * Data strings of the bound intents. newMessage passes the "no screen bound for this sender"
     * flag to notifyClient based on whether the sender is in this set. Being a set, two binds with
     * the same data collapse, and one unbind removes it.
     */
    private HashSet<String> mIsBoundTo = new HashSet<String>();


    public void registerConnectionStatusCallback(IConnectionStatusCallback cb) {
        mConnectionStatusCallback = cb;
    }

    public void unRegisterConnectionStatusCallback() {
        mConnectionStatusCallback = null;

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A bind without data leaves the set untouched.
        String chatPartner = intent.getDataString();
        if (chatPartner != null) {
            mIsBoundTo.add(chatPartner);
        }
        String action = intent.getAction();
        // Each bind overwrites the flag, so only the most recent bind or rebind decides whether
        // connectionFailed goes on to schedule a reconnect while a callback is registered.
        if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "com.zenmetro.action.LOGIN")) {
            mIsFirstLoginAction = true;
        } else {
            mIsFirstLoginAction = false;
        }
        AppLog.e("onBind");
        return mBinder;
    }

    /**
     * Reached because onUnbind returns true. It repeats onBind's bookkeeping so a returning client
     * restores its partner entry and the login flag.
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        String chatPartner = intent.getDataString();
        if (chatPartner != null) {
            mIsBoundTo.add(chatPartner);
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action) && TextUtils.equals(action, "com.zenmetro.action.LOGIN")) {
            mIsFirstLoginAction = true;
        } else {
            mIsFirstLoginAction = false;
        }
        AppLog.e("onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        String chatPartner = intent.getDataString();
        if (chatPartner != null) {
            mIsBoundTo.remove(chatPartner);
        }
        AppLog.e("onUnbind");
        // true: onRebind() is called when clients bind again
        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both lists are static, so the removal in onDestroy is required; otherwise the lists keep
        // this destroyed service and keep calling it.
        XXBroadcastReceiver.mListeners.add(this);
        BaseActivity.mListeners.add(this);

        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mPAlarmIntent = PendingIntent.getBroadcast(this, 0, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        registerReceiver(mAlarmReceiver, new IntentFilter(RECONNECT_ALARM));

        AppLog.e("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.e("onStartCommand");
        // Only the boot action triggers a login here. The account comes from the doctor bean,
        // falling back to the hospital bean, the password comes from a string resource, and Login
        // runs only when both are non-empty.
        if (intent != null && intent.getAction() != null && TextUtils.equals(intent.getAction(), "com.zenmetro.action.BOOT_COMPLETED")) {
            String account = null;
            String openfire_ip = null;
            if (getDoctorBean() != null) {
                account = getDoctorBean().getJid();
                openfire_ip = getDoctorBean().getOpenfire_ip();
            } else if (getHospitalBean() != null) {
                account = getHospitalBean().getJid();
                openfire_ip = getHospitalBean().getOpenfire_ip();
            }
            String password = getString(R.string.xmpp_password);
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                Login(account, password, openfire_ip);
            }
        }
        // Removing the pending copy first means repeated start commands leave exactly one
        // monitorStatus scheduled, one second out.
        mMainHandler.removeCallbacks(monitorStatus);
        mMainHandler.postDelayed(monitorStatus, 1000);
        // START_STICKY makes the system restart a killed service with a null intent, which the
        // null check at the top handles.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        AppLog.e("xxservice ---- onDestroy");
        XXBroadcastReceiver.mListeners.remove(this);
        BaseActivity.mListeners.remove(this);
        unregisterReceiver(mAlarmReceiver);
        super.onDestroy();

    }

    /**
     * Non-null while a login attempt is running. Login ignores new calls until the worker's
     * finally block clears it, so overlapping triggers start only one attempt.
     */
    private Thread mConnectingThread;

    public void Login(final String account, final String password, final String openfire_ip) {
        // With no network the failure is reported at once on the calling thread. Because
        // connectionFailed cancels the alarm in that case, the next attempt then comes from
        // onNetChange.
        if (NetUtil.getNetworkState(this) == 0) {
            connectionFailed(NETWORK_ERROR);
        } else if (mConnectingThread == null) {
            mConnectingThread = new Thread() {

                @Override
                public void run() {

                    try {
                        // try to connect to the server

                        postConnecting();

                        // Each attempt builds a new SmackImpl for the given server address,
                        // replacing any earlier instance before the token check reads its user
                        // token.
                        mSmackable = new SmackImpl(XXService.this, openfire_ip);
                        checkToken(account, password, openfire_ip);
                    } catch (Exception e) {
                        // Joins the exception's message and its cause's, for example "A\nB", to
                        // form the failure reason shown to the callback.
                        String message = e.getLocalizedMessage();
                        if (e.getCause() != null) {
                            message += "\n" + e.getCause().getLocalizedMessage();
                        }

                        postConnectionFailed(message);
                        e.printStackTrace();
                    } finally {
                        // Clearing the field here lets the next Login start a thread. It
                        // synchronizes on the same object that logout locks while interrupting it.
                        if (mConnectingThread != null) {
                            synchronized (mConnectingThread) {
                                mConnectingThread = null;
                            }
                        }
                    }
                }
            };
            mConnectingThread.start();
        }
    }

    /**
     * Also called directly from connectionFailed after logout has nulled the instance, which is
     * why it creates a SmackImpl when none exists.
     */
    public void checkToken(final String account, final String password, final String openfire_ip) {
        if (mSmackable == null) {
            mSmackable = new SmackImpl(this, openfire_ip);
        }
        // The token sent comes from the current SmackImpl. The callback decides whether the XMPP
        // login proceeds.
        NetworkClient.getInstance(this).requestPHP(new CheckTokenRequest("api.example", "mobile/v3.0/doctor/checktoken", mSmackable.getUserToken()), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                CheckTokenResponse ctr = (CheckTokenResponse) baseResponse;
                // Result "0" means the token is valid and the XMPP login proceeds. "1010"
                // broadcasts a token clear, a logout and an other-login notice, and cancels the
                // reconnect alarm. Any other result leaves the state unchanged, and so does a
                // logout that ended the session while the check was pending.
                if ("0".equals(ctr.responseStatusData.resultId)) {
                    final SmackImpl smackable = mSmackable;
                    if (smackable == null) {
                        return;
                    }
                    // Both outcomes are posted to the main Handler, so the state fields and
                    // callback are updated on the main thread.
                    if (smackable.login(account, password, openfire_ip)) {
                        postConnectionScuessed();
                    } else {
                        postConnectionFailed(LOGIN_FAILED);
                    }
                }else if("1010".equals(ctr.responseStatusData.resultId)){
                    // 清除token失效
                    sendBroadcast(new Intent("clear_token"));
                    // 账号在其他地方登陆
                    sendBroadcast(new Intent("login_out_action"));
                    // 切断im长连接请求
                    ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                            .cancel(mPAlarmIntent);
                    // This branch does not call connectionFailed, so no reconnect alarm is
                    // scheduled after an other-login result.
                    sendBroadcast(new Intent("action_account_other_login"));
                }
            }

            // A failed token request ends the attempt as a failed connection, which schedules the
            // retry.
            @Override
            public void faild(int errorCode, String errorMsg) {
                postConnectionFailed(errorMsg);
            }
        });
    }

    /**
     * Stops any running attempt, logs out the SmackImpl and drops it. It then reports LOGOUT,
     * which sets DISCONNECTED and cancels the alarm without notifying the callback. It returns
     * SmackImpl's logout result, or false when no instance existed.
     */
    public boolean logout() {
        boolean isLogout = false;
        if (mConnectingThread != null) {
            synchronized (mConnectingThread) {
                try {
                    // Interrupts the worker and waits at most 50 ms for it, so logout never blocks
                    // long. The field is cleared in finally even if the join is interrupted.
                    mConnectingThread.interrupt();
                    mConnectingThread.join(50);
                } catch (InterruptedException e) {
                    AppLog.e("doDisconnect: failed catching connecting thread");
                } finally {
                    mConnectingThread = null;
                }
            }
        }
        if (mSmackable != null) {
            isLogout = mSmackable.logout();
            mSmackable = null;
        }
        connectionFailed(LOGOUT);

        return isLogout;
    }

    /**
     * With no connection, only the recipient and text are stored through the content resolver as
     * an offline message, and the other fields are dropped.
     */
    public void sendMessage(String name, String header, int userType, int action, int contentType, String user, String message, String attUrl, String thumbUrl, String nativeUrl, int width, int height, int duration, int listType, String packId) {
        if (mSmackable != null) {
            mSmackable.sendMessage(name, header, userType, action, contentType, user, message, attUrl, thumbUrl, nativeUrl, width, height, duration, listType, packId);
        } else {
            SmackImpl.saveAsOfflineMessage(getContentResolver(), user, message);
        }
    }


    // 发送病例消息
    public void sendCaseMessage(String roomName, String name, String header, int userType, int actionType, int contentType, String toJID, String body, String attUrl, String thumbUrl, String nativeUrl, int width, int height, int duration, int listType, String cid, String pname, String pheader, String packId) {
        // Case, group, invite, leave, dissolve, kick and rename calls do nothing while there is no
        // SmackImpl; none of them queue the request.
        if (mSmackable != null) {
            mSmackable.sendCaseMessage(roomName, name, header, userType, actionType, contentType, toJID, body, attUrl, thumbUrl, nativeUrl, width, height, duration, listType, cid, pname, pheader, packId);
        }

    }

    /**
     * Reports false when no SmackImpl exists, which makes onNetChange start a login.
     */
    public boolean isAuthenticated() {
        if (mSmackable != null) {
            return mSmackable.isAuthenticated();
        }

        return false;
    }

    // 建立聊天室
    public MultiUserChat creadChatRoom(String roomName, String max_user, String password) {
        return mSmackable.createChatRoom(roomName, max_user, password);
    }

    public MultiUserChat joinChatRoom(String roomName, String password) {
        return mSmackable.joinChatRoom(roomName, password);
    }

    //聊天室发送消息
    public void sendGroupMessage(String roomName, String name, String header, int userType, int actionType, int contentType, String toJID, String body, String attUrl, String thumbUrl, String nativeUrl, int width, int height, int duration, int listType, String packId) {
        if (mSmackable != null) {
            mSmackable.sendRoomMessage(roomName, name, header, userType, actionType, contentType, toJID, body, attUrl, thumbUrl, nativeUrl, width, height, duration, listType, packId);
        }
    }

    // 邀请好友加入聊天室
    public void inviteChatRoom(String roomName, String toJid, String reason,
                               String inviteeName) {
        if (mSmackable != null) {
            mSmackable.inviteChatRoom(roomName, toJid, reason, inviteeName);
        }

    }

    // 离开聊天室
    public void departChatRoom(String roomName) {
        if (mSmackable != null) {
            mSmackable.departChatRoom(roomName);
        }

    }

    // 解散聊天室
    public void dissolveRoom(String roomName, String jid) {
        if (mSmackable != null) {
            mSmackable.dissolveRoom(roomName, jid);
        }

    }

    // 踢出聊天室
    public void kickOutRoom(String roomName, String docJid, String reason) {
        if (mSmackable != null) {
            mSmackable.kickOutRoom(roomName, docJid, reason);
        }

    }

    // 更新聊天室名称
    public void updateRoomNickName(String roomName, String nikeName) {
        if (mSmackable != null) {
            mSmackable.updateRoomNikeName(roomName, nikeName);
        }

    }

    /**
     * Passes the JID straight to the base class's clearNotification.
     */
    public void clearNotifications(String Jid) {
        clearNotification(Jid);
    }

    /**
     * Lets the worker thread and network callbacks report a failure so that connectionFailed and
     * the status callback run on the main thread.
     */
    public void postConnectionFailed(final String reason) {
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                connectionFailed(reason);
            }

        });
    }

    public void setStatusFromConfig() {
        mSmackable.setStatusFromConfig();
    }

    /**
     * The roster calls that catch XXException only log it. addRosterGroup, renameRosterGroup and
     * requestAuthorizationForRosterItem call the instance with no catch.
     */
    public void addRosterItem(String user, String alias, String group) {
        try {
            mSmackable.addRosterItem(user, alias, group);
        } catch (XXException e) {
            AppLog.e("exception in addRosterItem(): " + e.getMessage());
        }
    }

    public void addRosterGroup(String group) {
        mSmackable.addRosterGroup(group);
    }

    public void removeRosterItem(String user) {
        try {
            mSmackable.removeRosterItem(user);
        } catch (XXException e) {
            AppLog.e("exception in removeRosterItem(): " + e.getMessage());
        }
    }

    public void moveRosterItemToGroup(String user, String group) {
        try {
            mSmackable.moveRosterItemToGroup(user, group);
        } catch (XXException e) {
            AppLog.e("exception in moveRosterItemToGroup(): " + e.getMessage());
        }
    }

    public void renameRosterItem(String user, String newName) {
        try {
            mSmackable.renameRosterItem(user, newName);
        } catch (XXException e) {
            AppLog.e("exception in renameRosterItem(): " + e.getMessage());
        }
    }

    public void renameRosterGroup(String group, String newGroup) {
        mSmackable.renameRosterGroup(group, newGroup);
    }

    public void requestAuthorizationForRosterItem(String user) {
        mSmackable.requestAuthorizationForRosterItem(user);
    }

    /**
     * Always marks the state DISCONNECTED. LOGOUT just cancels the alarm. For any other reason the
     * callback is notified, and the method returns there if a callback exists and the last bind
     * was not a LOGIN action. Otherwise no network cancels the alarm. With an account,
     * ACCOUNT_ERROR re-checks the token, and other reasons schedule a retry alarm when the
     * "reconnect" preference (default true) allows it.
     */
    private void connectionFailed(String reason) {
        mConnectedState = DISCONNECTED;
        AppLog.e("reason ----------------- " + reason);
        if (TextUtils.equals(reason, LOGOUT)) {
            ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                    .cancel(mPAlarmIntent);
        } else {
            if (mConnectionStatusCallback != null) {
                mConnectionStatusCallback.connectionStatusChanged(mConnectedState, reason);
                // With a screen bound through a non-login intent, the failure is only reported and
                // no retry is scheduled from here.
                if (!mIsFirstLoginAction) {
                    return;
                }
            }

            // Without a network there is nothing to retry against, so any pending alarm is
            // cancelled and onNetChange takes over.
            if (NetUtil.getNetworkState(this) == 0) {
                ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                        .cancel(mPAlarmIntent);
            } else {
                String account = null;
                String openfire_ip = null;
                if (getDoctorBean() != null) {
                    account = getDoctorBean().getJid();
                    openfire_ip = getDoctorBean().getOpenfire_ip();
                } else if (getHospitalBean() != null) {
                    account = getHospitalBean().getJid();
                    openfire_ip = getHospitalBean().getOpenfire_ip();
                }
                String password = getString(R.string.xmpp_password);
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    if (TextUtils.equals(reason, ACCOUNT_ERROR)) {// 判断相同账号登录错误
                        // logout runs first, so checkToken finds a null instance and builds a
                        // fresh one. logout's own LOGOUT report also cancels any pending alarm
                        // before the new check starts.
                        logout();
                        checkToken(account, password, openfire_ip);

                    } else if (PreferenceUtils.getPrefBoolean(this, "reconnect",
                            true)) {

                        // Example: with mReconnectTimeout at 20 the alarm fires 20 000 ms from
                        // now, and the next failure waits 40 s.
                        AppLog.d("connectionFailed(): registering reconnect in "
                                + mReconnectTimeout + "s");

                        ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                                .set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                                                + mReconnectTimeout * 1000,
                                        mPAlarmIntent);

                        // Doubling happens after the alarm is set, so the current failure uses the
                        // old delay and the next failure uses the doubled one.
                        mReconnectTimeout = mReconnectTimeout * 2;

                        if (mReconnectTimeout > RECONNECT_MAXIMUM)
                            mReconnectTimeout = RECONNECT_MAXIMUM;
                    } else {
                        ((AlarmManager) getSystemService(Context.ALARM_SERVICE))
                                .cancel(mPAlarmIntent);
                    }
                } else {
                    AppLog.d("account = null || password = null");
                }
            }
        }
    }

    private void postConnectionScuessed() {
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                connectionScuessed();
            }
        });
    }

    /**
     * True when the latest bind or rebind carried the LOGIN action. It lets connectionFailed go
     * past the callback and schedule retries.
     */
    private boolean mIsFirstLoginAction;

    /**
     * A successful login resets the backoff so a later failure starts again at 5 s.
     */
    private void connectionScuessed() {
        mConnectedState = CONNECTED;
        mReconnectTimeout = RECONNECT_AFTER;
        if (mConnectionStatusCallback != null) {
            mConnectionStatusCallback.connectionStatusChanged(mConnectedState, "");
        }
    }


    /**
     * Called from the worker thread, so the CONNECTING state and callback are applied on the main
     * thread.
     */
    private void postConnecting() {
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                connecting();
            }
        });
    }

    private void connecting() {
        mConnectedState = CONNECTING;

        if (mConnectionStatusCallback != null) {
            mConnectionStatusCallback.connectionStatusChanged(mConnectedState, "");
        }
    }

    /**
     * Posted to the main Handler so that the foreground check, sound and notification all run on
     * the main thread whatever thread delivers the message.
     */
    public void newMessage(final String from, final String message, final String name, final int contentType) {
        mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Update notification
                if (!isAppOnForeground()) {// 程序在后台时，新消息来的时候发送声音提醒和通知
                    // The account's 新消息通知, 声音, 振动 and 显示消息详情 switches (1 on, 2 off)
                    // decide; with none stored all are on.
                    ConfigBean config = getConfigBean();
                    if (config != null && config.getIsNotification() == 2) {
                        return;
                    }
                    if (config == null || config.getIsVoice() != 2) {
                        // Each message gets its own player, and the completion listener releases
                        // it so finished players do not pile up.
                        MediaPlayer player = MediaPlayer.create(XXService.this, R.raw.office);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        player.start();
                    }
                    // Vibrates for 500 ms unless the account's shake switch is off.
                    if (config == null || config.getIsShake() != 2) {
                        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
                    }
                    // The sound and notification are only produced while the app is in the
                    // background. The flag passed is true when no bound screen is showing this
                    // sender. With 显示消息详情 off the notification only tells that a message came.
                    boolean detail = config == null || config.getIsDetail() != 2;
                    notifyClient(from, detail ? name : getString(R.string.app_name),
                            detail ? message : "您有一条新消息", !mIsBoundTo.contains(from), contentType);
                }
            }

        });
    }

    /**
     * An existing but unauthenticated SmackImpl is treated as a silent disconnect, which sends it
     * down the normal failure and retry path.
     */
    public void rosterChanged() {
        if (mSmackable != null) {
            if (mSmackable != null && !mSmackable.isAuthenticated()) {
                connectionFailed(DISCONNECTED_WITHOUT_WARNING);
            }
        }
    }

    /**
     * Runs only while the "foregroundService" preference (default true) is on. It puts the service
     * in the foreground with an ongoing notification titled with the account JID that opens
     * MainActivity.
     */
    public void updateServiceNotification(String message) {
        if (PreferenceUtils.getPrefBoolean(this, "foregroundService", true)) {
            int icon = R.drawable.ic_launcher1;
            String title = null;
            if (getDoctorBean() != null) {
                title = getDoctorBean().getJid();
            } else if (getHospitalBean() != null) {
                title = getHospitalBean().getJid();
            }
            Notification n = new Notification(icon, title, System.currentTimeMillis());
            n.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            Intent notificationIntent = new Intent(this, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification.Builder builder = new Notification.Builder(this);
            Notification notification = builder
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setWhen(System.currentTimeMillis())
                    .build();
            // SERVICE_NOTIFICATION is the notification id taken from the base class;
            // startForeground shows this notification and keeps the service in the foreground.
            startForeground(SERVICE_NOTIFICATION, notification);
        }
    }

    /**
     * Handles the reconnect alarm. It does nothing when the "reconnect" preference is off or when
     * the state is CONNECTING or CONNECTED, so a late alarm cannot start a second login.
     */
    private class ReconnectAlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent i) {
            AppLog.d("Alarm received.");
            if (!PreferenceUtils.getPrefBoolean(XXService.this,
                    "reconnect", true)) {
                return;
            }
            if (mConnectedState == DISCONNECTED) {
                String account = null;
                String openfire_ip = null;
                if (getDoctorBean() != null) {
                    account = getDoctorBean().getJid();
                    openfire_ip = getDoctorBean().getOpenfire_ip();
                } else if (getHospitalBean() != null) {
                    account = getHospitalBean().getJid();
                    openfire_ip = getHospitalBean().getOpenfire_ip();
                }
                String password = getString(R.string.xmpp_password);
                if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                    Login(account, password, openfire_ip);
                }

            }
        }
    }

    /**
     * Compares this package with the package of the top activity in the most recent task. An empty
     * task list counts as background.
     */
    public boolean isAppOnForeground() {
        // 获取当前最上层的activity所属包名
        List<ActivityManager.RunningTaskInfo> taskInfos = mActivityManager.getRunningTasks(1);
        return taskInfos.size() > 0 && TextUtils.equals(
                getPackageName(), taskInfos.get(0).topActivity.getPackageName());
    }

    @Override
    public void onNetChange() {
        AppLog.e("onNetChange");
        if (NetUtil.getNetworkState(this) == 0) {
            connectionFailed(NETWORK_ERROR);
        } else if (!isAuthenticated()) {
            String account = null;
            String openfire_ip = null;
            if (getDoctorBean() != null) {
                account = getDoctorBean().getJid();
                openfire_ip = getDoctorBean().getOpenfire_ip();
            } else if (getHospitalBean() != null) {
                account = getHospitalBean().getJid();
                openfire_ip = getHospitalBean().getOpenfire_ip();
            }
            String password = getString(R.string.xmpp_password);
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                Login(account, password, openfire_ip);
            }
        }
    }

    /**
     * Handed to clients in onBind. getService returns this instance so that bound screens in the
     * same process call its methods directly.
     */
    public class XXBinder extends Binder {

        public XXService getService() {
            return XXService.this;
        }

    }

    /**
     * Only logs whether the app is in the foreground. It first removes its own pending copies so
     * each call leaves none queued.
     */
    Runnable monitorStatus = new Runnable() {

        @Override
        public void run() {
            try {
                AppLog.i("monitorStatus is running... " + getPackageName());

                mMainHandler.removeCallbacks(monitorStatus);

                if (!isAppOnForeground()) {
                    // 监听到Android进程在后台运行
                    AppLog.i("app run in background...");

                } else {
                    AppLog.i("app run in background...no");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void activityOnResume() {
        // A resume runs the check at once, while a pause waits one second so that switching
        // between the app's own activities can settle first.
        mMainHandler.post(monitorStatus);
    }

    @Override
    public void activityOnPause() {
        mMainHandler.postDelayed(monitorStatus, 1000);
    }
}
