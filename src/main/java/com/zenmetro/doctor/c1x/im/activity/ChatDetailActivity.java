/*
 * Shows the details screen for a chat and lets the user manage it. The conversation arrives as a
 * serialized roster in the launching intent. An empty group name means a one-to-one chat, which is
 * drawn locally. Otherwise the room members and room record are fetched from the server, shown in
 * a grid, cached in the local room and roster tables, and the room name is kept in sync. Server
 * callbacks never touch views themselves; they post numbered messages to one handler, where 8
 * always means showing an error toast. The screen also binds to the XMPP service, logs in if
 * needed, and uses it to kick members, dissolve the room or leave it.
 */
package com.zenmetro.doctor.c1x.im.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.ShareCaseActivity;
import com.zenmetro.doctor.c1x.adapter.ChatDetailGridListAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.RoomDBUtil;
import com.zenmetro.doctor.c1x.im.db.RosterDBUtil;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.zenmetro.doctor.c1x.procotol.AddDoctorToRoomRequest;
import com.zenmetro.doctor.c1x.procotol.GetRoomDetailRequest;
import com.zenmetro.doctor.c1x.procotol.QuitRoomRequest;
import com.zenmetro.doctor.c1x.procotol.response.AddDoctorToRoomResponse;
import com.zenmetro.doctor.c1x.procotol.response.GetRoomDetailResponse;
import com.zenmetro.doctor.c1x.procotol.response.QuitRoomResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Member taps arrive through onItemClick and button taps through widgetClick. The
 * connection-status callback is registered on the service but has empty handlers here.
 */
public class ChatDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, IConnectionStatusCallback {

	private Button backButton, delGoOutButton;
	private TextView titleView, roomNameView;
	private GridView usersGridView;
	private LinearLayout roomNameLayout, serverAndCaseLayout;
	private ChatDetailGridListAdapter chatDetailGridListAdapter;
	private RelativeLayout serverChargeLayout, writeReportLayout;
	/**
	 * Members shown in the grid. For a group it is replaced wholesale by the server response.
	 */
	private List<RosterBean> rosterBeans;
	private RoomBean roomBean;
	/**
	 * True only when the server reports if_creator == 1 for this room. It decides which trailing
	 * grid cells mean add or delete, and the label of the leave button.
	 */
	private boolean isMaster = false;
	/**
	 * Conversation passed in as the "rosterBean" extra. Many methods dereference it, so it must be
	 * present.
	 */
	private RosterBean rosterBean;
	/**
	 * Ids of doctors already in the room, forwarded as the "selected" list to the add-member
	 * screen.
	 */
	private List<String> selectedDocIDs;
	private XXService mXxService;
	private String uid,jid="";
	private RosterDBUtil rosterDBUtil;
	private RoomDBUtil roomDBUtil;
	/**
	 * deletePos and deleteDocJid are saved by message 3 and read by message 4 once the server
	 * confirms. Only one pending removal is tracked at a time.
	 */
	private int deletePos;
	private String deleteDocJid;
	/**
	 * Set from the uid extra in a one-to-one chat. In a group it comes from the first member with
	 * a patient record, unless it is already set.
	 */
	private String patient_id;
	/**
	 * Copied from the incoming roster, stamped onto tapped members and forwarded to the add
	 * screen.
	 */
	private int listType;
	private String name;

