/*
 * Sends a verification request to another doctor over XMPP, then records the relationship with the
 * HTTP server. initWidget reads the doctor, list position and add_type from the intent, picks the
 * title and relationship code, and binds XXService; the service connection logs in if the service
 * is not yet authenticated. Pressing send pushes the edited text through the bound service and
 * shows a progress dialog. Three seconds later mHandler fires the relationattest request, whose
 * callback posts code 5, 8 or 9 back to mHandler. On success an event carrying the position is
 * posted on the EventBus.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.SendAddFriendMsgEvent;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.procotol.SendAddFriendMsgProtocol;
import com.zenmetro.doctor.c1x.procotol.response.DeleteCaseResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class SendAddFriendMsgActivity extends BaseActivity implements IConnectionStatusCallback {

	private Button back;
	private TextView title;
	private TextView rightView;
	private ImageView cancleView;
	/**
	 * Target doctor from the "doctor" extra; supplies the XMPP jid, the id sent to the server, and
	 * the name and avatar sent with the message.
	 */
	private DoctorBean doctorBean;
	/**
	 * Row position from the caller, echoed back unchanged in the SendAddFriendMsgEvent.
	 */
	private int position;
	private XXService mXxService;
	private EditText nameEditText;
	/**
	 * Wait between handing the message to the XMPP service and starting the HTTP call.
	 */
	private final int SEND_DELAY_MILLIS = 3000;
	private String jId, id;
	private int add_type;
	/**
	 * Relationship code sent to the server, derived from add_type in initWidget; stays 0 for any
	 * other add_type.
	 */
	private int relationship = 0;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_send_add_friend_msg_layout);
	}
	
	@Override
	public void initWidget() {
		doctorBean = (DoctorBean) getIntent().getSerializableExtra("doctor");
		position = getIntent().getIntExtra("position", 0);
		add_type = getIntent().getIntExtra("add_type", 0);
		if (doctorBean != null){
			jId = doctorBean.getJid();
		}
		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		rightView = (TextView) findViewById(R.id.base_activity_title_right_text);
		nameEditText = (EditText) findViewById(R.id.send_add_friend_msg_my_name_edittext);
		cancleView= (ImageView) findViewById(R.id.send_add_friend_msg_cancle_my_name_button);
		back.setBackgroundDrawable(new BitmapDrawable());

		// Maps add_type to title and relationship: 6 gives 5, 5 gives 3, 10 gives 13. Any other
		// value leaves the title unset and relationship at 0. add_type is also passed as the
		// message content type on send.
		if (add_type == 6) {
			title.setText("导师验证");
			relationship = 5;
		} else if (add_type == 5) {	
			title.setText("朋友验证");
			relationship = 3;
		}else if(add_type == 10){
			relationship = 13;
			title.setText("学生验证");
		}
		
		rightView.setVisibility(View.VISIBLE);
		rightView.setText("发送");
		// Prefills the note with 我是 plus the name from getDoctorBean() and places the cursor at
		// its end.
		nameEditText.setText("我是"+getDoctorBean().getDocName());
		nameEditText.setSelection(nameEditText.getText().length());
		back.setOnClickListener(this);
		rightView.setOnClickListener(this);
		cancleView.setOnClickListener(this);
		// Binding is asynchronous: mXxService stays null until onServiceConnected, and sending
		// before then does nothing.
		bindXMPPService();
	}
	
	/**
	 * unbindService throws IllegalArgumentException when the connection is not bound, so it is
	 * swallowed to let teardown run in any state.
	 */
	private void unbindXMPPService() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}
	
	
	private void bindXMPPService() {
		Intent mServiceIntent = new Intent(this, XXService.class);
		// The target jid is attached as the intent's data URI.
		Uri chatURI = Uri.parse(jId);
		mServiceIntent.setData(chatURI);
		bindService(mServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is unregistered before unbinding so the service no longer calls back into a
		// destroyed activity.
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();
		}
		unbindXMPPService();
		this.doctorBean = null;
	}
	
	/**
	 * 验证信息回执
	 * @param text
	 * @param contentType
	 */
	public void onSendTextMesage(String text,int contentType) {
		String name = null;
		String header = null;
		int userType = 2;
		
		if (doctorBean != null){
			name = doctorBean.getDocName();
			header = doctorBean.getDocHeadUrl();
		}
		
		// Without a bound service nothing is sent, and neither the dialog nor the delayed request
		// starts.
		if (mXxService != null) {
			mXxService.sendMessage(name, header, userType, 1,
					contentType, jId, text, "","","",0,0,0,0,null);
			 customProgressDialog.show();
	         // The HTTP notification does not wait on any XMPP delivery result; it simply runs
	         // SEND_DELAY_MILLIS later as message 1.
	         new Handler().postDelayed(new Runnable() {
	 			@Override
	 			public void run() {
	 				mHandler.sendEmptyMessage(1);
	 			}
	 		},SEND_DELAY_MILLIS);
		}
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.send_add_friend_msg_cancle_my_name_button:
			nameEditText.setText("");
			break;
		case R.id.base_activity_title_back:
				finish();
			break;
		case R.id.base_activity_title_right_text:
			onSendTextMesage(nameEditText.getText().toString(),add_type);
			break;

		default:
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
		MobclickAgent.onPageEnd("SplashScreen"); // （仅有Activity的应用中SDK自动调用，不需要单独写）保证 onPageEnd 在onPause
													// 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}
	
	ServiceConnection mServiceConnection = new ServiceConnection() {
		// 登陆
		public void onServiceConnected(ComponentName className, IBinder service) {
			mXxService = ((XXService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(SendAddFriendMsgActivity.this);

			// Logs in only when the service is not authenticated, using the doctor's jid and
			// server, else the hospital's; with neither bean, account and host stay null.
			if (!mXxService.isAuthenticated()) {
				
				String account = null;
				String host = null;
				
				if (getDoctorBean() != null){
					account = getDoctorBean().getJid();
					host = getDoctorBean().getOpenfire_ip();
				}else if(getHospitalBean() != null){
					account = getHospitalBean().getJid();
					host = getHospitalBean().getOpenfire_ip();
				}
				
				String password = getString(R.string.xmpp_password);
				mXxService.Login(account, password, host);
			}
		}
		
		public void onServiceDisconnected(ComponentName className) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};
	
	/**
	 * Message codes: 1 starts the server request, 5 is success, 8 is a server error code with its
	 * message in obj, 9 is a network failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				// 通知好友
				if (doctorBean == null) {
					break;
				}
				// Sends act_type "1", the target's id and the relationship code as a string; for
				// example, add_type 5 sends "3".
				sendAddFriendMsg("mobile/v3.0/doctor/relationattest", getUserToken(),
						"1", doctorBean.getId(), relationship +"", "");	
				break;
			}
			case 5: {
				customProgressDialog.dismiss();
				SendAddFriendMsgActivity.this.finish();
				Toast.makeText(SendAddFriendMsgActivity.this, "请求已发送，请等待对方验证", Toast.LENGTH_SHORT).show();
				SendAddFriendMsgEvent event = new SendAddFriendMsgEvent();
				event.setType(15);
				event.setPosition(position);
				// Event type 15 carries the original position so subscribers can find the affected
				// row.
				EventBus.getDefault().post(event);
				break;
			}
			case 8: {
				//网络返回码有错误
				finish();
				customProgressDialog.dismiss();
				Toast.makeText(SendAddFriendMsgActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			case 9: {
				//网络连接错误
				customProgressDialog.dismiss();
				Toast.makeText(SendAddFriendMsgActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default: {
				break;
			}
			}
		}
	};

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

	}
	
	@Override
	public void loginOut() {
		// Shows the notice dialog only when getRunningActivityName() names this class and the
		// service is bound.
		if (null != mXxService && getRunningActivityName().equals(SendAddFriendMsgActivity.class.getName())){
			showNoticeDialog(mXxService);
		}
	}
	//关系建立通知公共服务器
	private void sendAddFriendMsg(String url, String token,
			String act_type, String secondUid, String relationship, String info) {
		getNetworkClient().requestPHP(new SendAddFriendMsgProtocol(
				"api.example", url, token, secondUid, act_type, relationship,
				info), new RequestCallBack() {

			// 成功
			public void success(BaseResponse baseResponse) {
				DeleteCaseResponse response = (DeleteCaseResponse) baseResponse;
				// A resultId of "0" means success; any other id forwards resultMsg as message 8.
				if ("0".equals(response.responseStatusData.resultId))
				{
					Message.obtain();
					mHandler.sendEmptyMessage(5);
				} else {

					AppLog.w(response.responseStatusData.resultId + response.responseStatusData.resultMsg);
					Message msg = Message.obtain();
					msg.what = 8;
					msg.obj = response.responseStatusData.resultMsg;
					mHandler.sendMessage(msg);
				}
			}

			// 错误
			public void faild(int errorCode, String errorMsg) {

				AppLog.e(errorCode + errorMsg);
				Message msg = Message.obtain();
				msg.what = 9;
				msg.obj = "哎呀,系统开小差了...";
				mHandler.sendMessage(msg);
			}
		});
	}

}
