/*
 * Shows the settings screen and keeps the consult switch in step with the server. On start,
 * message 1 sets the switch from the stored config bean, and tapping its row toggles it locally.
 * Each pause sends the switch state to the accountconfig endpoint. The response callback stores
 * the returned config under "configBean" and routes errors, including the 1010 re-login case, back
 * to the handler. The other rows open the account, notification, privacy and about screens.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.DeviceUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.ConfigBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.procotol.AccountConfigProtocol;
import com.zenmetro.doctor.c1x.procotol.response.AccountConfigResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.switchbutton.SwitchButton;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: SettingActivity
 * @Description: 设置页面
 * 
 */
public class SettingActivity extends BaseActivity {

	private Button btn_back;
	private TextView tv_title;
	private LinearLayout ll_account, ll_receive_news, ll_privacy;
	private RelativeLayout rl_msg, rl_about;
	private SwitchButton switch_news;
	private TextView versionCodeView;

	/**
	 * Bound to the thread that created the activity, so network callbacks post here before
	 * touching views. 8 and 9 both toast obj; 12 opens login and broadcasts login_out_action; 1
	 * applies the saved config.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 8:
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(SettingActivity.this, "账号在其他地方登陆，请重新登录~~", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(SettingActivity.this,LoginActivity.class);
				startActivity(i);
				Intent logoutIntent = new Intent("login_out_action");
				sendBroadcast(logoutIntent);
				break;
			case 1:
				// 设置页面默认开关状态
				setDefault(getConfigBean());
				break;
			}
		};
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void initWidget() {
		btn_back = (Button) findViewById(R.id.base_activity_title_back);

		tv_title = (TextView) findViewById(R.id.base_activity_title_text);
		versionCodeView = (TextView) findViewById(R.id.set_this_version_code_text);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("设置");
		versionCodeView.setText("版本 V"+ DeviceUtil.getVersionName(this));
		ll_account = (LinearLayout) findViewById(R.id.ll_account);
		ll_receive_news = (LinearLayout) findViewById(R.id.ll_receive_news);
		switch_news = (SwitchButton) findViewById(R.id.switch_news);
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		ll_privacy = (LinearLayout) findViewById(R.id.ll_privacy);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		setListener();
		// Posted rather than called directly, so the switch is set on a later loop pass after
		// initWidget returns.
		handler.sendEmptyMessage(1);
	}

	protected void setDefault(ConfigBean configBean) {
		// An isConsult of 1 shows the switch on; any other value shows it off.
		switch_news.setChecked(1 == configBean
				.getIsConsult());
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		ll_account.setOnClickListener(this);
		ll_receive_news.setOnClickListener(this);
		rl_msg.setOnClickListener(this);
		ll_privacy.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		switch_news.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

			}
		});
	}

	@Override
	public void widgetClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.base_activity_title_back:
			finish();
			break;
		case R.id.ll_account:
			intent.setClass(this, AccountManagerActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_receive_news:
			// Toggles only locally; the new state reaches the server in onHSNSPause.
			switch_news.setChecked(!switch_news.isChecked());
			break;
		case R.id.rl_msg:
			intent.setClass(this, NotificationOrPrivacyActivity.class);
			intent.putExtra("setting", "msg");
			startActivity(intent);
			break;
		case R.id.ll_privacy:
			intent.setClass(this, NotificationOrPrivacyActivity.class);
			intent.putExtra("setting", "privacy");
			startActivity(intent);
			break;
		case R.id.rl_about:
			intent.setClass(this, AboutActivity.class);
			intent.setAction("service_protocol");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onHSNSResume() {
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onHSNSPause() {
		//向服务器发送配置修改
		setAccountConfig(getUserToken(), switch_news.isChecked() ? 1 : 2);
		MobclickAgent.onPageEnd("SplashScreen"); // （仅有Activity的应用中SDK自动调用，不需要单独写）保证 onPageEnd 在onPause
													// 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	/**
	 * Only consult_availble carries a value; the other numeric fields of the protocol are passed
	 * as 0.
	 */
	private void setAccountConfig(String token, int consult_availble) {
		getNetworkClient().requestPHP(new AccountConfigProtocol(
				"api.example", "mobile/v3.0/doctor/accountconfig",
				token, 0,0,0,0,consult_availble,0,0), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				AccountConfigResponse response = (AccountConfigResponse) baseResponse;
				String code = response.getResponseStatusData().resultId;
				if ("0".equals(code)) {
					configBean = response.getConfigBean();
					if (null != configBean) {
						// The old entry is removed before the new bean is written under the same
						// key.
						ZenmetroApplication.configSpManager
								.remove("configBean");
						ZenmetroApplication.configSpManager.putObject(
								"configBean", configBean);
					}
					handler.sendEmptyMessage(2);
				} else if ("1010".equals(code)){
					handler.sendEmptyMessage(12);
				}else {
					AppLog.w(response.getResponseStatusData().resultId
							+ response.getResponseStatusData().resultMsg);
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

	@Override
	public void loginOut() {

	}
}
