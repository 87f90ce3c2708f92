/*
 * Drives the SMS verification step of doctor registration or password recovery, chosen by the
 * launching intent's action ("register" or "forgotpwd"), with the phone number, name and password
 * carried in extras. The send button requests a code and starts a 60-second countdown on the
 * resend button. The finish button submits either a register or a reset-password request with the
 * typed code. Network callbacks never touch views; they post message codes to mHandler, which
 * updates the UI. A successful registration triggers a login, and the message 200 handler then
 * routes to department selection or the main screen.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.RuntimeUtil;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.procotol.RegisterRequest;
import com.zenmetro.doctor.c1x.procotol.ResetPwdProtocol;
import com.zenmetro.doctor.c1x.procotol.SendVerifyCodeProtocol;
import com.zenmetro.doctor.c1x.procotol.response.RegisterResponse;
import com.zenmetro.doctor.c1x.procotol.response.ResetPwdResponse;
import com.zenmetro.doctor.c1x.procotol.response.SendVerifyCodeRespsonse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.EditOnFocusChangeListener;
import com.umeng.analytics.MobclickAgent;

public class AuthCodeActivity extends BaseActivity implements
		IConnectionStatusCallback {

	private EditText authCodeEditText;

	private Button sendButton;

	private Button finishButton;

	private TextView phoneView;

	private TextView loginView;

	private String phone;

	private String realName;

	private String password;

	/**
	 * Intent action read in initWidget; it picks the SMS type and whether the finish button
	 * registers or resets the password.
	 */
	private String action;

	/**
	 * SMS type sent with the code request: 1 for "register", 2 for "forgotpwd"; it stays 0 for any
	 * other action.
	 */
	private int sendMsgType;

	/**
	 * Seconds left on the resend countdown; reset to 60 on each successful send and decremented
	 * once per VERIFY_CODE_TIMER tick.
	 */
	private int time = 60;

	private String verifyCode;

	private static final int VERIFY_CODE_TIMER = 3;

	private static final int REGISTER_SUEESE_WHAT = 2;

	protected static final int SEND_VERIFY_CODE_ERROR = 1;

	protected static final int SEND_VERIFY_CODE_SUCCESS = 4;

	/**
	 * Despite the name, this code carries an error text in msg.obj from any rejected or failed
	 * register, reset or send request.
	 */
	protected static final int SEND_VERIFY_CODE_TIMES_OUT = 0;

	protected static final int RESET_PWD_SUEESE_WHAT = 5;

	private static final String USER_TYPE_DOCTOR = "2";

	/**
	 * Device MAC from RuntimeUtil, passed as the token to the post-registration login.
	 */
	private String source_token;

	private XXService mXxService;

	/**
	 * Views are touched only in this handler; the network callbacks post message codes here
	 * instead.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SEND_VERIFY_CODE_SUCCESS:// 发送验证码成功

				phoneView.setVisibility(View.VISIBLE);
				phoneView.setText("已发送验证码短信到" + phone + ",请稍候");
				break;

			case SEND_VERIFY_CODE_TIMES_OUT:// 请求返回错误，提示错误信息

				customProgressDialog.dismiss();

				Toast.makeText(mContext, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				// Re-enables resend only when no countdown tick is pending, so an error during the
				// countdown does not unlock the button early.
				sendButton.setEnabled(!mHandler.hasMessages(VERIFY_CODE_TIMER));
				break;

			case SEND_VERIFY_CODE_ERROR:// 连接断开

				customProgressDialog.dismiss();
				break;

			case VERIFY_CODE_TIMER:// 验证码计时

				// Starting at time 60, the button shows "60s" through "0s", 61 ticks one second
				// apart, with resend disabled; on the tick that finds -1 it shows "重新发送" and is
				// enabled again.
				if (time >= 0) {
					sendButton.setText(time + "s");
					time--;
					mHandler.sendEmptyMessageDelayed(VERIFY_CODE_TIMER, 1000);
					sendButton.setEnabled(false);
				} else {
					sendButton.setText("重新发送");
					mHandler.removeMessages(VERIFY_CODE_TIMER);
					sendButton.setEnabled(true);
				}
				break;

			case REGISTER_SUEESE_WHAT:

				// Stops the countdown before logging in with the registered phone and password;
				// longitude and latitude fall back to empty strings when no location is known.
				mHandler.removeMessages(VERIFY_CODE_TIMER);
				if (getLocationBean() != null) {
					login(source_token, phone, password, USER_TYPE_DOCTOR,
							getLocationBean().getLongitude(), getLocationBean()
									.getLatitude());
				} else {
					login(source_token, phone, password, USER_TYPE_DOCTOR, "",
							"");
				}
				break;
			case 200:// 登录成功

				// Navigates only if the login stored a doctor or hospital profile; otherwise the
				// dialog stays up and nothing happens.
				if (getDoctorBean() != null || getHospitalBean() != null) {

					if ("register".equals(action)) {
						Intent intent = new Intent();
						// A doctor whose department is unset (getIsSetDepart() == 0) goes to
						// department selection with select_type 1; a hospital profile or a doctor
						// with a department goes to the main screen.
						if (getDoctorBean() != null && getDoctorBean().getIsSetDepart() == 0) {

							intent.setClass(AuthCodeActivity.this,
									SelectDepartmentActivity.class);
							intent.putExtra("select_type", 1);
						} else {
							intent.setClass(AuthCodeActivity.this,
									MainActivity.class);
						}

						intent.putExtra("OK", "OK");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Result code 2 with the "OK" extra is set on this activity before
						// starting the next screen.
						setResult(2, intent);
						startActivity(intent);
					} else {

						Intent intent = new Intent();
						if (getDoctorBean() != null && getDoctorBean().getIsSetDepart() == 0) {

							intent.setClass(AuthCodeActivity.this,
									SelectDepartmentActivity.class);
							intent.putExtra("select_type", 1);
						} else {
							intent.setClass(AuthCodeActivity.this,
									MainActivity.class);
						}
						intent.putExtra("OK", "OK");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						setResult(2, intent);
						startActivity(intent);
					}
					customProgressDialog.dismiss();
					// Broadcasts the two roster-refresh actions so any registered receivers reload
					// their lists after login.
					Intent sickfIntent = new Intent(
							"action_refesh_sick_roster_list");
					mContext.sendBroadcast(sickfIntent);
					Intent docIntent = new Intent(
							"action_refesh_roster_list");
					mContext.sendBroadcast(docIntent);
				}
				break;
			case RESET_PWD_SUEESE_WHAT:

				customProgressDialog.dismiss();
				Toast.makeText(AuthCodeActivity.this, "密码找回成功,请重新登录",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(AuthCodeActivity.this,
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// Cancels the countdown so no tick reaches a finished activity.
				mHandler.removeMessages(VERIFY_CODE_TIMER);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setContentLayout() {

		setContentView(R.layout.activity_auth_code_layout);
	}

	@Override
	public void initWidget() {

		// The action must be non-null; it is compared with equals here and again on each finish
		// click.
		action = getIntent().getAction();

		if (action.equals("register")) {
			sendMsgType = 1;
		} else if (action.equals("forgotpwd")) {
			sendMsgType = 2;
		}

		source_token = RuntimeUtil.getInstance(mContext).getMAC();
		phone = getIntent().getStringExtra("phone");
		realName = getIntent().getStringExtra("realName");
		password = getIntent().getStringExtra("password");
		// Hands mHandler to the base activity so messages it sends, such as code 200, reach the
		// switch above.
		setHandler(mHandler);
		authCodeEditText = (EditText) findViewById(R.id.activity_auth_code_edittext);
		sendButton = (Button) findViewById(R.id.activity_auth_code_resend_button);
		finishButton = (Button) findViewById(R.id.activity_auth_code_finish_button);
		phoneView = (TextView) findViewById(R.id.activity_auth_code_user_phone_text);
		loginView = (TextView) findViewById(R.id.activity_autn_code_login_text);
		sendButton.setText("发送验证码");

		// 焦点监听
		authCodeEditText.setOnFocusChangeListener(new EditOnFocusChangeListener());
		sendButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		loginView.setOnClickListener(this);

		// INVISIBLE rather than GONE keeps the layout space until SEND_VERIFY_CODE_SUCCESS shows
		// the confirmation text.
		phoneView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void widgetClick(View v) {

		switch (v.getId()) {
		case R.id.activity_auth_code_resend_button:
			// 重新发送验证码
			sendVerifyCode(phone, sendMsgType);
			break;
		case R.id.activity_auth_code_finish_button:
			// The dialog is dismissed by the error, reset-success or login-success messages; if
			// the action is neither "register" nor "forgotpwd", no request is sent and it stays
			// shown.
			customProgressDialog.show();

			if (action.equals("register")) {
				register(phone, realName, password, USER_TYPE_DOCTOR,
						authCodeEditText.getText().toString().trim(),
						getLocationBean() == null ? "" : getLocationBean()
								.getLongitude(),
						getLocationBean() == null ? "" : getLocationBean()
								.getLatitude());
			} else if (action.equals("forgotpwd")) {
				// Reset type "1" is passed as a literal; the password from the extras becomes the
				// new password.
				resetPwd(phone, password, USER_TYPE_DOCTOR, "1",
						authCodeEditText.getText().toString().trim());
			}
			break;
		case R.id.activity_autn_code_login_text:
			Intent logIntent = new Intent(this, LoginActivity.class);
			logIntent.setAction("unlogin_to_this_action");
			logIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(logIntent);
			break;

		default:
			break;
		}
	}

	// 注册
	private void register(String phone, String realName, String password,
			String userType, String verify_code, String lng, String lat) {

		// The server reports success with resultId "0"; any other value shows resultMsg through
		// the error message.
		getNetworkClient().requestPHP(
				new RegisterRequest("api.example",
						"mobile/v3.0/doctor/register", phone, password,
						userType, realName, verify_code, lng, lat),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						RegisterResponse rr = (RegisterResponse) baseResponse;
						if ("0".equals(rr.responseStatusData.resultId)) {
							mHandler.sendEmptyMessage(REGISTER_SUEESE_WHAT);
						} else {
							Message msg = Message.obtain();
							msg.what = SEND_VERIFY_CODE_TIMES_OUT;
							msg.obj = rr.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						Message msg = Message.obtain();
						msg.what = SEND_VERIFY_CODE_TIMES_OUT;
						// A failure with an empty message falls back to "网络请求失败", so the toast
						// never shows an empty string.
						msg.obj = TextUtils.isEmpty(errorMsg) ? "网络请求失败" : errorMsg;
						mHandler.sendMessage(msg);
					}
				});
	}

	// 重置密码请求
	private void resetPwd(String phone, String pwd, String account_type,
			String reset_type, String verify_code) {

		getNetworkClient().requestPHP(
				new ResetPwdProtocol("api.example",
						"mobile/v3.0/doctor/resetpwd", phone, pwd,
						account_type, reset_type, verify_code),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						ResetPwdResponse resetPwdRes = (ResetPwdResponse) baseResponse;
						if (resetPwdRes.getResponseStatusData().resultId
								.equals("0")) {
							mHandler.sendEmptyMessage(RESET_PWD_SUEESE_WHAT);
						} else {
							Message msg = Message.obtain();
							msg.what = SEND_VERIFY_CODE_TIMES_OUT;
							msg.obj = resetPwdRes.getResponseStatusData().resultMsg;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = SEND_VERIFY_CODE_TIMES_OUT;
						msg.obj = TextUtils.isEmpty(errorMsg) ? "网络请求失败" : errorMsg;
						mHandler.sendMessage(msg);
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning false without calling super means the back key is not passed to the superclass
		// here.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return false;
		} else {

			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onHSNSResume() {
		// Analytics page and duration tracking are paired: start here and end in onHSNSPause with
		// the same page name.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void sendVerifyCode(String phone, int smsType) {

		getNetworkClient().requestPHP(
				new SendVerifyCodeProtocol("api.example",
						"mobile/v3.0/doctor/sendregsms", phone, smsType),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						SendVerifyCodeRespsonse response = (SendVerifyCodeRespsonse) baseResponse;
						if ("0".equals(response.getResponseStatusData().resultId)) {
							// The counter is reset before the timer message is posted, so every
							// successful send restarts the countdown at 60.
							time = 60;
							mHandler.sendEmptyMessage(SEND_VERIFY_CODE_SUCCESS);
							mHandler.sendEmptyMessage(VERIFY_CODE_TIMER);
						} else {
							Message msg = Message.obtain();
							msg.what = SEND_VERIFY_CODE_TIMES_OUT;
							msg.obj = response.getResponseStatusData().resultMsg;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						// Send failures are only logged: no toast appears, and the button keeps
						// its current state.
						AppLog.e(errorCode + errorMsg);
					}
				});
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		// Only the CONNECTED state acts: it dismisses the progress dialog through the handler and
		// closes this screen.
		if (connectedState == XXService.CONNECTED) {
			mHandler.sendEmptyMessage(SEND_VERIFY_CODE_ERROR);
			finish();
		}
	}

	@Override
	public void loginOut() {

	}

	/**
	 * On connect, the activity registers itself for chat connection updates and, if the service is
	 * not yet authenticated, logs in with the profile's jid and server host.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			mXxService = ((XXService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(AuthCodeActivity.this);
			// 判断是否已经登录过
			if (!mXxService.isAuthenticated()) {
				String jid_str = null;
				String host = null;

				if (getDoctorBean() != null) {

					jid_str = getDoctorBean().getJid();
					host = getDoctorBean().getOpenfire_ip();

				} else if (getHospitalBean() != null) {

					jid_str = getHospitalBean().getJid();
					host = getHospitalBean().getOpenfire_ip();

				}
				// A fixed password from string resources is used, not the user's account password.
				String password = getString(R.string.xmpp_password);

				// 如果有用户名和密码，那么就开始登录
				if (!TextUtils.isEmpty(jid_str) && !TextUtils.isEmpty(password)) {

					mXxService.Login(jid_str, password, host);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

			// Unregisters before dropping the reference, so the service stops calling back into
			// this activity.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

}
