/*
 * Shows an account screen whose exit button logs the user out. It sends a logout request to the
 * server and, whatever the reply, hands off to mHandler for the local steps. The handler wipes the
 * doctor and institution caches, returns to MainActivity, broadcasts the logout and a
 * cancel-all-reminders signal, and shuts down MainActivity's service while it is still
 * authenticated. The back button finishes the screen.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.procotol.LoginOutRequest;
import com.zenmetro.doctor.c1x.procotol.response.LoginOutResponse;
import com.umeng.analytics.MobclickAgent;

public class AccountManagerActivity extends BaseActivity {

    /**
     * Message code that mHandler treats as the signal to run the local logout steps.
     */
    private static final int LOGIN_OUT_SUEESE = 0;

    private Button btn_change_pwd;

    private Button btn_exit_login;

    private Button btn_back;

    private TextView tv_title;

    /**
     * Created during construction on the main thread, so the logout steps run there whichever
     * thread posts the message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOGIN_OUT_SUEESE:
                    // 擦除医生和机构缓存
                    ZenmetroApplication.docSpManager.clear();
                    ZenmetroApplication.hosSpManager.clear();
                    Intent intent = new Intent(AccountManagerActivity.this, MainActivity.class);
                    // If MainActivity is already in the task, CLEAR_TOP finishes the activities
                    // above it, this one included, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    //发送是否登录过的广播
                    Intent logoutIntent = new Intent("login_out_action");
                    sendBroadcast(logoutIntent);
                    // 发送广播，取消所有的消息提醒。
                    Intent intent2 = new Intent("action_cancle_new_msg");
                    // Integer.MAX_VALUE as the count covers every pending reminder at once.
                    intent2.putExtra("count", Integer.MAX_VALUE);
                    sendBroadcast(intent2);
                    // The service is logged out and stopped only while it exists and is still
                    // authenticated; otherwise this step is skipped.
                    if (MainActivity.getServices() != null && MainActivity.getServices().isAuthenticated()) {
                        MainActivity.getServices().logout();
                        MainActivity.getServices().stopSelf();
                    }
                    break;
            }
        };
    };


	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_account_manager);
	}

	@Override
	public void initWidget() {
        btn_back = (Button) findViewById(R.id.base_activity_title_back);
        tv_title = (TextView) findViewById(R.id.base_activity_title_text);
        btn_back.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("账号管理");

        btn_change_pwd = (Button) findViewById(R.id.btn_change_pwd);
        btn_exit_login = (Button) findViewById(R.id.btn_exit_login);
		setListener();
	}

	/** 设置监听事件 */
	private void setListener() {
		btn_change_pwd.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_exit_login.setOnClickListener(this);
	}



	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.btn_exit_login:
                loginout(getUserToken());
				break;

			case R.id.base_activity_title_back:
				finish();
				break;
		}
	}

	@Override
	public void loginOut() {

	}
	
	
	  /**
     * 登出
     */
    private void loginout(String token) {
        getNetworkClient().requestPHP(
                new LoginOutRequest("appv3.example", "mobile/v3.0/doctor/logout", token),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        LoginOutResponse reponse = (LoginOutResponse) baseResponse;
                        // The response body is not read; success and failure post the same
                        // message, so the device logs out locally even when the server call fails.
                        mHandler.sendEmptyMessage(LOGIN_OUT_SUEESE);
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {

                        mHandler.sendEmptyMessage(LOGIN_OUT_SUEESE);
                    }
                });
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
}
