/*
 * Shows the signed-in doctor's or hospital's name, photo and verified badge, with rows that open
 * the related sub-screens. initWidget reads the stored beans and the user type from the intent,
 * wires the rows and registers one receiver for profile edits and push notices. A profile edit or
 * a page refresh posts code 0, which fetches fresh data for type 2 or 3. A successful fetch
 * replaces the bean and posts code 1, which redraws through initData. Push action codes decide
 * whether the unread dot on orders or on treasure is shown.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.dimencode.MyDimenCodeActivity;
import com.zenmetro.doctor.c1x.dimencode.ScanDimenCodeActivity;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.procotol.MyFragmentHosProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocol;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

public class MoreActivity extends BaseActivity {
    private SimpleDraweeView ci_more_photo;
    private TextView tv_more_name, tv_title;
    /**
     * Only one of doctor and hospital is expected to be set. initData and jumpToWriteBaseDocInfo
     * both check doctor first.
     */
    private DoctorBean doctor = null;
    private HospitalBean hospital = null;
    private RelativeLayout rl_more_photo, rl_more_setting, rl_more_collection,
            rl_more_qr_code, rl_more_shield, rl_doc_qr_code, rl_more_order, rl_more_treasure;
    private Button btn_back;
    /**
     * 2 for a doctor and 3 for a hospital. It is -1 when the intent carries no extra, and then
     * code 0 fetches nothing.
     */
    protected int userType;
    private ImageView iv_authentication_more, orderUnReadView, treasureUnReadView;
    private RefrshBroadcastReceiver receiver;
    /**
     * Push action code from the starting intent. It picks the unread dot shown when the screen
     * opens.
     */
    private String aciton = "";
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (2 == userType) {
                        getDataFromeNet();
                    } else if (3 == userType) {
                        // Hospital home request for the "home" section, page 0, with empty GPS
                        // values. uid comes from the base class.
                        getDataFromNetByHos("mobile/v3.0/doctor/hospitalhome",
                                getUserToken(), uid, 3, "home", 0, "", "");
                    }
                    break;
                case 1:
                    initData();
                    break;
                // Code 8 is a refusal from the server and code 9 a request failure. Both show the
                // message carried in obj.
                case 8:
                case 9:
                    Toast.makeText(MoreActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_more);
    }

    @Override
    public void initWidget() {
        doctor = getDoctorBean();
        hospital = getHospitalBean();
        // Only the refresh path reads this value. The initial drawing uses the stored beans
        // instead.
        userType = getIntent().getIntExtra("userType", -1);
        aciton = getIntent().getStringExtra("action");
        btn_back = (Button) findViewById(R.id.base_activity_title_back);
        tv_title = (TextView) findViewById(R.id.base_activity_title_text);
        rl_more_photo = (RelativeLayout) findViewById(R.id.rl_more_photo);
        ci_more_photo = (SimpleDraweeView) findViewById(R.id.ci_more_photo);
        iv_authentication_more = (ImageView) findViewById(R.id.iv_authentication_more);
        tv_more_name = (TextView) findViewById(R.id.tv_more_name);

        rl_more_qr_code = (RelativeLayout) findViewById(R.id.rl_more_qr_code);
        rl_doc_qr_code = (RelativeLayout) findViewById(R.id.rl_doc_qr_code);

        rl_more_collection = (RelativeLayout) findViewById(R.id.rl_more_collection);
        rl_more_setting = (RelativeLayout) findViewById(R.id.rl_more_setting);
        rl_more_shield = (RelativeLayout) findViewById(R.id.rl_more_shield);
        rl_more_order = (RelativeLayout) findViewById(R.id.rl_more_order);
        rl_more_treasure = (RelativeLayout) findViewById(R.id.rl_more_treasure);
        orderUnReadView = (ImageView) findViewById(R.id.my_order_unread_imageview);
        treasureUnReadView = (ImageView) findViewById(R.id.my_treasure_unread_imageview);

        receiver = new RefrshBroadcastReceiver();
        IntentFilter refrshFilter = new IntentFilter("add_edit_myinfo_ok");
        IntentFilter unreadFilter = new IntentFilter("push_case_action");
        // One receiver object is registered under both filters. The single unregisterReceiver call
        // in onDestroy removes both registrations.
        mContext.registerReceiver(receiver, refrshFilter);
        mContext.registerReceiver(receiver, unreadFilter);

        initData();
        setListener();
        // Hospitals get no QR, order or treasure rows. initData hides the two QR rows again on
        // every redraw, but not the other two.
        if (hospital != null) {
            rl_more_qr_code.setVisibility(View.GONE);
            rl_doc_qr_code.setVisibility(View.GONE);
            rl_more_order.setVisibility(View.GONE);
            rl_more_treasure.setVisibility(View.GONE);
        }
        // A page refresh from the base class goes through the same code 0 fetch as a profile edit.
        setRefreshListener(new BaseActivity.IRefreshInterface() {

            @Override
            public void refreshPage() {
                handler.sendEmptyMessage(0);

            }
        });
        // Action codes 20201 and 20302 mark an unread order and 20301 unread treasure. Any other
        // value, including null when the extra is missing, shows no dot.
        if ("20201".equals(aciton) || "20302".equals(aciton)) {
            orderUnReadView.setVisibility(View.VISIBLE);
        } else if ("20301".equals(aciton)) {
            treasureUnReadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("更多");
        if (doctor != null) {
            // isVip 0 hides the badge and 1 shows the doctor badge. Any other value leaves the
            // badge as it was before.
            if (doctor.getIsVip() == 0) {
                iv_authentication_more.setVisibility(View.GONE);
            } else if (1 == doctor.getIsVip()) {
                iv_authentication_more.setVisibility(View.VISIBLE);
                iv_authentication_more.setImageResource(R.drawable.authentication_doc);
            }

            // The photo and name are set again on every call, so a redraw after a fetch shows the
            // replaced bean.
            ci_more_photo.setImageURI(Uri.parse(doctor.getDocHeadUrl()));
            tv_more_name.setText(doctor.getDocName());
        } else if (hospital != null) {
            if (hospital.getIsVip() == 0) {
                iv_authentication_more.setVisibility(View.GONE);
            } else if (1 == hospital.getIsVip()) {
                iv_authentication_more.setVisibility(View.VISIBLE);
                iv_authentication_more.setImageResource(R.drawable.authentication_hos);
            }
            // QR rows are hidden again here because initData also runs on every resume and after
            // every hospital fetch.
            rl_more_qr_code.setVisibility(View.GONE);
            rl_doc_qr_code.setVisibility(View.GONE);
            ci_more_photo.setImageURI(Uri.parse(hospital.getHosHeadUrl()));
            tv_more_name.setText(hospital.getHosName());
        }


    }

    /**
     * 设置监听
     */
    private void setListener() {
        rl_more_photo.setOnClickListener(this);
        rl_more_qr_code.setOnClickListener(this);
        rl_doc_qr_code.setOnClickListener(this);
        rl_more_collection.setOnClickListener(this);
        rl_more_setting.setOnClickListener(this);
        rl_more_shield.setOnClickListener(this);
        rl_more_treasure.setOnClickListener(this);
        rl_more_order.setOnClickListener(this);
        btn_back.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.rl_more_photo:
                jumpToWriteBaseDocInfo();
                break;
            case R.id.rl_more_qr_code:
                Intent scanIntent = new Intent(this, ScanDimenCodeActivity.class);
                startActivity(scanIntent);
                break;
            case R.id.rl_doc_qr_code:
                Intent myCodeIntent = new Intent(this, MyDimenCodeActivity.class);
                startActivity(myCodeIntent);
                break;
            case R.id.rl_more_order:
                Intent orderIntent = new Intent(this, MyOrderActivity.class);
                startActivity(orderIntent);
                // Opening orders or treasure clears that dot here. The broadcast lets other
                // screens clear their own unread marks.
                orderUnReadView.setVisibility(View.INVISIBLE);
                sendBroadcast(new Intent("cancle_set_unread_action"));
                break;
            case R.id.rl_more_treasure:
                Intent treasureIntent = new Intent(this, MyTreasureActivity.class);
                startActivity(treasureIntent);
                treasureUnReadView.setVisibility(View.INVISIBLE);
                sendBroadcast(new Intent("cancle_set_unread_action"));
                break;
            case R.id.rl_more_collection:
                Intent collectIntent = new Intent(this, MyCollectActivity.class);
                startActivity(collectIntent);
                break;
            case R.id.rl_more_shield:
                Intent shieldIntent = new Intent(this, ShieldListActivity.class);
                startActivity(shieldIntent);
                break;
            case R.id.rl_more_setting:
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.base_activity_title_back:
                finish();
                break;
        }

    }

    private void getDataFromNetByHos(String rurl, String token, String uid, int userType,
                                     String act_type, int pageNum, String gps_lng, String gps_lat) {

        // The callbacks report through the handler instead of touching views directly. A success
        // posts code 1, a refusal code 8 and a failure code 9.
        getNetworkClient().requestPHP(new MyFragmentHosProtocol("appv3.example", rurl, token, uid,
                userType, act_type, pageNum, gps_lng, gps_lat), new RequestCallBack() {

            @Override
            public void success(BaseResponse baseResponse) {

                // resultId "0" means success. hosSpManager is cleared completely before the
                // hospital is saved, so any other keys it held are lost. Both happen on the main
                // thread, so the screens that read the stored hospital there never find it missing.
                // The fetched bean keeps what only the login gives: the token, base_full, the
                // multi-site switch, the chat server and the update time.
                MyFragmentHosResponse Response = (MyFragmentHosResponse) baseResponse;
                if (Response.getStatusData().resultId.equals("0")) {
                    final HospitalBean got = Response.getHospitalBean();
                    got.setToken(hospital.getToken());
                    got.setBase_full(hospital.getBase_full());
                    got.setIsStartedPrecise(hospital.getIsStartedPrecise());
                    got.setOpenfire_ip(hospital.getOpenfire_ip());
                    got.setLastUpdateTime(hospital.getLastUpdateTime());
                    // The merged bean replaces the field right away, so the code 1 redraw and
                    // later edits use the fresh hospital data.
                    hospital = got;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ZenmetroApplication.hosSpManager.clear();
                            ZenmetroApplication.hosSpManager.putObject("hospital", got);
                        }
                    });
                    handler.sendEmptyMessage(1);
                } else {//失败
                    AppLog.w(Response.getStatusData().resultId + Response.getStatusData().resultMsg);
                    // A pooled message carries the server text to case 8, which shows it as a
                    // toast.
                    Message message = Message.obtain();
                    message.what = 8;
                    message.obj = Response.getStatusData().resultMsg;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
                Message message = Message.obtain();
                message.what = 9;
                message.obj = errorMsg;
                handler.sendMessage(message);

            }
        });

    }

    /**
     * Opens the profile editor with action "more". It passes the doctor bean when there is one,
     * otherwise the hospital bean, and if neither is set it passes no extra.
     */
    private void jumpToWriteBaseDocInfo() {
        Intent intent = new Intent(this, WriteBaseDocInfo1.class);
        intent.setAction("more");
        if (doctor != null) {
            intent.putExtra("doctor", doctor);
        } else if (hospital != null) {
            intent.putExtra("hospital", hospital);
        }
        startActivity(intent);
    }

    /**
     * initData also runs on every resume, so the screen redraws from the current fields even when
     * nothing was fetched.
     */
    @Override
    public void onHSNSResume() {
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        initData();
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver registered in initWidget, so no broadcast reaches this screen's
        // views after it is destroyed.
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    /**
     * 获取数据
     */
    private void getDataFromeNet() {
        AppLog.i("更多页面请求的Doctor--------base");
        // Doctor home request for the "base" section, page 0. On success the doctor is replaced
        // and the screen redrawn. A refusal or failure is only logged, unlike the hospital
        // request, which shows a toast.
        getNetworkClient().requestPHP(new MyFragmentProtocol("appv3.example", "mobile/v3.0/doctor/doctorhome",
                getUserToken(), "base", 0), new RequestCallBack() {

            @Override
            public void success(BaseResponse baseResponse) {
                MyFragmentResponse Response = (MyFragmentResponse) baseResponse;
                if (Response.getStatusData().resultId.equals("0")) {
                    // The fetched doctor replaces the field as a whole. No login-only fields are
                    // carried over and nothing is written to storage, unlike the hospital path.
                    doctor = Response.getDoctor();
                    handler.sendEmptyMessage(1);
                } else {
                    AppLog.w(Response.getStatusData().resultMsg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
            }
        });
    }

    /**
     * Handles both registered actions. A profile edit triggers a refetch through code 0, and a
     * push notice can turn on an unread dot.
     */
    private class RefrshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("add_edit_myinfo_ok".equals(action)) {
                handler.sendEmptyMessage(0);
            } else if ("push_case_action".equals(action)) {
                // The push's own action code comes in the "action" extra and uses the same codes
                // that initWidget checks.
                String actionType = intent.getStringExtra("action");
                if ("20201".equals(actionType) || "20302".equals(actionType)) {
                    orderUnReadView.setVisibility(View.VISIBLE);
                } else if ("20301".equals(actionType)) {
                    treasureUnReadView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void loginOut() {

    }
}
