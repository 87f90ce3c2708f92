/*
 * Abstract base for the app's activities. onCreate caches the signed-in account's beans from the
 * application's stored managers, binds the in-package audio service and registers for the
 * other-login broadcast, then calls setContentLayout and initWidget in that order. onResume and
 * onPause run the subclass hook first and then notify each BackPressHandler in the static
 * mListeners list; onDestroy undoes the receiver and the binding. The account helpers prefer the
 * doctor record over the hospital record and fall back to an empty string. login reports its
 * outcome only to the Handler given through setHandler, so a screen must call setHandler before
 * login to see the result.
 */
package com.zenmetro.doctor.c1x.base;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.beans.ConfigBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.LocationBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.procotol.LoginRequest;
import com.zenmetro.doctor.c1x.procotol.response.LoginResponse;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有Activity的基类：生命周期交给子类的六个钩子，提供登录信息、网络、键盘、音频服务等公共方法
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 登录成功后保存的XMPP服务，MainActivity.getServices() 返回它 */
    protected static XXService sXxService;

    /** 页面可见性的监听者（XXService） */
    public static List<BackPressHandler> mListeners = new ArrayList<BackPressHandler>();

    /**
     * Set to this activity in onCreate; the notice dialog's button uses it to start LoginActivity.
     */
    public Context mContext;
    /**
     * Created in onCreate and dismissed in onDestroy when non-null.
     */
    public CustomProgressDialog customProgressDialog;
    /**
     * Filled by audioConnection once the audio service connects and cleared on disconnect, so it
     * is null until binding completes.
     */
    protected IPlayAudioService service;
    /**
     * Set by setXXService together with the static sXxService; this field only holds a value if
     * setXXService was called on this instance.
     */
    protected XXService mXxService;
    // 进入页面时载入的本人信息；getXxxBean() 每次都从存储读取
    protected DoctorBean doctorBean;
    protected HospitalBean hospitalBean;
    protected LocationBean locationBean;
    protected ConfigBean configBean;
    /**
     * Own account id captured in onCreate; empty when neither account record was stored at that
     * moment.
     */
    protected String uid;

    /**
     * Receives login's result messages; sendToHandler drops them while this is null.
     */
    private Handler mHandler;
    /**
     * Called from onActivityResult when a result with code 2 arrives.
     */
    protected IRefreshInterface refreshInterface;
    /**
     * Records whether bindService succeeded, so onDestroy only unbinds a connection that was
     * actually made.
     */
    private boolean audioBound = false;

    /**
     * Called from onCreate after the account beans, uid, dialog and receiver are set up, and
     * before initWidget.
     */
    public abstract void setContentLayout();

    public abstract void initWidget();

    /**
     * Receives each click routed through onClick, for views that use this activity as their
     * OnClickListener.
     */
    public abstract void widgetClick(View v);

    /** 账号在其他地方登录时调用 */
    public abstract void loginOut();

    /**
     * Runs inside onResume after super.onResume and before the mListeners are notified;
     * onHSNSPause has the same place in onPause.
     */
    public abstract void onHSNSResume();

    public abstract void onHSNSPause();

    /**
     * Callback registered through setRefreshListener and run from onActivityResult.
     */
    public interface IRefreshInterface {
        void refreshPage();
    }

    /**
     * Gets activityOnResume and activityOnPause from each BaseActivity's onResume and onPause,
     * after that activity's own hook has run.
     */
    public interface BackPressHandler {
        void activityOnResume();

        void activityOnPause();
    }

    /**
     * Keeps the first binder it sees: a second onServiceConnected while service is non-null is
     * ignored, and onServiceDisconnected clears it so the next connect fills it again.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (service == null) {
                service = IPlayAudioService.Stub.asInterface(binder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy for the action
     * action_account_other_login; each delivery calls the subclass loginOut on the main thread.
     */
    private BroadcastReceiver otherLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loginOut();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        customProgressDialog = CustomProgressDialog.createDialog(this);
        doctorBean = getDoctorBean();
        hospitalBean = getHospitalBean();
        locationBean = getLocationBean();
        configBean = getConfigBean();
        // Derived from the same stores as the beans above, so it is an empty string when no
        // account is stored.
        uid = getUserId_2();
        // The intent is limited to this app's package, so only a service declared in this app with
        // that action can be bound.
        Intent audioIntent = new Intent("com.zenmetro.doctor.c1x.PlayAudio");
        audioIntent.setPackage(getPackageName());
        // bindService returns false when no matching service exists; audioBound then stays false
        // and onDestroy skips unbinding.
        audioBound = bindService(audioIntent, audioConnection, Context.BIND_AUTO_CREATE);
        registerReceiver(otherLoginReceiver, new IntentFilter("action_account_other_login"));
        // Both layout hooks run last, so subclasses can already read mContext, the beans, uid and
        // customProgressDialog there.
        setContentLayout();
        initWidget();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onHSNSResume();
        // Iterating a copy lets a handler add or remove itself from the shared static list during
        // the callback without a ConcurrentModificationException.
        for (BackPressHandler handler : new ArrayList<BackPressHandler>(mListeners)) {
            handler.activityOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onHSNSPause();
        for (BackPressHandler handler : new ArrayList<BackPressHandler>(mListeners)) {
            handler.activityOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the single registration made in onCreate.
        unregisterReceiver(otherLoginReceiver);
        if (audioBound) {
            unbindService(audioConnection);
            // Cleared so the same connection is not unbound a second time.
            audioBound = false;
        }
        if (customProgressDialog != null) {
            // Dismissed before super.onDestroy so a still-showing dialog is not left attached to
            // the finishing activity's window.
            customProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登录页以 resultCode 2 返回
        if (resultCode == 2 && refreshInterface != null) {
            refreshInterface.refreshPage();
        }
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public void setRefreshListener(IRefreshInterface refreshInterface) {
        this.refreshInterface = refreshInterface;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Stores the service on this instance and in the static sXxService, so activities created
     * later share the last value set by any activity.
     */
    public void setXXService(XXService xxService) {
        mXxService = xxService;
        sXxService = xxService;
    }

    /**
     * Null until audioConnection has connected, and again after the service disconnects; callers
     * must check for null.
     */
    public IPlayAudioService getAudioService() {
        return service;
    }

    public NetworkClient getNetworkClient() {
        // The application context keeps the shared client from holding a reference to this
        // activity.
        return NetworkClient.getInstance(getApplicationContext());
    }

    public DoctorBean getDoctorBean() {
        // The cast expects the doctor store to hold a DoctorBean under "doctor", which login
        // writes; a null result counts as no doctor account for isLogin and the id getters.
        return (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
    }

    public HospitalBean getHospitalBean() {
        return (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
    }

    public LocationBean getLocationBean() {
        return (LocationBean) ZenmetroApplication.locationSpManager.getObject("locationBean");
    }

    public ConfigBean getConfigBean() {
        return (ConfigBean) ZenmetroApplication.configSpManager.getObject("configBean");
    }

    public boolean isLogin() {
        // True if either record is stored; login through this class keeps at most one by clearing
        // the other store first.
        return getDoctorBean() != null || getHospitalBean() != null;
    }

    /**
     * 是否为自己
     */
    public boolean isMyself(String uid) {
        // An empty or null uid is never self, which also stops two empty strings from matching
        // when no account is stored.
        return !TextUtils.isEmpty(uid) && uid.equals(getUserId_2());
    }

    public String getUserToken() {
        // The doctor record wins when both are stored; with neither, the token is an empty string,
        // not null.
        if (getDoctorBean() != null) {
            return getDoctorBean().getToken();
        } else if (getHospitalBean() != null) {
            return getHospitalBean().getToken();
        }
        return "";
    }

    /**
     * 自己的uid
     */
    public String getUserId_2() {
        if (getDoctorBean() != null) {
            return getDoctorBean().getId();
        } else if (getHospitalBean() != null) {
            return getHospitalBean().getId();
        }
        return "";
    }

    /**
     * 自己的聊天jid
     */
    public String getUserJid() {
        if (getDoctorBean() != null) {
            return getDoctorBean().getJid();
        } else if (getHospitalBean() != null) {
            return getHospitalBean().getJid();
        }
        return "";
    }

    /**
     * 隐藏键盘
     */
    public void hintSoft(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached, since its window token identifies the window whose keyboard
        // is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 弹出键盘
     */
    public void showSoft(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden, for example through
        // hintSoft.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 当前最上层Activity的类名
     */
    public String getRunningActivityName() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task only; the list is ordered most recent first, so entry 0 is the current
        // task.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        // Returns an empty string rather than null when the list or its top activity is missing.
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /**
     * 账号在其他地方登录的提示，确认后断开聊天并重新登录
     */
    public void showNoticeDialog(final XXService xxService) {
        // Not cancelable, so the button is the only way out: it logs the chat service out, opens
        // LoginActivity and finishes this activity.
        new AlertDialog.Builder(this)
                .setTitle("下线通知")
                .setMessage("账号在其他地方登陆，请重新登录~~")
                .setCancelable(false)
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A null xxService skips the chat logout but still goes to the login
                        // screen.
                        if (xxService != null) {
                            xxService.logout();
                        }
                        startActivity(new Intent(mContext, LoginActivity.class));
                        finish();
                    }
                }).show();
    }

    /**
     * 登录：成功时保存账号信息并给handler发送200，失败时发送0（obj为提示文字）
     */
    public void login(String source_token, final String phone, String pwd, String userType, String lng, String lat) {
        // Runs through the shared client; both callbacks post to mHandler via sendToHandler, so
        // the outcome is lost if no handler was set.
        getNetworkClient().requestPHP(new LoginRequest("api.example", "mobile/v3.0/doctor/login",
                source_token, phone, pwd, userType, lng, lat), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                LoginResponse response = (LoginResponse) baseResponse;
                // Success needs resultId "0" and at least one account record; a "0" status with
                // neither record is reported as failure, using the server's message or the
                // fallback text.
                if ("0".equals(response.responseStatusData.resultId)
                        && (response.doctorBean != null || response.hospitalBean != null)) {
                    // A doctor record takes priority; the other store is cleared first so a
                    // leftover record of the other kind is not read by the getters.
                    if (response.doctorBean != null) {
                        ZenmetroApplication.hosSpManager.clear();
                        ZenmetroApplication.docSpManager.putObject("doctor", response.doctorBean);
                    } else {
                        ZenmetroApplication.docSpManager.clear();
                        ZenmetroApplication.hosSpManager.putObject("hospital", response.hospitalBean);
                    }
                    // A response without config keeps whatever config was stored before.
                    if (response.configBean != null) {
                        ZenmetroApplication.configSpManager.putObject("configBean", response.configBean);
                    }
                    // The phone number is saved only on success, after the account records.
                    ZenmetroApplication.phoneSpManager.putString("phone", phone);
                    sendToHandler(200, null);
                } else {
                    String text = response.responseStatusData.resultMsg;
                    // Failure is message 0 with a text obj: the server's resultMsg, or "登录失败" when
                    // that is empty or null.
                    sendToHandler(0, TextUtils.isEmpty(text) ? "登录失败" : text);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // Transport errors also map to message 0, so a screen's handler sees one failure
                // path for both cases.
                sendToHandler(0, TextUtils.isEmpty(errorMsg) ? "哎呀,系统开小差了..." : errorMsg);
            }
        });
    }

    private void sendToHandler(int what, Object obj) {
        if (mHandler != null) {
            // Message.obtain takes a pooled message; handleMessage runs on the handler's thread,
            // not on the network callback's thread.
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            mHandler.sendMessage(msg);
        }
    }
}
