/*
 * Shows either the message-notification or the privacy settings page, depending on the "setting"
 * intent extra, and sends the switch states to the server when the page pauses. initWidget binds
 * the views, shows one of the two groups and attaches listeners for that group only. It then posts
 * message 1 so the handler can load the saved configBean values into the switches. Each pause
 * turns the five switches into 1/2 flags and sends them through setAccountConfig. That request's
 * callback replaces the cached configBean and reports errors or a forced logout back through the
 * same handler.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.ConfigBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.procotol.AccountConfigProtocol;
import com.zenmetro.doctor.c1x.procotol.response.AccountConfigResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

public class NotificationOrPrivacyActivity extends BaseActivity {

    /**
     * The first four switches belong to the message group and switch_privacy_circle to the privacy
     * group; every pause reports all five, whichever group is shown.
     */
    private SwitchButton switch_msg_detail, switch_msg_notification, switch_voice, switch_shake, switch_privacy_circle;
    private LinearLayout ll_shake, ll_msg_notification, ll_msg_detail, ll_msg, ll_privacy, ll_privacy_circle;
    private RelativeLayout rl_voice;
    private Button btn_back;
    private TextView tv_title;
    private NotificationManager mNotificationManager;
    /**
     * Only the sound and shake switches change the builder's defaults; the shown code builds no
     * notification from it.
     */
    private NotificationCompat.Builder mBuilder;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_msg_notification);
    }

    /**
     * Loads the server-side flags into the switches, where only 1 counts as on; for example,
     * isDetail 2 or 0 leaves the detail switch unchecked.
     */
    protected void setDefault(ConfigBean configBean) {
        switch_msg_detail.setChecked(isChecked(configBean.getIsDetail()));
        switch_msg_notification.setChecked(isChecked(configBean.getIsNotification()));
        switch_voice.setChecked(isChecked(configBean.getIsVoice()));
        switch_shake.setChecked(isChecked(configBean.getIsShake()));
        switch_privacy_circle.setChecked(isChecked(configBean.getIsCircle()));
    }

    /**
     * Any value other than 1, including 0 or an unknown code, reads as off, matching the 1 on / 2
     * off encoding used when saving.
     */
    private boolean isChecked(int flag) {
        return 1 == flag;
    }

    @Override
    public void initWidget() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        // May be null; any value other than "msg" or "privacy" leaves both groups at their layout
        // visibility, keeps the default title and wires only the back button.
        String setting = getIntent().getStringExtra("setting");
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        ll_privacy = (LinearLayout) findViewById(R.id.ll_privacy);
        btn_back = (Button) findViewById(R.id.base_activity_title_back);
        tv_title = (TextView) findViewById(R.id.base_activity_title_text);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        ll_privacy_circle = (LinearLayout) findViewById(R.id.ll_privacy_circle);
        switch_privacy_circle = (SwitchButton) findViewById(R.id.switch_privacy_circle);
        ll_msg_detail = (LinearLayout) findViewById(R.id.ll_msg_detail);
        switch_msg_detail = (SwitchButton) findViewById(R.id.switch_msg_detail);
        ll_msg_notification = (LinearLayout) findViewById(R.id.ll_msg_notification);
        switch_msg_notification = (SwitchButton) findViewById(R.id.switch_msg_notification);
        rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
        switch_voice = (SwitchButton) findViewById(R.id.switch_voice);
        ll_shake = (LinearLayout) findViewById(R.id.ll_shake);
        switch_shake = (SwitchButton) findViewById(R.id.switch_shake);
        if ("msg".equals(setting)) {
            ll_msg.setVisibility(View.VISIBLE);
            ll_privacy.setVisibility(View.GONE);
            tv_title.setText("消息通知");
        } else if ("privacy".equals(setting)) {
            tv_title.setText("隐私");
            ll_msg.setVisibility(View.GONE);
            ll_privacy.setVisibility(View.VISIBLE);

        }
        setListener(setting);

        // Posted rather than called directly, so setDefault runs on a later pass of the main
        // looper, after setListener has attached the listeners.
        handler.sendEmptyMessage(1);

    }

    private void setListener(String type) {
        btn_back.setOnClickListener(this);
        // Only rows of the visible group get click and change listeners, so rows in the hidden
        // group never react.
        if ("privacy".equals(type)) {
            ll_privacy_circle.setOnClickListener(this);
            switch_privacy_circle.setOnCheckedChangeListener(myCheckedChangeListener);
        } else if ("msg".equals(type)) {
            ll_msg_detail.setOnClickListener(this);
            ll_msg_notification.setOnClickListener(this);
            rl_voice.setOnClickListener(this);
            ll_shake.setOnClickListener(this);
            switch_msg_detail.setOnCheckedChangeListener(myCheckedChangeListener);
            switch_msg_notification.setOnCheckedChangeListener(myCheckedChangeListener);
            switch_voice.setOnCheckedChangeListener(myCheckedChangeListener);
            switch_shake.setOnCheckedChangeListener(myCheckedChangeListener);
        }
    }

    /**
     * Tapping a whole row flips its switch, so the row acts like a larger switch target; the back
     * button simply finishes, and the pause still sends the settings.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_msg_detail:
                switch_msg_detail.setChecked(switch_msg_detail.isChecked() ? false : true);
                break;
            case R.id.ll_msg_notification:
                switch_msg_notification.setChecked(switch_msg_notification.isChecked() ? false : true);
                break;
            case R.id.rl_voice:
                switch_voice.setChecked(switch_voice.isChecked() ? false : true);
                break;
            case R.id.ll_shake:
                switch_shake.setChecked(switch_shake.isChecked() ? false : true);
                break;
            case R.id.ll_privacy_circle:
                switch_privacy_circle.setChecked(switch_privacy_circle.isChecked() ? false : true);
                break;
            case R.id.base_activity_title_back:
                finish();
                break;
        }
    }

    /**
     * Created on the thread that builds the activity, so the network callback's messages are
     * handled there and can touch views and show toasts. The codes are 1 to restore switches, 8 or
     * 9 to toast msg.obj, and 12 for forced logout; 2 and any other code fall through to default
     * with no effect.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setDefault(configBean);
                    break;
                case 8://请求出错的提示
                case 9:
                    // msg.obj must be set; the callback puts the server's resultMsg there for 8
                    // and a fixed text for 9.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 12://挤号退出
                         //请求出错，需要调到重新登录界面-的时候
                    Toast.makeText(NotificationOrPrivacyActivity.this, "\u8d26\u53f7\u5728\u5176\u4ed6\u5730\u65b9\u767b\u9646\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55~~", Toast.LENGTH_SHORT).show();
                    /**跳向登录界面*/
                    Intent intent = new Intent(NotificationOrPrivacyActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // Broadcast after opening the login screen, so other components listening for
                    // "login_out_action" can finish their own logout work.
                    Intent intentBroadcast = new Intent("login_out_action");
                    sendBroadcast(intentBroadcast);
                    break;
                default:
                    break;
            }

        }

        ;
    };
    /**
     * Only switch-on events change anything, and only for voice and shake; switching off leaves
     * the builder's defaults as they were.
     */
    private CompoundButton.OnCheckedChangeListener myCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.switch_msg_detail:
                    break;
                case R.id.switch_msg_notification:
                    break;
                case R.id.switch_voice:
                    if (isChecked) {
                        // setDefaults replaces the whole defaults mask, so turning shake on after
                        // voice leaves only DEFAULT_VIBRATE set.
                        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                    }

                    break;
                case R.id.switch_shake:
                    if (isChecked) {
                        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                    }

                    break;
                case R.id.switch_privacy_circle:
                    break;
            }

        }
    };

    /**
     * Starts Umeng page and session timing under the page name "SplashScreen"; onHSNSPause ends
     * the same name so the pair matches.
     */
    @Override
    public void onHSNSResume() {
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);        //统计时长
    }

    @Override
    public void loginOut() {
    }


    /**
     * Saving happens on every pause, not only on back. Each switch maps checked to 1 and unchecked
     * to 2; for example, notification on and shake off send 1 and 2.
     */
    @Override
    public void onHSNSPause() {
        /**退出的时候网络请求，传递到服务器*/
        setAccountConfig(getUserToken(), switch_msg_notification.isChecked() ? 1 : 2, switch_shake.isChecked() ? 1 : 2, switch_voice.isChecked() ? 1 : 2, switch_msg_detail.isChecked() ? 1 : 2, switch_privacy_circle.isChecked() ? 1 : 2);

        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * token     字符串
     * @param notification_switch 1 开启 2关闭
     * @param vibration_switch    1 开启 2关闭
     * @param voice_switch        1 开启 2关闭
     * @param detail_switch       1 开启 2关闭
     */

    private void setAccountConfig(String token, int notification_switch, int vibration_switch, int voice_switch, int detail_switch, int circle_switch) {

        // The two fixed zeros fill extra config fields of the protocol that this page has no
        // switch for.
        getNetworkClient().requestPHP(new AccountConfigProtocol("appv3.example", "mobile/v3.0/doctor/accountconfig", token, notification_switch, vibration_switch, voice_switch, detail_switch, 0, circle_switch, 0), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                AccountConfigResponse response = (AccountConfigResponse) baseResponse;
                String code = response.getResponseStatusData().resultId;
                // A resultId of "0" means success; "1010" means the account signed in elsewhere,
                // and any other code is shown to the user as the server's message.
                if ("0".equals(code)) {
                    //返回服务器的所有配置项,先读取数据的时候更新--SPManager
                    configBean = response.getConfigBean();
                    if (null != configBean) {
                        // The old entry is removed before the new one is put under the same
                        // "configBean" key, so the cached copy always matches the latest reply; a
                        // null bean leaves the old cache in place.
                        ZenmetroApplication.configSpManager.remove("configBean");
                        ZenmetroApplication.configSpManager.putObject("configBean", configBean);
                    }
                    handler.sendEmptyMessage(2);
                } else if ("1010".equals(code)) {//账号在其他地方登录，请重新登录
                    handler.sendEmptyMessage(12);
                } else {
                    AppLog.w(response.getResponseStatusData().resultId + response.getResponseStatusData().resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 8;
                    msg.obj = response.getResponseStatusData().resultMsg;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = "哎呀,系统开小差了...";
                handler.sendMessage(msg);

            }
        });
    }
}