	/**
	 * 监听服务连接，未登录时尝试登录
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mXxService = ((XXService.XXBinder) service).getService();

			// 注册连接监听
			mXxService.registerConnectionStatusCallback(ChatDetailActivity.this);

			// The account and host come from the doctor profile first, then the hospital profile.
			// If neither exists, null values are passed to Login.
			if (!mXxService.isAuthenticated()) {
				String account = null;
				String host = null;

				if (getDoctorBean() != null) {
					account = getDoctorBean().getJid();
					host = getDoctorBean().getOpenfire_ip();
				} else if (getHospitalBean() != null) {
					account = getHospitalBean().getJid();
					host = getHospitalBean().getOpenfire_ip();
				}
				String password = getString(R.string.xmpp_password);
				mXxService.Login(account, password, host);

			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The callback is unregistered before the reference is dropped, so the service stops
			// calling into this activity.
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

	/**
	 * 解绑服务
	 */
	private void unbindXMPPService() {
		// unbindService throws IllegalArgumentException when the service is not bound. Swallowing
		// it lets onDestroy call this method unconditionally.
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	/**
	 * 绑定服务
	 */
	private void bindXMPPService() {
		Intent mServiceIntent = new Intent(ChatDetailActivity.this, XXService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The login check happens in
		// onServiceConnected.
		bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_chat_detail_layout);
	}

	@Override
	public void initWidget() {
		selectedDocIDs = new ArrayList<String>();
		roomDBUtil = RoomDBUtil.getInstance(this);
		rosterDBUtil = RosterDBUtil.getInstance(this);
		rosterBean = (RosterBean) getIntent().getSerializableExtra("rosterBean");
		uid = getIntent().getStringExtra("uid");
		jid = getIntent().getStringExtra("jid");
		name = getIntent().getStringExtra("name");
		backButton = (Button) findViewById(R.id.base_activity_title_back);
		titleView = (TextView) findViewById(R.id.base_activity_title_text);
		usersGridView = (GridView) findViewById(R.id.chat_detail_roomusers_gridview);
		roomNameLayout = (LinearLayout) findViewById(R.id.chat_detail_room_name_layuout);
		roomNameView = (TextView) findViewById(R.id.chat_detail_room_name_text);
		serverAndCaseLayout = (LinearLayout) findViewById(R.id.chat_detail_pratien_to_doctor_layout);
		serverChargeLayout = (RelativeLayout) findViewById(R.id.chat_detail_server_charge_layuout);
		writeReportLayout = (RelativeLayout) findViewById(R.id.chat_detail_write_report_layuout);
		delGoOutButton = (Button) findViewById(R.id.chat_detail_delete_goout_button);

		titleView.setText("聊天详情");
		// The list type is read before the branch because it is needed in both chat kinds.
		listType = rosterBean.getListType();
		AppLog.e("uid -----" + uid);
		AppLog.e("jid -----" + jid);
		AppLog.e("name -----" + name);
		AppLog.e("rosterBean.getGroupName() ------ " + rosterBean.getGroupName());

		// One-to-one chat: the grid holds only the incoming roster, and isMaster stays false. A
		// list type of 0 hides the service-charge and case entries. The leave button and room name
		// row are hidden.
		if(TextUtils.isEmpty(rosterBean.getGroupName())){
			rosterBeans = new ArrayList<RosterBean>();
			rosterBeans.add(rosterBean);
			chatDetailGridListAdapter = new ChatDetailGridListAdapter(this, rosterBeans);
			chatDetailGridListAdapter.setIsMaster(isMaster);
			usersGridView.setAdapter(chatDetailGridListAdapter);
			chatDetailGridListAdapter.setmHandler(mHandler);
			if(rosterBean.getListType() == 0){
				serverAndCaseLayout.setVisibility(View.GONE);
			}else{				
				serverAndCaseLayout.setVisibility(View.VISIBLE);
			}
			delGoOutButton.setVisibility(View.GONE);
			roomNameLayout.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(uid)){
				patient_id = uid;
			}
		}else{			
			// Group chat: message 1 shows the progress dialog and requests the room detail. The
			// grid is built later, when message 2 arrives.
			mHandler.sendEmptyMessage(1);
		}
		// A colour of 0 is fully transparent, so tapped cells show no selection highlight.
		usersGridView.setSelector(new ColorDrawable(0));;
		setListeners();

		// 绑定服务
		bindXMPPService();
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		delGoOutButton.setOnClickListener(this);
		roomNameLayout.setOnClickListener(this);
		serverChargeLayout.setOnClickListener(this);
		writeReportLayout.setOnClickListener(this);
		usersGridView.setOnItemClickListener(this);
	}

