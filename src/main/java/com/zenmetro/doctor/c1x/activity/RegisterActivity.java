/*
 * Collects a phone number, real name and password for doctor registration, checks them locally,
 * then asks the check-user service whether registration may proceed. The network callback routes
 * its outcome through the handler: a result id of "0" opens the SMS code screen with the three
 * values and finishes this screen, and any other outcome shows a toast. Layout setup, widget
 * wiring and clicks come through the BaseActivity hooks setContentLayout, initWidget and
 * widgetClick. The fields phone, realName and password are written on each Next click and read
 * later by register().
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.procotol.CheckUserProtocol;
import com.zenmetro.doctor.c1x.procotol.response.RegisterResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.EditChangedListener;
import com.zenmetro.doctor.c1x.utils.EditOnFocusChangeListener;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {
    private EditText userNameEditText;
    private EditText realNameEditText;
    private EditText passwordEditText;
    private Button nextButton;
    private TextView statemetnText;
    private TextView loginText;

    /**
     * These fields are set from the inputs on each Next click, and register() forwards them to the
     * SMS code screen after the server accepts them.
     */
    private String phone;
    private String realName;
    private String password;

    /**
     * Created as a field, so it is bound to the main thread's looper, and the network callbacks
     * use it to show toasts and navigate. Message 0 continues to the SMS code screen; message 1
     * shows msg.obj as a toast, so the sender must always attach a text.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    register();
                    break;
                case 1:
                    Toast.makeText(RegisterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    /* (non-Javadoc)
     * @see com.zenmetro.doctor.c1x.base.BaseActivity#setContentLayout()
     */
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_register_layout);
    }

    /* (non-Javadoc)
     * @see com.zenmetro.doctor.c1x.base.BaseActivity#initWidget()
     */
    @Override
    public void initWidget() {
        userNameEditText = (EditText) findViewById(R.id.activity_register_user_name_edittext);
        realNameEditText = (EditText) findViewById(R.id.activity_register_real_name_edittext);
        passwordEditText = (EditText) findViewById(R.id.activity_register_user_password_edittext);
        nextButton = (Button) findViewById(R.id.activity_register_next_button);
        statemetnText = (TextView) findViewById(R.id.activity_register_statement_text);
        loginText = (TextView) findViewById(R.id.activity_register_login_text);
        
        nextButton.setOnClickListener(this);
        statemetnText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        
        // The phone field is wired with a listener given the field and 11, the same length as a
        // number accepted by isCurrentPhone.
        userNameEditText.addTextChangedListener(new EditChangedListener(userNameEditText, 11));
        userNameEditText.setOnFocusChangeListener(new EditOnFocusChangeListener());
        realNameEditText.setOnFocusChangeListener(new EditOnFocusChangeListener());
        passwordEditText.setOnFocusChangeListener(new EditOnFocusChangeListener());
    }

    /* (non-Javadoc)
     * @see com.zenmetro.doctor.c1x.base.BaseActivity#widgetClick(android.view.View)
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.activity_register_next_button:
                phone = userNameEditText.getText().toString();
                realName = realNameEditText.getText().toString();
                password = passwordEditText.getText().toString();
                // Empty fields are reported one at a time in form order: phone, then real name,
                // then password. Format checks run only when all three are non-empty.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(realName) || TextUtils.isEmpty(password)) {
                    if ((phone == null || "".equals(phone))) {
                        Toast.makeText(this, "请输出您的手机号", Toast.LENGTH_SHORT).show();
                    } else if (realName == null || "".equals(realName)) {
                        Toast.makeText(this, "请输出您的真实姓名", Toast.LENGTH_SHORT).show();
                    } else if (password == null || "".equals(password)) {
                        Toast.makeText(this, "请输出您的密码", Toast.LENGTH_SHORT).show();
                    }
                } else {// 验证手机号是否已经存在
                    if (isCurrentPhone(phone)) {
                        if (isCurrentRealName(realName)) {
                            if (isCurrentPwd(password)) {
                                checkUser(phone, password, 2, realName);
                            } else {
                                Toast.makeText(mContext, "密码格式不正确", Toast.LENGTH_SHORT).show();
                                // 获取到焦点
                                passwordEditText.setText("");
                                passwordEditText.setFocusable(true);
                                passwordEditText.setFocusableInTouchMode(true);
                                passwordEditText.requestFocus();
                                passwordEditText.findFocus();
                            }
                        } else {
                            Toast.makeText(mContext, "真实姓名2-6个字", Toast.LENGTH_SHORT).show();
                            // 获取到焦点
                            realNameEditText.setFocusable(true);
                            realNameEditText.setFocusableInTouchMode(true);
                            realNameEditText.requestFocus();
                            realNameEditText.findFocus();
                        }

                    } else {
                        Toast.makeText(mContext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                        // 获取到焦点
                        userNameEditText.setFocusable(true);
                        userNameEditText.setFocusableInTouchMode(true);
                        userNameEditText.requestFocus();
                        userNameEditText.findFocus();
                    }
                }
                break;
            case R.id.activity_register_statement_text:
                Intent i = new Intent(this, AboutActivity.class);
                i.setAction("register_protocol");
                startActivity(i);
                break;
            case R.id.activity_register_login_text:
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.setAction("unlogin_to_this_action");
                startActivity(loginIntent);
                finish();
                break;
        }

    }

    /**
     * 验证手机号是否正确
     */
    private boolean isCurrentPhone(String mobiles) {
        // Requires exactly 11 digits. The first three must be 13x, 15x, 18x, 145, 147, 170, 176,
        // 177 or 178, followed by eight more digits. For example, "13812345678" passes, while
        // "12812345678" fails.
        String telRegex = "^((1[358][0-9])|(14[57])|(17[0678]))\\d{8}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 验证真实姓名
     */
    private boolean isCurrentRealName(String realname) {
        // Counts characters without trimming, so surrounding spaces count toward the 2 to 6 limit;
        // a seven-character name fails.
        return realname.length() >= 2 && realname.length() <= 6;
    }

    /**
     * 验证密码长度
     */
    private boolean isCurrentPwd(String pwd) {
        // Trims the password before checking its length, then rejects any inner space. For
        // example, "  abc123  " trims to six characters and passes, and "abc 123" fails. The
        // untrimmed text is what gets sent.
        String s = pwd.trim();
        return s.length() >= 6 && s.length() <= 20 && !s.contains(" ");
    }

    private void checkUser(String name, String password, int account_type, String realname) {
        CheckUserProtocol checkUserProtocol = new CheckUserProtocol("appv3.service.example",
                "mobile/v3.0/doctor/checkuser", name, password, account_type, realname);

        // The callback does not touch views directly. Every outcome is posted to the handler.
        getNetworkClient().requestPHP(checkUserProtocol, new RequestCallBack() {

            @Override
            public void success(BaseResponse response) {
                RegisterResponse mRegisterResponse = (RegisterResponse) response;
                // Only a result id of exactly "0" counts as acceptance; any other id shows the
                // server's message as a toast.
                if ("0".equals(mRegisterResponse.responseStatusData.resultId)) {
                    handler.sendEmptyMessage(0);
                } else {
                    AppLog.w(mRegisterResponse.responseStatusData.resultId
                            + mRegisterResponse.responseStatusData.resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = mRegisterResponse.responseStatusData.resultMsg;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = "哎呀,系统开小差了...";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 　　跳转到校验短信页面
     */
    private void register() {
        // The "register" action and the three extras tell the SMS code screen what to submit. This
        // screen finishes so that Back does not return to the filled-in form.
        Intent nextIntent = new Intent(this, AuthCodeActivity.class);
        nextIntent.setAction("register");
        nextIntent.putExtra("phone", phone);
        nextIntent.putExtra("realName", realName);
        nextIntent.putExtra("password", password);
        startActivity(nextIntent);
        finish();
    }

    @Override
    public void loginOut() {
    }

    @Override
    public void onHSNSResume() {
        // Analytics page and session tracking, paired with the matching calls in onHSNSPause.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
