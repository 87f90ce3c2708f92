/*
 * Shows another user's doctor profile. It reads "uid" from the launching intent, asks the userhome
 * endpoint for that user's "base" data, and places a MyFragmentDoc built from the returned
 * doctorBean into fl_doc_info. initWidget posts message 1 to mHandler; the network callback then
 * posts 2 or 3 back, so all fragment and button work runs on the main thread. The add-teacher and
 * add-friend buttons follow the loaded relationship, and the fragment can toggle them later
 * through the OnCancleFriendSueeseLinsner methods. Taps open LoginActivity unless isLogin() is
 * true; otherwise they open SendAddFriendMsgActivity or ChatActivity with doctorBean attached.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.fragment.MyFragmentDoc;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocolByTa;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;
import com.umeng.analytics.MobclickAgent;

public class DocInfoActivity extends BaseActivity implements MyFragmentDoc.OnCancleFriendSueeseLinsner {
	/**
	 * Id of the profile being viewed, taken from the "uid" extra; it goes to both the request and
	 * the fragment.
	 */
	private String uid;

	private FrameLayout fl_doc_info;

	private MyFragmentDoc myFragmentDoc;

	private TextView addTeacher, addFriend, sendMsg;

	private FragmentManager fm;
	/**
	 * Runs on the main thread. Message 1 starts the profile load. Message 2 is sent only after a
	 * successful load has set doctorBean, and builds the page from it. Message 3 ends a failed
	 * load: it closes the dialog and toasts msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					customProgressDialog.show();
					// "base" and page 0 are passed to the protocol unchanged, together with the
					// viewer's token.
					initDataByTa(getUserToken(), uid, "base", 0);
					break;
				case 2:
					customProgressDialog.dismiss();
					// A new fragment is built on every message 2, and replace swaps out any one
					// already in fl_doc_info.
					myFragmentDoc = new MyFragmentDoc(false, uid, 2, doctorBean);
					fm = getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.fl_doc_info, myFragmentDoc);
					// The reply can arrive after the screen was stopped or closed.
					ft.commitAllowingStateLoss();
					// If the doctor is already a friend or a teacher, neither add button shows.
					// Otherwise both show only when getDoctorBean() is non-null; if it is null,
					// they keep whatever visibility initWidget gave them.
					if (doctorBean.getIsFriend() == 1 || doctorBean.getIsTeacher() == 1) {
						addTeacher.setVisibility(View.GONE);
						addFriend.setVisibility(View.GONE);
					} else {
						if (getDoctorBean() != null) {
							addTeacher.setVisibility(View.VISIBLE);
							addFriend.setVisibility(View.VISIBLE);
						}
					}
					// Registered after the commit, so later remove-friend results from the
					// fragment can show or hide the add buttons again.
					myFragmentDoc.setOnCancleFriendSueeseLinsner(DocInfoActivity.this);
					break;
				case 3:
					customProgressDialog.dismiss();
					Toast.makeText(DocInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_doc_info);
	}

	@Override
	public void initWidget() {
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		fl_doc_info = (FrameLayout) findViewById(R.id.fl_doc_info);

		addTeacher = (TextView) findViewById(R.id.tv_add_teacher);
		addFriend = (TextView) findViewById(R.id.tv_add_friends);
		sendMsg = (TextView) findViewById(R.id.tv_send_msg);
// 初始化数据
		mHandler.sendEmptyMessage(1);

		// Message 1 is only queued, so the load starts after initWidget returns and these
		// listeners are already set.
		addTeacher.setOnClickListener(this);
		addFriend.setOnClickListener(this);
		sendMsg.setOnClickListener(this);
		// A hospital account starts with the add buttons hidden; message 2 can still change them
		// afterwards.
		if (getHospitalBean() != null) {
			unShowAddLayout();
		}
	}

	@Override
	public void widgetClick(View v) {
		// While logged out, every button leads to LoginActivity instead of its own target.
		if (isLogin()) {
			Intent intent = null;
			switch (v.getId()) {
				case R.id.tv_add_teacher:
					//发送请求加导师的消息
					intent = new Intent(this, SendAddFriendMsgActivity.class);
					intent.putExtra("doctor", doctorBean);
					intent.putExtra("add_type", Const.SEND_IM_MESSAGE_REQUEST_TEACHER_TYPE);
					startActivity(intent);
					break;
				case R.id.tv_add_friends:
//发送请求加好友的消息
					intent = new Intent(this, SendAddFriendMsgActivity.class);
					intent.putExtra("doctor", doctorBean);
					intent.putExtra("add_type", Const.SEND_IM_MESSAGE_REQUEST_FRIEND_TYPE);
					startActivity(intent);
					break;
				case R.id.tv_send_msg:
					intent = new Intent(this, ChatActivity.class);
					intent.putExtra("doctor", doctorBean);
					startActivity(intent);
					break;
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	public void showAddLayout() {
		addTeacher.setVisibility(View.VISIBLE);
		addFriend.setVisibility(View.VISIBLE);
	}

	public void unShowAddLayout() {
		addTeacher.setVisibility(View.GONE);
		addFriend.setVisibility(View.GONE);
	}

	private void initDataByTa(final String token, String uid, String act_type, int pageNum) {
		// The host and path are fixed; only the token, uid, act_type and pageNum vary per call.
		MyFragmentProtocolByTa myFragmentProtocolTa = new MyFragmentProtocolByTa("api.service.example", "mobile/v3.0/doctor/userhome", token, uid, act_type, pageNum);
		// Neither callback touches views; each one only posts a message for mHandler to handle on
		// the main thread.
		getNetworkClient().requestPHP(myFragmentProtocolTa, new RequestCallBack() {
			public void success(BaseResponse baseResponse) {
				MyFragmentResponseByTa myFragmentResponseByTa = (MyFragmentResponseByTa) baseResponse;
				// Only resultId "0" updates doctorBean and posts message 2. Any other result
				// posts message 3 with the server's text and leaves the page as it is.
				if (myFragmentResponseByTa.getStatusData().resultId.equals("0")) {
					doctorBean = myFragmentResponseByTa.getDoctor();
					mHandler.sendEmptyMessage(2);
				} else {
					Message.obtain(mHandler, 3, myFragmentResponseByTa.getStatusData().resultMsg).sendToTarget();
				}
			}

			public void faild(int errorCode, String errorMsg) {
				// A null or empty errorMsg is replaced with a fixed fallback text, so the toast is
				// never blank.
				Message.obtain(mHandler, 3, TextUtils.isEmpty(errorMsg) ? "哎呀,系统开小差了..." : errorMsg).sendToTarget();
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

	@Override
	public void loginOut() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onShowAddLayout() {
		showAddLayout();
	}

	@Override
	public void onUnShowAddLayout() {
		unShowAddLayout();
	}
}