	/**
	 * 获取群详情
	 */
	private void getRoomDetail(String token, String room_id, String room_jid) {
		// The room is looked up by its jid, with an empty room id. When resultId is "0", the
		// members and room replace the current values; a null field keeps the previous value.
		// Message 2 then renders them. Any other result, or a network failure, posts message 8
		// with the message text.
		getNetworkClient().requestPHP(new GetRoomDetailRequest("appv3.api.example", "mobile/v3.0/doctor/roominfo", token, room_id, room_jid),
				new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {
						GetRoomDetailResponse grdr = (GetRoomDetailResponse) baseResponse;
						if ("0".equals(grdr.responseStatusData.resultId)) {
							if (grdr.rosterBeans != null) {
								rosterBeans = grdr.rosterBeans;
							}
							if (grdr.roomBean != null) {
								roomBean = grdr.roomBean;
							}
							mHandler.sendEmptyMessage(2);
						} else {
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = grdr.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						Message msg = Message.obtain();
						msg.what = 8;
						msg.obj = errorMsg;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Codes: 1 fetches the room, 2 renders it, 3 asks the server to remove a member, 4 applies a
	 * confirmed removal, 5 cleans up after quitting, 8 shows an error. It is created when the
	 * activity is constructed, so it runs on that thread's looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				customProgressDialog.show();
				getRoomDetail(getUserToken(), "", rosterBean.getGroupName());
				break;
			case 2:
				customProgressDialog.dismiss();
				// room_type is a numeric string. Only patient-to-doctor rooms show the
				// service-charge and case entries.
				if (Integer.parseInt(roomBean.getRoom_type()) == Const.ROOM_TYPE_PRATIENT_TO_DOCTOR) {
					serverAndCaseLayout.setVisibility(View.VISIBLE);
				} else {
					serverAndCaseLayout.setVisibility(View.GONE);
				}

				// The adapter already exists if one-to-one setup ran. In that case only its data
				// is swapped, instead of creating a second adapter.
				if(chatDetailGridListAdapter == null){					
					chatDetailGridListAdapter = new ChatDetailGridListAdapter(ChatDetailActivity.this, rosterBeans);
				}else{
					chatDetailGridListAdapter.setRosterBeans(rosterBeans);
				}
				if (roomBean != null) {
					roomNameView.setText(roomBean.getRoom_name());
					if (roomBean.getIf_creator() == 1) {
						isMaster = true;
						delGoOutButton.setText("解散群组");
					} else {
						isMaster = false;
						delGoOutButton.setText("删除并退出");
					}
				}
				// The tag keeps the creator flag as a Boolean, which the leave button reads to
				// choose between dissolving and departing.
				delGoOutButton.setTag(isMaster);
				chatDetailGridListAdapter.setIsMaster(isMaster);
				usersGridView.setAdapter(chatDetailGridListAdapter);
				chatDetailGridListAdapter.setmHandler(mHandler);
				chatDetailGridListAdapter.notifyDataSetChanged();

				// Collects every doctor id for the add screen. Only the first patient id is kept,
				// and only when none was set from the uid extra.
				for (int i = 0; i < rosterBeans.size(); i++) {
					if (rosterBeans.get(i).getDoctorBean() != null) {
						selectedDocIDs.add(rosterBeans.get(i).getDoctorBean().getId());
					}
					if ((rosterBeans.get(i).getSickBean() != null) && TextUtils.isEmpty(patient_id)) {
						patient_id = rosterBeans.get(i).getSickBean().getId();
					}
				}
				// Caches the room by jid: a new jid is inserted, a known one is updated.
				if (!roomDBUtil.checkSender(roomBean.getJid())) {
					roomDBUtil.instertRoom(roomBean);
				} else {
					RoomBean room = roomDBUtil.queryRoom(roomBean.getJid());
					room.setRoom_name(roomBean.getRoom_name());
					roomDBUtil.updateRoom(roomBean);
				}

				// 群名变化时更新本地会话并刷新列表
				if (rosterDBUtil.checkSender(roomBean.getJid())) {
					RosterBean rosterBean = rosterDBUtil.queryRoster(roomBean.getJid(), getUserId_2());
					// The roster is updated only when the stored name differs from the server
					// name. A refresh broadcast is then sent for patient-to-doctor or
					// doctor-to-doctor rooms; other room types get no broadcast.
					if (!rosterBean.getName().equals(roomBean.getRoom_name())) {
						rosterBean.setName(roomBean.getRoom_name());
						rosterDBUtil.updateRoster(rosterBean);

						if (Integer.parseInt(roomBean.getRoom_type()) == Const.ROOM_TYPE_PRATIENT_TO_DOCTOR) {
							Intent sickfIntent = new Intent("action_refesh_sick_roster_list");
							mContext.sendBroadcast(sickfIntent);
						} else if (Integer.parseInt(roomBean.getRoom_type()) == Const.ROOM_TYPE_DOCTOR_TO_DOCTOR) {
							Intent docIntent = new Intent("action_refesh_roster_list");
							mContext.sendBroadcast(docIntent);
						}
					}
				}

				break;
			case 3:
				// 需要移出群的成员
				deletePos = msg.getData().getInt("position");
				deleteDocJid = msg.getData().getString("jid");
				List<String> uidList = new ArrayList<String>();
				if (!TextUtils.isEmpty(deleteDocJid)) {
					uidList.add(msg.getData().getString("jid").split("@")[0]);
				}
				deleteDocToRoom(getUserToken(), roomBean.getId(), 2, uidList);
				break;
			case 4:
				// Runs only after the server accepts the removal. The member is dropped from the
				// grid at the saved position and from selectedDocIDs, then kicked from the XMPP
				// room by full jid.
				if (!TextUtils.isEmpty(deleteDocJid)) {
					chatDetailGridListAdapter.getRosterBeans().remove(deletePos);
					chatDetailGridListAdapter.setIsMaster(isMaster);
					chatDetailGridListAdapter.notifyDataSetChanged();
					selectedDocIDs.remove(deleteDocJid.split("@")[0]);
					mXxService.kickOutRoom(roomBean.getJid(), deleteDocJid, "");
				}
				break;
			case 5:
				// After a successful quit, the screen goes to the main activity and deletes the
				// local room and roster rows for this jid. Both list refresh actions are broadcast
				// regardless of room type.
				Intent intent = new Intent(ChatDetailActivity.this, MainActivity.class);
				startActivity(intent);
				// 删除群信息，跳转列表界面
				roomDBUtil.deleteRoom(roomBean.getJid());
				rosterDBUtil.deleteRoster(roomBean.getJid());
				// 刷新列表
				Intent sickfIntent = new Intent("action_refesh_sick_roster_list");
				mContext.sendBroadcast(sickfIntent);
				Intent docIntent = new Intent("action_refesh_roster_list");
				mContext.sendBroadcast(docIntent);
				break;
			case 8:
				customProgressDialog.dismiss();
				Toast.makeText(ChatDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;

			}
		}
	};

	@Override
	public void loginOut() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.chat_detail_room_name_layuout:
			// Only the creator may open the rename screen.
			if (roomBean != null && roomBean.getIf_creator() == 1) {
				Intent updateNameIntent = new Intent(this, UpdateRoomNameActivity.class);
				if (roomBean != null) {
					updateNameIntent.putExtra("room_id", roomBean.getId());
					updateNameIntent.putExtra("room_name", roomBean.getRoom_name());
					updateNameIntent.putExtra("room_jid", roomBean.getJid());
				}
				startActivity(updateNameIntent);
			}
			break;
		case R.id.chat_detail_server_charge_layuout:
			Intent intent = new Intent(this, ServerChargeActivity.class);
			intent.putExtra("patient_uid", patient_id);
			intent.putExtra("rosterBean", rosterBean);
			startActivity(intent);
			break;
		case R.id.chat_detail_write_report_layuout:
			Intent writeIntent = new Intent(this, ShareCaseActivity.class);
			writeIntent.putExtra("patient_uid", patient_id);
			writeIntent.setAction("write_case_history_to_this_action");
			startActivity(writeIntent);
			break;
		case R.id.chat_detail_delete_goout_button:
			// The tag is Boolean.TRUE only for the creator. Before the room detail arrives, the
			// tag is unset and roomBean is null, so this click does nothing.
			if (Boolean.TRUE.equals(delGoOutButton.getTag())) {
				if (roomBean != null) {
					AppLog.e("解散群组 --------");					
					mXxService.dissolveRoom(roomBean.getJid(), getUserJid());
				}
			} else {
				if (roomBean != null) {
					AppLog.e("退出群组 --------");					
					mXxService.departChatRoom(roomBean.getJid());
				}
			}
			// The XMPP dissolve or depart is issued first. The server quit then drives the local
			// cleanup through message 5.
			if (roomBean != null) {
				quitRoom(getUserToken(), roomBean.getId());
			}
			break;
		case R.id.base_activity_title_back:
			// For group chats, the displayed room name is returned as "title" with RESULT_OK, so a
			// rename made here reaches the caller. One-to-one chats finish without a result.
			if (!TextUtils.isEmpty(rosterBean.getGroupName())){
				Intent intent_ = new Intent();
				intent_.putExtra("title", roomNameView.getText().toString().trim());
				setResult(RESULT_OK, intent_);
			}
			finish();
			break;
		}
	}

