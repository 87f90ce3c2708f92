/*
 * Sends a service-charge order for a patient. The patient id comes from the intent or from the
 * roster sender JID. The user picks a service type in SeverTypeActivity, which prefills the
 * amount, and may pick a charging doctor in AddDoctorRoomActivity. Send checks the type and
 * amount, shows a progress dialog and posts a createorder request; mHandler then dismisses the
 * dialog, shows a toast, and finishes on success. A text watcher keeps the amount to at most two
 * decimal places.
 */
package com.zenmetro.doctor.c1x.im.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.bean.ServerTypeBean;
import com.zenmetro.doctor.c1x.procotol.SendChargeMsgRequest;
import com.zenmetro.doctor.c1x.procotol.response.SendChargeMsgResponse;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

public class ServerChargeActivity extends BaseActivity{

	private Button backButton;
	private TextView titleView;
	private RelativeLayout selectDocLayout,serverTypeLayout;
	private RosterBean rosterBean;
	private SimpleDraweeView doctorHeadView;
	private TextView serverTypeView;
	private EditText moneyEditText;
	private Button sendChargeMsgBtn;
	/**
	 * Doctor picked through AddDoctorRoomActivity. While this is null, the logged-in account's id
	 * is used as the seller.
	 */
	private DoctorBean doctorBean;
	/**
	 * Service type from SeverTypeActivity; sending is refused until one is picked.
	 */
	private ServerTypeBean serverTypeBean;
	/**
	 * Buyer id for the order.
	 */
	private String patient_id;
	
	/**
	 * Created on the main thread, so it runs UI steps posted from the request callback. what == 1
	 * is success and what == 2 is failure.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				customProgressDialog.dismiss();
				Toast.makeText(ServerChargeActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				
				hintSoft(mContext, moneyEditText);
				finish();
				break;
			case 2:
				customProgressDialog.dismiss();
				Toast.makeText(ServerChargeActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
		
	};

	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_server_charge_layout);
	}

	@Override
	public void initWidget() {
		rosterBean = (RosterBean) getIntent().getSerializableExtra("rosterBean");
		patient_id = getIntent().getStringExtra("patient_uid");
		// Falls back to the local part of the roster sender JID, so rosterBean must be present
		// when patient_uid is missing.
		if(TextUtils.isEmpty(patient_id)){
			patient_id = splitJidAndServer(rosterBean.getSenderJid());
		}
		
		backButton = (Button) findViewById(R.id.base_activity_title_back);
		titleView  = (TextView) findViewById(R.id.base_activity_title_text);
		selectDocLayout = (RelativeLayout) findViewById(R.id.server_charge_select_doctor_layout);
		serverTypeLayout = (RelativeLayout) findViewById(R.id.server_charge_select_servertype_layout);
		doctorHeadView = (SimpleDraweeView) findViewById(R.id.server_charge_doctor_head_image);
		serverTypeView = (TextView) findViewById(R.id.server_charge_servertype_text);
		moneyEditText = (EditText) findViewById(R.id.server_charge_write_money_edittext);
		sendChargeMsgBtn = (Button) findViewById(R.id.server_charge_send_charge_msg_button);
		
		titleView.setText("服务收费");
		// Shows the logged-in doctor's avatar, or the hospital's when no doctor is logged in,
		// until a doctor is picked.
		if(getDoctorBean()!=null){
			doctorHeadView.setImageURI(Uri.parse(getDoctorBean().getDocHeadUrl()));
		}else{
			doctorHeadView.setImageURI(Uri.parse(getHospitalBean().getHosHeadUrl()));
		}
		
		setListeners();
	}
	
	private void setListeners() {
		// The activity itself handles all four clicks.
		backButton.setOnClickListener(this);
		selectDocLayout.setOnClickListener(this);
		serverTypeLayout.setOnClickListener(this);
		sendChargeMsgBtn.setOnClickListener(this);
		
		//最大只能输入两位小数
		moneyEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			// Allows at most two decimal places. "12.345": pointIndex = 2, 3 digits after the point, so
			// index 5 is deleted, giving "12.34". ".5": pointIndex = 0, so the leading point is removed,
			// giving "5". Each delete fires this watcher again, so extra digits are removed one
			// per pass.
			@Override
			public void afterTextChanged(Editable s) {
			String amount = s.toString();
			int pointIndex = amount.indexOf(".");
			if(pointIndex >= 0){
				if(amount.length() - pointIndex - 1 > 2){
					s.delete(pointIndex + 3, pointIndex + 4);
				}else if(pointIndex == 0){
					s.delete(pointIndex, pointIndex + 1);
				}
			}

			}
		});
	}

	@Override
	public void loginOut() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.server_charge_select_doctor_layout:
			// Both pickers use request code 0. onActivityResult tells them apart by result code:
			// RESULT_OK for a service type and 10 for a doctor.
			Intent selectIntent = new Intent(this,AddDoctorRoomActivity.class);
			selectIntent.setAction("radio_select_doctor_server_aciton");
			selectIntent.putExtra("rosterBean", rosterBean);
			startActivityForResult(selectIntent, 0);
			break;
		case R.id.server_charge_select_servertype_layout:
			Intent intent = new Intent(this,SeverTypeActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.server_charge_send_charge_msg_button://用网络请求发送收费消息
			String docId = "";
			if(doctorBean==null){
				// Without a picked doctor the logged-in account (doctor or institution) charges.
				docId = getUserId_2();
			}else{
				docId = doctorBean.getId();
			}
			
			// The service type is checked first, then the amount.
			if(serverTypeBean==null){
				Toast.makeText(ServerChargeActivity.this, "请选择服务类型", Toast.LENGTH_SHORT).show();
				return;
			}
			String goods_id = serverTypeBean.getId();
			// Only emptiness is checked, after trimming; the untrimmed text is what is sent as the
			// amount.
			if(!TextUtils.isEmpty(moneyEditText.getText().toString().trim())){
				// mHandler dismisses the progress dialog on both success and failure.
				customProgressDialog.show();
				sendChargeMsg(getUserToken(),goods_id,docId,patient_id,moneyEditText.getText().toString());
			}else{
				Toast.makeText(ServerChargeActivity.this, "请填写收费金额", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.base_activity_title_back:
			finish();
			break;
		}
	}
	
	/**
	 * Returns the part before the first "@"; for example, "p123@host" gives "p123". A string
	 * without "@" comes back unchanged.
	 */
	public String splitJidAndServer(String sender){
		if(sender.contains("@")){
			String[] split = sender.split("@");
			sender =split[0];
		}
		return sender;
	}
	
