/*
 * Loads a hospital's profile for the uid passed in the intent and shows it in a MyFragmentHospital
 * placed in fl_doc_info. initWidget posts message 1, which calls initDataByTa. A reply with
 * resultId "0" stores hospitalBean and posts message 2, which puts the fragment in place. The
 * send-message button opens ChatActivity with the loaded bean, and any click while logged out
 * opens LoginActivity instead.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.fragment.MyFragmentHospital;
import com.zenmetro.doctor.c1x.im.activity.ChatActivity;
import com.zenmetro.doctor.c1x.procotol.MyFragmentHosProtocol;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.umeng.analytics.MobclickAgent;

public class HosInfoActivity extends BaseActivity {
	/**
	 * Read from the "uid" intent extra. It is used both for the profile request and for the
	 * fragment.
	 */
	String uid;
	private TextView tv_add_teacher, tv_add_friends, tv_send_msg;
	private FrameLayout fl_doc_info;
	private FragmentManager fm;

	private HospitalBean hospitalBean;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_doc_info);
	}

	@Override
	public void initWidget() {
		uid = getIntent().getStringExtra("uid");
		fl_doc_info = (FrameLayout) findViewById(R.id.fl_doc_info);
		tv_add_teacher = (TextView) findViewById(R.id.tv_add_teacher);
		tv_add_friends = (TextView) findViewById(R.id.tv_add_friends);
		tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);

		// Only the send-message action applies to a hospital, so the other two buttons are hidden.
		tv_add_teacher.setVisibility(View.GONE);
		tv_add_friends.setVisibility(View.GONE);

		tv_send_msg.setOnClickListener(this);

		mHandler.sendEmptyMessage(1);

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The type 3, the "base" act type and page 0 are fixed. A missing location is sent
				// as empty longitude and latitude strings.
				initDataByTa("mobile/v3.0/doctor/userhome", getUserToken(), uid, 3, "base", 0,getLocationBean() == null ? "":getLocationBean().getLongitude(),getLocationBean() == null ? "":getLocationBean().getLatitude());
				break;
			case 2:
				fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Each message 2 replaces whatever fragment is in fl_doc_info with a new one built
				// from the current hospitalBean.
				ft.replace(R.id.fl_doc_info,  new MyFragmentHospital(false, uid, 3, hospitalBean));
				// The reply can arrive after the screen was stopped or closed.
				ft.commitAllowingStateLoss();
				break;
			default:
				break;
			}
		}
	};

	private void initDataByTa(String rurl, String token, String uid, int type, String act_type, int pageNum, String gps_lng, String gps_lat) {
		getNetworkClient().requestPHP(new MyFragmentHosProtocol("api.example", rurl, token, uid, type, act_type, pageNum, gps_lng, gps_lat),new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				MyFragmentHosResponse response = (MyFragmentHosResponse) baseResponse;
				// Only resultId "0" is acted on. Any other status, or a failure, leaves the frame
				// empty without a message.
				if (response.getStatusData().resultId.equals("0")) {
					hospitalBean = response.getHospitalBean();
					mHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		// The login check comes before the switch, so a logged-out click never reaches the chat
		// code.
		if (isLogin()) {
			switch (v.getId()) {

			case R.id.tv_send_msg:
				Intent chatIntent = new Intent(this,ChatActivity.class);
				// If the profile reply has not arrived yet, hospitalBean is still null when it is
				// passed to ChatActivity.
				chatIntent.putExtra("hospitalBean", hospitalBean);
				startActivity(chatIntent);
				
				break;
			default:
				break;
			}
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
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
		super.onDestroy();
		// Drops the reference to the loaded profile when the screen is destroyed.
		if (null != hospitalBean) {
			hospitalBean = null;
		}	
	}

	@Override
	public void loginOut() {
		
	}

}
