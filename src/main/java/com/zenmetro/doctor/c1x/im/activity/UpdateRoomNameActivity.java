/*
 * Lets the user rename a group chat, reached with the room's id, JID and current name as Intent
 * extras. On start it binds XXService with the room JID as the Intent data and, once connected,
 * logs in to XMPP if it is not yet authenticated. Confirming a changed name shows the progress
 * dialog and posts message 1, which sends the rename request. Success posts 2, which writes the
 * new name into the local roster and room records, pushes it through the service, broadcasts two
 * refresh actions and returns to MainActivity. Failure posts 3 with text to toast.
 */
package com.zenmetro.doctor.c1x.im.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.RoomDBUtil;
import com.zenmetro.doctor.c1x.im.db.RosterDBUtil;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.procotol.UpdateRoomNameRequest;
import com.zenmetro.doctor.c1x.procotol.response.UpdateRoomNameResponse;

/**
 * 修改群聊名称
 */
public class UpdateRoomNameActivity extends BaseActivity implements IConnectionStatusCallback{

	private String room_id;
	private String room_jid;
	private String room_name;

	private Button back;
	private TextView title;
	private TextView rightView;
	private ImageView cancleView;
	private EditText updateNameEditText;
	private RosterDBUtil rosterDBUtil;
	private RoomDBUtil roomDBUtil;
	private XXService mXxService;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_update_roomname_layout);
	}

	/**
	 * unbindService throws IllegalArgumentException when this connection is not bound; swallowing
	 * it lets onDestroy call this without checking.
	 */
	private void unbindXMPPService() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	private void bindXMPPService() {
		Intent mServiceIntent = new Intent(this, XXService.class);
		Uri chatURI = Uri.parse(room_jid);
		mServiceIntent.setData(chatURI);
		bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void initWidget() {
		room_id = getIntent().getStringExtra("room_id");
		room_name = getIntent().getStringExtra("room_name");
		room_jid=getIntent().getStringExtra("room_jid");
		rosterDBUtil = RosterDBUtil.getInstance(this);
		roomDBUtil = RoomDBUtil.getInstance(this);
		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		rightView = (TextView) findViewById(R.id.base_activity_title_right_text);
		updateNameEditText= (EditText) findViewById(R.id.update_room_name_edittext);
		cancleView= (ImageView) findViewById(R.id.update_room_name_cancel);
		title.setText("群聊名称");
		rightView.setText("确定");
		rightView.setVisibility(View.VISIBLE);
		updateNameEditText.setText(room_name);
		
		back.setOnClickListener(this);
		rightView.setOnClickListener(this);
		cancleView.setOnClickListener(this);
		bindXMPPService();
	}

	@Override
	public void loginOut() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.update_room_name_cancel:
			updateNameEditText.setText("");
			break;
		case R.id.base_activity_title_back:
			hintSoft(this, updateNameEditText);
			finish();
			break;
		case R.id.base_activity_title_right_text:
			// A blank name, or one equal to the current name after trimming, closes the screen
			// without any request; for example "Team " against room_name "Team" counts as
			// unchanged.
			if (TextUtils.isEmpty(
					updateNameEditText.getText().toString().trim())
					|| room_name.equals(updateNameEditText.getText()
							.toString().trim())) {
				hintSoft(this, updateNameEditText);
				finish();
			} else {
				// The dialog stays up until message 3 dismisses it or onHSNSPause runs, because
				// case 2 finishes the activity instead of dismissing it.
				customProgressDialog.show();
				mHandler.sendEmptyMessage(1);
			}

			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The new name is read from the field again here and in case 2, not carried in the
				// message.
				updateRoomName(getUserToken(),room_id,updateNameEditText.getText().toString().trim());
				break;
			case 2:
				// The roster entry is looked up by room JID plus the current user id; missing
				// roster or room rows are skipped, and the service update runs only when the room
				// row exists.
				RosterBean rosterBean = rosterDBUtil.queryRoster(room_jid,
						getUserId_2());
				if (rosterBean != null) {
					rosterBean
							.setName(updateNameEditText.getText().toString().trim());
					rosterDBUtil.updateRoster(rosterBean);
				}
				RoomBean roomBean = roomDBUtil.queryRoom(room_jid);
				if (roomBean != null) {
					roomBean.setRoom_name(updateNameEditText.getText().toString().trim());
					roomDBUtil.updateRoom(roomBean);
					mXxService.updateRoomNickName(room_jid, updateNameEditText.getText().toString().trim());
				}
				// Both refresh actions are broadcast so receivers of either one reload their lists
				// with the new name.
				Intent sickfIntent = new Intent(
						"action_refesh_sick_roster_list");
				mContext.sendBroadcast(sickfIntent);
				Intent docIntent = new Intent(
						"action_refesh_roster_list");
				mContext.sendBroadcast(docIntent);
				Intent intent = new Intent(UpdateRoomNameActivity.this,
						MainActivity.class);
				// CLEAR_TOP removes any activities stacked above an existing MainActivity, so the
				// back stack returns to it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			case 3:
				customProgressDialog.dismiss();
				Toast.makeText(UpdateRoomNameActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
				
			}

		}
	};

	/**
	 * The room_name parameter shadows the field, so the field keeps the original name while the
	 * request carries the new one.
	 */
	private void updateRoomName(String Token,String room_id,String room_name){
		getNetworkClient().requestPHP(
				new UpdateRoomNameRequest("appv3.api.example",
						"mobile/v3.0/doctor/roomaltername", Token,room_id,room_name),
				new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {
						UpdateRoomNameResponse urnr=(UpdateRoomNameResponse) baseResponse;
						// Only resultId "0" counts as a rename on the server; any other code
						// passes its resultMsg to message 3 for display.
						if ("0".equals(urnr.responseStatusData.resultId)) {
							mHandler.sendEmptyMessage(2);
							
						} else {
							Message msg=Message.obtain();
							msg.what=3;
							msg.obj=urnr.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = errorMsg;
						mHandler.sendMessage(msg);
					}
				});
	}

	@Override
	public void onHSNSResume() {
		
	}

	@Override
	public void onHSNSPause() {
		customProgressDialog.dismiss();
	}


	ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is XXService's local XXBinder, so the service object can be called
			// directly from this activity.
			mXxService = ((XXService.XXBinder) service).getService();

			mXxService.registerConnectionStatusCallback(UpdateRoomNameActivity.this);
			// Credentials come from the doctor profile if present, else the hospital profile; with
			// neither, usr and domain stay null and are still passed to Login. The password is the
			// same string resource for every account.
			if (!mXxService.isAuthenticated()) {
				String usr = null;
				String domain=null;
				if (getDoctorBean() != null) {
					usr = getDoctorBean().getJid();
					domain = getDoctorBean().getOpenfire_ip();
				} else if (getHospitalBean() != null) {
					usr = getHospitalBean().getJid();
					domain = getHospitalBean().getOpenfire_ip();
				}
				String pwd = getString(R.string.xmpp_password);
				mXxService.Login(usr, pwd, domain);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this only when the service connection is lost unexpectedly, not on
			// unbind, so onDestroy does its own unregister.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is removed before unbinding so the service stops calling into this
		// destroyed activity.
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();
		}
		unbindXMPPService();
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		
	}
}
