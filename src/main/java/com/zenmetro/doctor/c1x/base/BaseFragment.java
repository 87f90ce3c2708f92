/*
 * Base fragment that builds its layout through subclass hooks, forwards clicks to widgetClick, and
 * relays pause, resume and destroy to abstract callbacks. On view creation it takes the audio
 * service from the hosting BaseActivity. If that service is null, it binds and starts the
 * PlayAudio service itself, and the ServiceConnection keeps the binder in the shared service
 * field. The host must be a BaseActivity, because the context is cast to it. Login state, token
 * and uid are read from the application's doctor and hospital stores on each call.
 */
package com.zenmetro.doctor.c1x.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.uitl.DeviceUtil;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.HttpHeadersData;
import com.zenmetro.doctor.c1x.beans.LocationBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.views.CustomProgressDialog;

/**
 * 功能：所有的fragment 要求：在需要注册的地方实现方法
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected final int UPDATA_APP_LIST_ACTION_FIRST = -1;
    protected final int UPDATA_APP_LIST_ACTION_REFRESH = 0;
    protected final int UPDATA_APP_LIST_ACTION_NEXT_PAGE = 1;
    // 借用父Activity 的service
    protected IPlayAudioService service;
    public Context mContext;
    private NetworkClient networkClient;
    private Handler mHandler;
    private DoctorBean doctorBean;
    private HospitalBean hospitalBean;
    private LocationBean locationBean;
    private boolean serviceBound;
    public TextView titleTextView;
    public CustomProgressDialog customProgressDialog;

    public View rootView;

    public abstract View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is set before setContentLayout and initWidget, so subclasses can use it in
        // both.
        mContext = this.getActivity();
        // rootView is assigned before initWidget, so initWidget can look up views inside it.
        rootView = setContentLayout(inflater, container, savedInstanceState);
        initWidget();
        // The cast throws ClassCastException if the hosting activity is not a BaseActivity.
        service = ((BaseActivity) mContext).getAudioService();
        if (service == null) {
            // The fragment binds its own connection only when the activity has no service to
            // share.
            startService();
        }

        // The fragment shares the activity's progress dialog rather than creating its own.
        customProgressDialog = ((BaseActivity) getActivity()).customProgressDialog;
        return rootView;
    }

    /**
     * 监听服务
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // On disconnect, playback is stopped if a service is still held. The field is then
            // cleared so a later onServiceConnected can set it again.
            try {
                if (service != null) {
                    service.stop();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // A service already taken from the activity is kept; the binder is used only when the
            // field is empty.
            if (service == null) {
                service = IPlayAudioService.Stub.asInterface(iBinder);
            }
        }
    };

    public abstract void initWidget();

    public abstract void widgetClick(View v);

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    public NetworkClient getNetworkClient() {
        // The client is looked up again on every call, not kept from an earlier one.
        networkClient = NetworkClient.getInstance(mContext);
        return networkClient;
    }

    public HttpHeadersData initHttpHeaders() {
        HttpHeadersData hhd = new HttpHeadersData();
        // The headers are built fresh from the device identifiers each time, with the client type
        // fixed at "1".
        hhd.imei = DeviceUtil.getIMEI(mContext);
        hhd.clientType = "1";
        hhd.macAddress = DeviceUtil.getMAC(mContext);
        return hhd;
    }


    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    /**
     * 隐藏键盘
     */
    public void hintSoft(Context context, View view) {
        // The input method manager comes from mContext, not from the context argument.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 弹出键盘
     */
    public void showSoft(View view) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragPause();
    }

    public abstract void onFragPause();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment unbinds only a connection it made itself. Resetting the flag stops a second
        // unbind of the same connection.
        if (serviceBound) {
            mContext.unbindService(conn);
            serviceBound = false;
        }
        onFragDestory();
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragResume();
    }

    public abstract void onFragResume();

    public abstract void onFragDestory();

    private void startService() {
        Intent intent = new Intent();
        intent.setAction("com.zenmetro.doctor.c1x.PlayAudio");
        intent.setPackage(mContext.getPackageName());
        // bindService returns false when no service matches. The OR keeps the flag true if an
        // earlier bind succeeded.
        serviceBound = mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE) || serviceBound;
        // The service is also started, so it keeps running after onDestroy unbinds it.
        mContext.startService(intent);
    }

    private void clearToken() {
        // Clearing both stores makes isLogin false. The IM service, if MainActivity holds one, is
        // logged out and stopped, and the "refresh_page" broadcast lets receivers reload.
        ZenmetroApplication.docSpManager.clear();
        ZenmetroApplication.hosSpManager.clear();
        XXService xxService = MainActivity.getServices();
        if (xxService != null) {
            xxService.logout();
            xxService.stopSelf();
        }
        Intent i = new Intent("refresh_page");
        mContext.sendBroadcast(i);
    }

    public void setHandler(Handler mHandler) {

        if (null != this.mHandler) {// 清除原本的mHandler
            this.mHandler = null;
        }

        this.mHandler = mHandler;
    }

    public DoctorBean getDoctorBean() {
        // Each getter refreshes its cached field from the store, so the field only holds the value
        // from the last call.
        doctorBean = (DoctorBean) ZenmetroApplication.docSpManager.getObject("doctor");
        return doctorBean;
    }

    public HospitalBean getHospitalBean() {
        hospitalBean = (HospitalBean) ZenmetroApplication.hosSpManager.getObject("hospital");
        return hospitalBean;
    }

    public LocationBean getLocationBean() {
        locationBean = (LocationBean) ZenmetroApplication.locationSpManager.getObject("locationBean");
        return locationBean;
    }

    public boolean isLogin() {
        if (getDoctorBean() != null || getHospitalBean() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否为自己发布的
     */
    public boolean isMyself(String uid) {
        String id = "";
        // When both beans are stored, the hospital id wins because it is assigned second. uid must
        // not be null.
        if (getDoctorBean() != null || getHospitalBean() != null) {
            if (getDoctorBean() != null) {
                id = getDoctorBean().getId();
            }
            if (getHospitalBean() != null) {
                id = getHospitalBean().getId();
            }
        }
        if (uid.equals(id)) {
            return true;
        } else {
            return false;
        }
    }

    public String getUserToken() {
        String token = "";
        if (!isLogin()) {
            return token;
        }

        // The doctor token is preferred when both beans are stored.
        if (getDoctorBean() != null) {
            token = getDoctorBean().getToken();
        } else if (getHospitalBean() != null) {
            token = getHospitalBean().getToken();
        }
        return token;
    }

    public String getUserUid() {
        String uid = "";
        if (!isLogin()) {
            return uid;
        }

        // The doctor id is preferred here, while isMyself prefers the hospital id when both are
        // stored.
        if (getDoctorBean() != null) {
            uid = getDoctorBean().getId();
        } else if (getHospitalBean() != null) {
            uid = getHospitalBean().getId();
        }
        return uid;
    }
}
