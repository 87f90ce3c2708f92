/*
 * Answers a friend, teacher or student request that another user sent. The screen reads the other
 * user's uid, jid, request type and message from the intent, and binds XXService through the base
 * class's mXxService field. When the user accepts or rejects, the server is told first. Only after
 * the server reports success is a chat receipt sent and the roster refresh broadcast. Results are
 * passed through mHandler, which dismisses the progress dialog and then either closes the screen
 * or shows the error.
 */
package com.zenmetro.doctor.c1x.im.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.procotol.SendAddFriendMsgProtocol;
import com.zenmetro.doctor.c1x.procotol.response.DeleteCaseResponse;
import com.umeng.analytics.MobclickAgent;

/**
 * 处理好友、拜师、收徒请求：同意或拒绝，回执通过聊天发给对方并通知服务器
 */
public class AcceptOrRejectActivity extends BaseActivity {

    private Button back;
    private TextView title;
    private TextView messageView;
    private Button acceptButton;
    private Button rejectButton;
    private String otherUid;
    private String jid;
    private int addType;

    /**
     * Code 0 means success, with arg1 holding the action, so the toast can tell accept from
     * reject. Any other code carries the message to show in obj. The dialog is dismissed first in
     * both cases.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            customProgressDialog.dismiss();
            if (msg.what == 0) {
                sendBroadcast(new Intent(Const.ACTION_REFESH_ROSTER_LIST));
                Toast.makeText(mContext, msg.arg1 == Const.SEND_IM_ACCEPT_ACTIONTYPE ? "已同意" : "已拒绝", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_accept_or_reject_layout);
    }

    @Override
    public void initWidget() {
        otherUid = getIntent().getStringExtra("uid");
        jid = getIntent().getStringExtra("jid");
        addType = getIntent().getIntExtra("add_type", 0);
        // Builds a jid when only a uid was passed, using the domain part of this user's own jid.
        // For example, uid "1001" with own jid "2002@host" gives "1001@host". When the own jid is
        // null or has no '@', the result is just "1001".
        if (TextUtils.isEmpty(jid) && !TextUtils.isEmpty(otherUid)) {
            // 对方与自己在同一个聊天域
            String ownJid = getUserJid();
            jid = otherUid + (ownJid != null && ownJid.contains("@") ? ownJid.substring(ownJid.indexOf("@")) : "");
        }
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        messageView = (TextView) findViewById(R.id.accept_or_reject_message_text);
        acceptButton = (Button) findViewById(R.id.accept_or_reject_accept_button);
        rejectButton = (Button) findViewById(R.id.accept_or_reject_reject_button);
        if (addType == Const.SEND_IM_MESSAGE_REQUEST_TEACHER_TYPE) {
            title.setText("拜师请求");
        } else if (addType == Const.SEND_IM_MESSAGE_REQUEST_STUDENT_TYPE) {
            title.setText("收徒请求");
        } else {
            title.setText("好友请求");
        }
        messageView.setText(getIntent().getStringExtra("message"));
        back.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        Intent intent = new Intent(this, XXService.class);
        // The jid travels as the intent's data. A missing jid is sent as an empty URI, so
        // Uri.parse never receives null.
        intent.setData(Uri.parse(jid == null ? "" : jid));
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The field is set only when the binder is XXService's own type; answer checks it
            // before use.
            if (service instanceof XXService.XXBinder) {
                mXxService = ((XXService.XXBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mXxService = null;
        }
    };

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_activity_title_back:
                finish();
                break;
            case R.id.accept_or_reject_accept_button:
                answer(Const.SEND_IM_ACCEPT_ACTIONTYPE, "我已同意你的申请");
                break;
            case R.id.accept_or_reject_reject_button:
                answer(Const.SEND_IM_REJECT_ACTIONTYPE, "我已拒绝你的申请");
                break;
        }
    }

    /**
     * action 2 同意、3 拒绝：聊天回执与请求的 contentType 相同，服务器的 act_type 与 action 相同
     */
    private void answer(final int action, final String text) {
        // The receipt is sent through the chat service, so nothing is sent to the server until
        // that service is bound and logged in.
        if (mXxService == null || !mXxService.isAuthenticated()) {
            Toast.makeText(this, "聊天服务未连接，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        // The user type is 2 when a doctor profile is present, otherwise 3.
        final int userType = getDoctorBean() != null ? 2 : 3;
        customProgressDialog.show();
        // Maps the request type to the relationship code sent to the server: friend 3, teacher 5,
        // student 13. Any other type sends 0.
        int relationship = 0;
        if (addType == Const.SEND_IM_MESSAGE_REQUEST_FRIEND_TYPE) {
            relationship = 3;
        } else if (addType == Const.SEND_IM_MESSAGE_REQUEST_TEACHER_TYPE) {
            relationship = 5;
        } else if (addType == Const.SEND_IM_MESSAGE_REQUEST_STUDENT_TYPE) {
            relationship = 13;
        }
        getNetworkClient().requestPHP(new SendAddFriendMsgProtocol("api.example", "mobile/v3.0/doctor/relationattest",
                getUserToken(), otherUid, String.valueOf(action), String.valueOf(relationship), ""), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                DeleteCaseResponse response = (DeleteCaseResponse) baseResponse;
                // Only a resultId of "0" counts as success. Any other value shows the server's
                // resultMsg, and the screen stays open so the user can try again.
                if ("0".equals(response.responseStatusData.resultId)) {
                    // The service can disconnect while the request is in flight, so it is checked
                    // again here. The server already accepted the answer, so success is reported
                    // even when no receipt is sent.
                    if (mXxService != null) {
                        // no name or photo: the conversation keeps the requester's
                        mXxService.sendMessage("", "", userType, action, addType, jid, text, "", "", "", 0, 0, 0, 0, null);
                    }
                    mHandler.obtainMessage(0, action, 0).sendToTarget();
                } else {
                    mHandler.obtainMessage(1, response.responseStatusData.resultMsg).sendToTarget();
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                mHandler.obtainMessage(1, "哎呀,系统开小差了...").sendToTarget();
            }
        });
    }

    @Override
    public void loginOut() {
        // The notice appears only when this activity is the one running, so other screens do not
        // show it as well.
        if (mXxService != null && getRunningActivityName().equals(AcceptOrRejectActivity.class.getName())) {
            showNoticeDialog(mXxService);
        }
    }

    @Override
    public void onHSNSResume() {
        MobclickAgent.onPageStart("AcceptOrReject");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("AcceptOrReject");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The service is unbound here because it was bound in initWidget. Pending handler messages
        // are also removed so they do not reach a finished screen.
        unbindService(mServiceConnection);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