	/**
	 * 去掉jid中"@"及其后的服务器部分
	 * */
	public String splitJidAndServer(String account) {
		// Strips the server part: "doc1@server" gives "doc1". A null or empty input gives "", and
		// text without "@" is returned unchanged.
		if (!TextUtils.isEmpty(account)) {
			if (account.contains("@")) {
				account = account.split("@")[0];
			}
		} else {
			account = "";
		}
		return account;
	}

	@Override
	public void onHSNSResume() {
		// Page and session tracking for the analytics library, paired with the calls in
		// onHSNSPause.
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
		// The service is unregistered only if it is bound. Unbinding follows, even if binding
		// never completed.
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();
		}
		// 解绑服务
		unbindXMPPService();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RosterBean roster = null;
		// Positions past the member list have no roster, so roster stays null there. Those
		// positions are only reached through the trailing-cell branches below.
		if(position < chatDetailGridListAdapter.getRosterBeans().size()){			
			roster = (RosterBean) parent.getItemAtPosition(position);
			roster.setListType(listType);
		}

		// For the creator, the second-to-last cell opens the add-member screen and the last cell
		// switches the adapter into delete mode. For other users, only the last cell is special
		// and it opens the add screen. Every other cell opens the tapped doctor's profile.
		if (isMaster) {
			if (position == parent.getCount() - 2) {
				Intent intent = new Intent(ChatDetailActivity.this, AddDoctorRoomActivity.class);
				intent.setAction("add_room_doctor_action");
				intent.putExtra("uid", uid);
				intent.putExtra("listType", listType);
				intent.putExtra("jid", rosterBean.getSenderJid());
				intent.putExtra("name", name);
				intent.putStringArrayListExtra("selected", (ArrayList<String>) selectedDocIDs);
				if (roomBean != null) {
					intent.putExtra("roomjid", roomBean.getJid());
					intent.putExtra("roomName", roomBean.getRoom_name());
					intent.putExtra("room_icon", roomBean.getRoom_icon());
					intent.putExtra("room_id", roomBean.getId());
				}
				startActivity(intent);
			} else if (position == parent.getCount() - 1) {
				if (chatDetailGridListAdapter != null) {
					chatDetailGridListAdapter.setDelete(true);
					chatDetailGridListAdapter.notifyDataSetChanged();
				}
			} else {
				// Members without a doctor record, such as patients, do nothing on tap.
				if(roster.getDoctorBean() != null)
					jumpToDocInfoPage(roster.getDoctorBean().getId());
			}
		} else {
			if (position == parent.getCount() - 1) {
				Intent intent = new Intent(ChatDetailActivity.this, AddDoctorRoomActivity.class);
				intent.setAction("add_room_doctor_action");
				intent.putExtra("uid", uid);
				intent.putExtra("jid", rosterBean.getSenderJid());
				intent.putExtra("listType", listType);
				intent.putExtra("name", name);
				intent.putStringArrayListExtra("selected", (ArrayList<String>) selectedDocIDs);
				if (roomBean != null) {
					intent.putExtra("roomjid", roomBean.getJid());
					intent.putExtra("roomName", roomBean.getRoom_name());
					intent.putExtra("room_icon", roomBean.getRoom_icon());
					intent.putExtra("room_id", roomBean.getId());
				}
				startActivity(intent);
			} else {
				if(roster.getDoctorBean() != null)
					jumpToDocInfoPage(roster.getDoctorBean().getId());
			}
		}
	}
	
	/**
	 * 删除人
	 * */
	private void deleteDocToRoom(String token, String room_id, int act_type, List<String> uidList) {
		// Reuses the add-member request with the given act_type. This class only calls it with 2,
		// for removal. On success it posts message 4; otherwise it posts message 8 with the server
		// or network message.
		getNetworkClient().requestPHP(
				new AddDoctorToRoomRequest("appv3.api.example", "mobile/v3.0/doctor/roomalteruser", token, room_id, act_type, uidList),
				new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {
						AddDoctorToRoomResponse adtr = (AddDoctorToRoomResponse) baseResponse;
						if ("0".equals(adtr.responseStatusData.resultId)) {
							mHandler.sendEmptyMessage(4);
						} else {
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = adtr.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						Message msg = Message.obtain();
						msg.what = 8;
						msg.obj = errorMsg;
						mHandler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * 退出群
	 * */
	private void quitRoom(String token, String room_id) {
		// On success it posts message 5 for local cleanup; otherwise it posts message 8.
		getNetworkClient().requestPHP(new QuitRoomRequest("appv3.api.example", "mobile/v3.0/doctor/roomquit", token, room_id),
				new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {
						QuitRoomResponse qrr = (QuitRoomResponse) baseResponse;
						if ("0".equals(qrr.responseStatusData.resultId)) {
							mHandler.sendEmptyMessage(5);
						} else {
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = qrr.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						Message msg = Message.obtain();
						msg.what = 8;
						msg.obj = errorMsg;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * 跳转医生详情页面
	 * */
	private void jumpToDocInfoPage(String uid) {
		// The own id comes from the doctor profile, or from the hospital profile when no doctor is
		// logged in.
		String id;
		if(getDoctorBean() != null){
			id = getDoctorBean().getId();
		}else{			
			id = getHospitalBean().getId();
		}
		// Tapping your own cell opens nothing.
		if(!id.equals(uid)){			
			Intent intent = new Intent(mContext, DocInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Gives the back key the same "title" result as the title back button. super.onKeyDown
		// then performs the default back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (!TextUtils.isEmpty(rosterBean.getGroupName())){
				Intent intent_ = new Intent();
				intent_.putExtra("title", roomNameView.getText().toString().trim());
				setResult(RESULT_OK, intent_);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
