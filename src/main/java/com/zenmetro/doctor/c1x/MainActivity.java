package com.zenmetro.doctor.c1x;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.UpdateApkBean;
import com.zenmetro.doctor.c1x.fragment.FindsFragment;
import com.zenmetro.doctor.c1x.fragment.MessageFragment;
import com.zenmetro.doctor.c1x.fragment.MyFragmentDoc;
import com.zenmetro.doctor.c1x.fragment.MyFragmentHospital;
import com.zenmetro.doctor.c1x.fragment.ShareFragment;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.activity.FragmentCallBack;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.RosterDBUtil;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXBroadcastReceiver;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.procotol.GetJoinedRoomsRequest;
import com.zenmetro.doctor.c1x.procotol.GetRoomUnreadRequest;
import com.zenmetro.doctor.c1x.procotol.GetUpdateVersionReq;
import com.zenmetro.doctor.c1x.procotol.response.GetJoinedRoomsResponse;
import com.zenmetro.doctor.c1x.procotol.response.GetRoomUnreadResponse;
import com.zenmetro.doctor.c1x.procotol.response.GetUpdateVersionRes;
import com.zenmetro.doctor.c1x.service.DownloadService;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面：首页、消息、发现、我的四个标签
 */
public class MainActivity extends BaseActivity implements FragmentCallBack, RadioGroup.OnCheckedChangeListener,
        IConnectionStatusCallback {

    private static final int MSG_UPDATE_VERSION = 1;
    private static final int MSG_MESSAGE_BADGE = 2;

    private RadioGroup tabGroup;
    private TextView messageBadge;
    private View myDot;
    private ShareFragment shareFragment;
    private MessageFragment messageFragment;
    private FindsFragment findsFragment;
    private Fragment myFragment;
    /** The push code that showed the My tab's dot before its page was made: the page shows its own dot for it. */
    private String myPushAction;
    private Fragment currentFragment;
    private int currentTabId;
    private boolean xxBound = false;
    private boolean xxLogin = false;
    private boolean roomsSynced = false;

    public static XXService getServices() {
        return sXxService;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_VERSION:
                    showUpdateDialog((UpdateApkBean) msg.obj);
                    break;
                case MSG_MESSAGE_BADGE:
                    int count = msg.arg1;
                    messageBadge.setText(count > 99 ? "99+" : String.valueOf(count));
                    messageBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                    break;
            }
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initWidget() {
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        messageBadge = (TextView) findViewById(R.id.main_tab_message_badge);
        myDot = findViewById(R.id.main_tab_my_dot);

        shareFragment = new ShareFragment();
        currentFragment = shareFragment;
        currentTabId = R.id.main_tab_share;
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, shareFragment).commit();
        tabGroup.check(R.id.main_tab_share);
        tabGroup.setOnCheckedChangeListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("clear_token");
        filter.addAction("login_out_action");
        filter.addAction("login_sueese_action2");
        filter.addAction(Const.ACTION_CANCLE_NEW_MSG);
        filter.addAction(Const.ACTION_NEW_MSG);
        filter.addAction(Const.ACTION_REFESH_ROSTER_LIST);
        filter.addAction(Const.ACTION_REFESH_SICK_ROSTER_LIST);
        filter.addAction("push_case_action");
        filter.addAction("refresh_page");
        registerReceiver(mainReceiver, filter);

        if (isLogin()) {
            bindXXService(true);
            updateMessageBadge();
        }
        checkVersion();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == currentTabId) {
            return;
        }
        if (checkedId == R.id.main_tab_my && !isLogin()) {
            // 未登录时先去登录，标签保持不变
            group.check(currentTabId);
            startActivityForResult(new Intent(this, LoginActivity.class), 2);
            return;
        }
        currentTabId = checkedId;
        Fragment to;
        if (checkedId == R.id.main_tab_message) {
            if (messageFragment == null) {
                messageFragment = new MessageFragment();
            }
            to = messageFragment;
        } else if (checkedId == R.id.main_tab_find) {
            if (findsFragment == null) {
                findsFragment = new FindsFragment();
            }
            to = findsFragment;
        } else if (checkedId == R.id.main_tab_my) {
            if (myFragment == null) {
                myFragment = createMyFragment();
            }
            myDot.setVisibility(View.GONE);
            to = myFragment;
        } else {
            to = shareFragment;
        }
        switchContent(to);
    }

    private Fragment createMyFragment() {
        Fragment my = getDoctorBean() != null ? new MyFragmentDoc(true, getUserId_2(), 2, getDoctorBean())
                : new MyFragmentHospital(true, getUserId_2(), 3, getHospitalBean());
        Bundle arguments = new Bundle();
        arguments.putString("action", myPushAction);
        my.setArguments(arguments);
        myPushAction = null;
        return my;
    }

    private void switchContent(Fragment to) {
        if (to == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (!to.isAdded()) {
            transaction.add(R.id.main_content, to);
        } else {
            transaction.show(to);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = to;
    }

    /**
     * 登录状态改变后去掉“我的”页，下次进入时按账号类型重建
     */
    private void resetMyTab() {
        if (currentTabId == R.id.main_tab_my) {
            tabGroup.check(R.id.main_tab_share);
        }
        if (myFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(myFragment).commitAllowingStateLoss();
            myFragment = null;
        }
        myDot.setVisibility(View.GONE);
        myPushAction = null;
    }

    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("clear_token".equals(action)) {
                ZenmetroApplication.docSpManager.clear();
                ZenmetroApplication.hosSpManager.clear();
                XXService xxService = getServices();
                if (xxService != null) {
                    xxService.logout();
                }
                unbindXXService();
                resetMyTab();
                updateMessageBadge();
            } else if ("login_out_action".equals(action)) {
                unbindXXService();
                resetMyTab();
                updateMessageBadge();
            } else if ("login_sueese_action2".equals(action)) {
                resetMyTab();
                bindXXService(false);
                updateMessageBadge();
            } else if ("push_case_action".equals(action)) {
                String code = intent.getStringExtra("action");
                if (currentTabId != R.id.main_tab_my && isLogin()
                        && ("20201".equals(code) || "20301".equals(code) || "20302".equals(code))) {
                    myDot.setVisibility(View.VISIBLE);
                    if (myFragment == null) {
                        myPushAction = code;
                    }
                }
            } else if ("refresh_page".equals(action)) {
                resetMyTab();
                updateMessageBadge();
                if (refreshInterface != null) {
                    refreshInterface.refreshPage();
                }
            } else {
                updateMessageBadge();
            }
        }
    };

    /**
     * 消息标签上的未读数
     */
    private void updateMessageBadge() {
        final String uid = getUserId_2();
        if (TextUtils.isEmpty(uid)) {
            mHandler.obtainMessage(MSG_MESSAGE_BADGE, 0, 0).sendToTarget();
            return;
        }
        new Thread() {
            @Override
            public void run() {
                int count = RosterDBUtil.getInstance(getApplicationContext()).getUnReadCount(uid, -1);
                mHandler.obtainMessage(MSG_MESSAGE_BADGE, count, 0).sendToTarget();
            }
        }.start();
    }

    private ServiceConnection xxConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof XXService.XXBinder)) {
                return;
            }
            XXService xxService = ((XXService.XXBinder) binder).getService();
            setXXService(xxService);
            if (xxService.isAuthenticated()) {
                syncRooms();
            } else if (xxLogin) {
                // 用保存的账号登录聊天服务，登录后同步群
                xxService.registerConnectionStatusCallback(MainActivity.this);
                Intent intent = new Intent(MainActivity.this, XXService.class);
                intent.setAction(XXBroadcastReceiver.BOOT_COMPLETED_ACTION);
                startService(intent);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            setXXService(null);
        }
    };

    @Override
    public void connectionStatusChanged(int connectedState, String reason) {
        if (connectedState == XXService.CONNECTED && !isFinishing()) {
            syncRooms();
        }
    }

    /**
     * login 为 true 时（启动时已登录），由本页让聊天服务用保存的账号登录；登录页自己负责登录
     */
    private void bindXXService(boolean login) {
        if (!xxBound) {
            xxLogin = login;
            xxBound = bindService(new Intent(this, XXService.class), xxConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindXXService() {
        if (xxBound) {
            unbindService(xxConnection);
            xxBound = false;
        }
        setXXService(null);
        roomsSynced = false;
    }

    /**
     * 检查新版本，有则提示下载
     */
    private void checkVersion() {
        String versionCode = "";
        try {
            versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        getNetworkClient().requestPHP(new GetUpdateVersionReq("api.example", "mobile/v3.0/doctor/version", versionCode),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        GetUpdateVersionRes res = (GetUpdateVersionRes) baseResponse;
                        if (res.resStatusData != null && "1901".equals(res.resStatusData.resultId)
                                && res.updateApkBean != null) {
                            mHandler.obtainMessage(MSG_UPDATE_VERSION, res.updateApkBean).sendToTarget();
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                    }
                });
    }

    private void showUpdateDialog(final UpdateApkBean bean) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("发现新版本 " + bean.getNewVersion())
                .setMessage(bean.getUpdateLog())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MainActivity.this, DownloadService.class);
                        intent.putExtra("downloadUrl", bean.getDownLoadUrl());
                        startService(intent);
                    }
                });
        if (bean.getIsforced() == 1) {
            builder.setCancelable(false);
        } else {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /**
     * 加入服务器上记录的群，并取回各群的未读消息数
     */
    private void syncRooms() {
        final String token = getUserToken();
        final String uid = getUserId_2();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        roomsSynced = true;
        getNetworkClient().requestPHP(new GetJoinedRoomsRequest("api.example", "mobile/v3.0/doctor/joinedrooms", token),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        GetJoinedRoomsResponse res = (GetJoinedRoomsResponse) baseResponse;
                        if (res.roomBeans == null) {
                            return;
                        }
                        for (RoomBean room : res.roomBeans) {
                            XXService xxService = getServices();
                            if (xxService != null && xxService.isAuthenticated()) {
                                xxService.joinChatRoom(room.getJid(), room.getPassword());
                            }
                            syncRoomUnread(token, uid, room.getJid());
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                    }
                });
    }

    private void syncRoomUnread(String token, final String uid, final String roomJid) {
        if (TextUtils.isEmpty(roomJid)) {
            return;
        }
        final RosterDBUtil rosterDBUtil = RosterDBUtil.getInstance(getApplicationContext());
        final RosterBean local = rosterDBUtil.queryRoster(roomJid, uid);
        String endMsg = local == null || local.getId() == null ? "" : local.getId();
        getNetworkClient().requestPHP(new GetRoomUnreadRequest("api.example", "mobile/v3.0/doctor/roomunread", token, roomJid, endMsg),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        GetRoomUnreadResponse res = (GetRoomUnreadResponse) baseResponse;
                        RosterBean remote = res.rosterBean;
                        // 只更新本地已有的群会话
                        if (local == null || remote == null || remote.getUnReadNum() <= 0) {
                            return;
                        }
                        local.setUnReadNum(local.getUnReadNum() + remote.getUnReadNum());
                        if (!TextUtils.isEmpty(remote.getRecentMessage())) {
                            local.setRecentMessage(remote.getRecentMessage());
                            local.setLastTime(remote.getLastTime());
                            local.setId(remote.getId());
                        }
                        local.setUid(uid);
                        local.setGroupName(roomJid);
                        rosterDBUtil.updateRoster(local);
                        sendBroadcast(new Intent(Const.ACTION_REFESH_ROSTER_LIST));
                        sendBroadcast(new Intent(Const.ACTION_REFESH_SICK_ROSTER_LIST));
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                    }
                });
    }

    @Override
    public XXService getService() {
        return getServices();
    }

    @Override
    public MainActivity getMainActivity() {
        return this;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void loginOut() {
        if (getRunningActivityName().equals(MainActivity.class.getName())) {
            showNoticeDialog(getServices());
        }
    }

    @Override
    public void onHSNSResume() {
        // 从登录页回来时聊天服务已登录
        XXService xxService = getServices();
        if (!roomsSynced && xxService != null && xxService.isAuthenticated()) {
            syncRooms();
        }
        MobclickAgent.onPageStart("MainScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("MainScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mainReceiver);
        unbindXXService();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
