/*
 * Signs a doctor or hospital user in with a phone number and password, then opens the next screen
 * and connects to the chat service. A click on the login button checks both fields. It then calls
 * the base class's login with the push token, the user type chosen by the hospital checkbox and
 * the stored location when there is one. mHandler, registered with the base class through
 * setHandler, handles three codes: 0 shows an error, 200 routes onward and binds XXService, and 1
 * closes this screen. Code 1 comes from connectionStatusChanged once the service reports an
 * authenticated connection.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.LocationBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.EditChangedListener;
import com.zenmetro.doctor.c1x.utils.EditOnFocusChangeListener;
import com.zenmetro.doctor.c1x.views.CustomProgressDialog;
import com.tencent.android.tpush.XGPushConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, IConnectionStatusCallback {
    /**
     * User type codes sent with the login request: "2" for a doctor and "3" for a hospital. Which
     * one is sent follows isHospital.
     */
    private static final String USER_TYPE_DOCTOR = "2";

    private static final String USER_TYPE_HOSPITAL = "3";
    //启动实际XMPP服务的Action
    public static final String LOGIN_ACTION = "com.zenmetro.action.LOGIN";
    private Button loginBtn;
    private TextView forgotView;
    private TextView registerView;
    private CheckBox hosCheckBox;
    /**
     * Mirrors the hospital checkbox. It stays false until the box is ticked, so an untouched form
     * logs in as a doctor.
     */
    private boolean isHospital = false;
    private EditText userNameEditText;
    private EditText passwordEditText;
    /**
     * Push token read once in initWidget and sent with every login attempt from this screen.
     */
    private String source_token;
    private String phone;
    private String password;
    /**
     * Stored location. When it is null, the login sends empty strings for both longitude and
     * latitude.
     */
    private LocationBean locationBean;
    /**
     * Bound chat service, set in onServiceConnected and cleared in onServiceDisconnected. It stays
     * null until a successful login has bound the service.
     */
    private XXService mXxService;
    private String action;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure: the text in obj is shown and the password field is emptied so the user
                // types it again. The phone number is kept.
                case 0:
                    customProgressDialog.dismiss();
                    passwordEditText.setText("");
                    passwordEditText.setSelected(true);
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 200:
                    // If neither a doctor nor a hospital bean is stored, the handler returns at
                    // once. Nothing is routed, bound or broadcast, and the progress dialog stays
                    // up.
                    if (getDoctorBean() == null && getHospitalBean() == null) {
                        return;
                    }

                    Intent intent2 = new Intent();
                    if (getDoctorBean() != null) {
                        // A doctor whose department is not set yet (isSetDepart 0) goes to
                        // department selection with select_type 1. Doctors with a department and
                        // all hospitals go to the main screen.
                        if (getDoctorBean().getIsSetDepart() == 0) {
                            intent2.setClass(LoginActivity.this, SelectDepartmentActivity.class);
                            intent2.putExtra("select_type", 1);
                        } else {
                            intent2.setClass(LoginActivity.this, MainActivity.class);
                        }
                    } else {
                        intent2.setClass(LoginActivity.this, MainActivity.class);
                    }
                    intent2.putExtra("OK", "OK");
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Result code 2 is set for a caller that started this screen for a result. The
                    // same intent is then used to start the next screen.
                    setResult(2, intent2);
                    startActivity(intent2);
                    // Tells other screens that a login succeeded. userType is 2 for a doctor or 3
                    // for a hospital, the same codes as the login request, and a doctor is checked
                    // first.
                    Intent intent = new Intent("login_sueese_action2");

                    if (getDoctorBean() != null) {
                        intent.putExtra("userType", 2);
                    } else if (getHospitalBean() != null) {
                        intent.putExtra("userType", 3);
                    }
                    sendBroadcast(intent);
                    customProgressDialog.dismiss();
                    // Binding starts the chat login. This screen stays open until the service
                    // reports authentication and case 1 finishes it.
                    bindXMPPService();
                    Intent sickfIntent = new Intent("action_refesh_sick_roster_list");
                    mContext.sendBroadcast(sickfIntent);
                    Intent docIntent = new Intent("action_refesh_roster_list");
                    mContext.sendBroadcast(docIntent);
                    break;
                // Case 1 hands the bound service to the base class before finishing, so later
                // screens can use the connection this screen opened.
                case 1:
                    setXXService(mXxService);//初始化xxService
                    customProgressDialog.dismiss();
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_login_layout);
    }

    @Override
    public void initWidget() {
        // The handler is registered first, so the base class has it before any login can be
        // started below.
        setHandler(mHandler);
        customProgressDialog = CustomProgressDialog.createDialog(this);
        action = getIntent().getAction();
        source_token = XGPushConfig.getToken(getApplicationContext());
        AppLog.e("source_token ======= ");
        locationBean = (LocationBean) ZenmetroApplication.locationSpManager.getObject("locationBean");
        userNameEditText = (EditText) findViewById(R.id.activity_login_user_name_edittext);
        passwordEditText = (EditText) findViewById(R.id.activity_login_user_password_edittext);
        loginBtn = (Button) findViewById(R.id.activity_login_button);
        forgotView = (TextView) findViewById(R.id.activity_login_forgot_password_text);
        registerView = (TextView) findViewById(R.id.activity_login_register_text);
        hosCheckBox = (CheckBox) findViewById(R.id.activity_login_hospital_radiobutton);

        loginBtn.setOnClickListener(this);
        forgotView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        // The 11 passed here is the same length that isCurrentPhone requires.
        userNameEditText.addTextChangedListener(new EditChangedListener(userNameEditText, 11));
        userNameEditText.setOnFocusChangeListener(new EditOnFocusChangeListener());
        passwordEditText.setOnFocusChangeListener(new EditOnFocusChangeListener());

        hosCheckBox.setOnCheckedChangeListener(this);
        // Prefills the last stored phone number, if there is one. The password is always left
        // empty.
        if (!TextUtils.isEmpty(ZenmetroApplication.phoneSpManager.getString("phone"))) {
            userNameEditText.setText(ZenmetroApplication.phoneSpManager.getString("phone"));
        }
    }

    @Override
    public void loginOut() {

    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.activity_login_button:
                phone = userNameEditText.getText().toString();
                password = passwordEditText.getText().toString();

                // When both fields are empty, only the phone prompt shows, because the phone is
                // checked first.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                    // 有一个为空
                    if ((phone == null || "".equals(phone))) {
                        Toast.makeText(LoginActivity.this, "请输入您的手机号", Toast.LENGTH_SHORT).show();
                    } else if (password == null || "".equals(password)) {
                        Toast.makeText(LoginActivity.this, "请输入您的密码", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 两者都不为空时，判断格式是否正确

                    if (!isCurrentPhone(phone)) {
                        // An invalid number keeps the typed text and moves focus back to the phone
                        // field so it can be corrected.
                        Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        userNameEditText.setFocusable(true);
                        userNameEditText.setFocusableInTouchMode(true);
                        userNameEditText.requestFocus();
                        userNameEditText.findFocus();

                    } else if (!isCurrentPwd(password)) {
                        // A password of the wrong form is cleared and focused, unlike a bad phone
                        // number, which is kept.
                        Toast.makeText(mContext, "密码格式不正确", Toast.LENGTH_SHORT).show();
                        passwordEditText.setText("");
                        passwordEditText.setFocusable(true);
                        passwordEditText.setFocusableInTouchMode(true);
                        passwordEditText.requestFocus();
                        passwordEditText.findFocus();

                    } else {
                        // The dialog stays up until handler case 0, 1 or 200 dismisses it, or
                        // until onDestroy.
                        customProgressDialog.show();
                        if (locationBean != null) {
                            if (!isHospital) {
                                login(source_token, phone, password, USER_TYPE_DOCTOR, locationBean.getLongitude(), locationBean.getLatitude());
                            } else {
                                login(source_token, phone, password, USER_TYPE_HOSPITAL, locationBean.getLongitude(), locationBean.getLatitude());
                            }
                        } else {
                            if (!isHospital) {
                                login(source_token, phone, password, USER_TYPE_DOCTOR, "", "");
                            } else {
                                login(source_token, phone, password, USER_TYPE_HOSPITAL, "", "");
                            }
                        }
                    }
                }
                break;
            case R.id.activity_login_forgot_password_text:
                Intent forgotIntent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(forgotIntent);
                break;
            case R.id.activity_login_register_text:
                // Register replaces this screen, while forgot-password opens on top of it and
                // returns here.
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * unbindService throws IllegalArgumentException when this connection was never bound, for
     * example when the screen closes without a successful login. That case is ignored here.
     */
    private void unbindXMPPService() {
        try {
            unbindService(mServiceConnection);
        } catch (IllegalArgumentException e) {
            // 服务未绑定时忽略
        }
    }

    private void bindXMPPService() {
        Intent mServiceIntent = new Intent(LoginActivity.this, XXService.class);
        mServiceIntent.setAction(LOGIN_ACTION);//启动XXService
        bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onHSNSResume() {
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The status callback is removed before unbinding so the service no longer calls back into
        // this screen. The pending handler messages are then dropped so no case runs after the
        // screen is destroyed.
        customProgressDialog.dismiss();
        if (mXxService != null) {
            mXxService.unRegisterConnectionStatusCallback();
        }
        unbindXMPPService();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is only stored here. The user type is read when the login button is pressed.
        isHospital = isChecked;
    }

    /**
     * 验证手机号
     */
    private boolean isCurrentPhone(String mobiles) {
        // Accepts exactly 11 digits: a 1, then one of 3, 5, 7 or 8, then nine more. For example,
        // 13812345678 matches, but 14812345678 and the ten-digit 1381234567 do not, because
        // matches() needs the whole string to fit.
        Pattern p = Pattern.compile("[1][3578]\\d{9}");
        return p.matcher(mobiles).matches();
    }

    private boolean isCurrentRealName(String realname) {
        return realname.length() >= 2 && realname.length() <= 16;
    }

    /**
     * 验证密码格式
     */
    private boolean isCurrentPwd(String pwd) {
        // Length is counted after trimming, and no inner space is allowed. For example, "  abc123
        // " trims to 6 characters and passes, while "abc 123" fails.
        String s = pwd.trim();
        return (s.length() >= 6 && s.length() <= 20) && !s.contains(" ");
    }

    /**
     * The service calls this on every status change. Only an authenticated state moves on, by
     * posting code 1 to the handler on the main thread.
     */
    @Override
    public void connectionStatusChanged(int connectedState, String reason) {
        AppLog.e("connectedState   ------   " + connectedState);
        if (mXxService.isAuthenticated()) {
            mHandler.sendEmptyMessage(1);

        }
    }

    /**
     * When the service connects, its callback is registered first so a later status change reaches
     * connectionStatusChanged. If the service is not yet signed in, a chat login is then started.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mXxService = ((XXService.XXBinder) service).getService();
            // 注册回调接口
            mXxService.registerConnectionStatusCallback(LoginActivity.this);
            //如果没有登陆，重新登陆
            if (!mXxService.isAuthenticated()) {
                // The chat account and server come from the stored bean, with the doctor checked
                // first. If neither bean is stored, usr stays null and no chat login is attempted.
                String usr = null;
                String host = null;
                if (getDoctorBean() != null) {
                    usr = getDoctorBean().getJid();
                    host = getDoctorBean().getOpenfire_ip();
                } else if (getHospitalBean() != null) {
                    usr = getHospitalBean().getJid();
                    host = getHospitalBean().getOpenfire_ip();
                }
                // Every user signs in to chat with the same password, taken from the string
                // resources.
                String pwd = getString(R.string.xmpp_password);
                if (!TextUtils.isEmpty(usr) && !TextUtils.isEmpty(pwd)) {
                    mXxService.Login(usr, pwd, host);
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // 取消注册回调接口
            mXxService.unRegisterConnectionStatusCallback();
            mXxService = null;
        }

    };

}