	/**
	 * Posts the order to the createorder endpoint, with seller_uid as the charging doctor or
	 * account and buyer_uid as the patient. Every outcome reaches mHandler as message 1 or 2.
	 */
	private void sendChargeMsg(String token,String goods_id,String seller_uid,String buyer_uid,String order_amount){
		getNetworkClient().requestPHP(new SendChargeMsgRequest("api.example", "mobile/v3.0/doctor/createorder", token, goods_id, seller_uid, buyer_uid, order_amount), new RequestCallBack() {
			
			@Override
			public void success(BaseResponse baseResponse) {
				SendChargeMsgResponse sendChargeMsgResponse = (SendChargeMsgResponse) baseResponse;
				// Only resultId "0" counts as success. Any other result is reported as a failure.
				if("0".equals(sendChargeMsgResponse.responseStatusData.resultId)){
					mHandler.sendEmptyMessage(1);
				}else{
					mHandler.sendEmptyMessage(2);
				}
			}
			
			@Override
			public void faild(int errorCode, String errorMsg) {
				mHandler.sendEmptyMessage(2);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			// A picked service type sets its name and prefills its price as the amount, with the
			// cursor at the end. It also enables and recolours the send button; setting the text
			// runs the two-decimal watcher too.
			serverTypeBean= (ServerTypeBean) data.getSerializableExtra("serverTypeBean");
			if(serverTypeBean!=null){
				serverTypeView.setText(serverTypeBean.getName());
				moneyEditText.setText(serverTypeBean.getPrice());
				moneyEditText.setSelection(serverTypeBean.getPrice().length());
				sendChargeMsgBtn.setClickable(true);
            	sendChargeMsgBtn.setBackgroundColor(Color.parseColor("#9d9cc7"));
            	sendChargeMsgBtn.setTextColor(getResources().getColor(R.color.white));
			}
		}else if(resultCode == 10){
			// Result code 10 carries the picked doctor; that doctor's avatar replaces the header
			// image and their id becomes the seller.
			doctorBean = (DoctorBean) data.getSerializableExtra("doctor");
			doctorHeadView.setImageURI(Uri.parse(doctorBean.getDocHeadUrl()));
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onHSNSResume() {
		// Page start and resume here pair with page end and pause in onHSNSPause for analytics.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
