/*
 * Lets a user pick doctors from a paged, searchable server list, then either creates a new group
 * chat room or adds the picked doctors to an existing one, invites them over XMPP and opens the
 * room chat. In the two radio actions, a single tapped doctor is returned to the caller instead.
 * initWidget reads the intent, binds XXService and posts message 1 to load page 0. Every network
 * callback posts a numbered message to mHandler, which does all view and chat work on the main
 * thread. The create path runs confirm, creatRoom, message 6, upStatuToServer, message 7,
 * inviteRoom; the add path runs confirm, addDocToRoom, message 7, inviteRoom.
 */
package com.zenmetro.doctor.c1x.im.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.ShareCaseActivity;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.im.adapter.AddDoctorsListAdapter;
import com.zenmetro.doctor.c1x.im.adapter.SelectDoctorAdapter;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.bean.RosterBean;
import com.zenmetro.doctor.c1x.im.db.RoomDBUtil;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.procotol.AddDoctorToRoomRequest;
import com.zenmetro.doctor.c1x.procotol.CreadRoomRequest;
import com.zenmetro.doctor.c1x.procotol.SelectDoctorsListRequest;
import com.zenmetro.doctor.c1x.procotol.UpCreateStatuRequest;
import com.zenmetro.doctor.c1x.procotol.response.AddDoctorToRoomResponse;
import com.zenmetro.doctor.c1x.procotol.response.CreatRoomResponse;
import com.zenmetro.doctor.c1x.procotol.response.SelectDoctorsListResponse;
import com.zenmetro.doctor.c1x.procotol.response.UpCreateStatuResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.HorizontalListView;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smackx.muc.MultiUserChat;

@SuppressLint("ResourceAsColor")
public class AddDoctorRoomActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, IConnectionStatusCallback {
	/**
	 * Compared with the intent action. Both radio actions hide the confirm button and make a row
	 * tap return one doctor; the group action enables multi-select.
	 */
	public static final String RADIO_SELECT_DOCTOR_SERVER_ACTION = "radio_select_doctor_server_aciton";
	public static final String RADIO_SELECT_DOCTOR_WRITE_ACTION = "radio_select_doctor_write_aciton";
	public static final String GROUP_ADD_ROOM_DOCTOR_ACTION = "add_room_doctor_action";
	/**
	 * Passed as act_type to upStatuToServer to report whether the XMPP room was created.
	 */
	public static final int CREATE_ROOM_SUCCEE = 1;
	public static final int CREATE_ROOM_FAIL = 2;

	private Button backButton;

	private TextView tileleView, rightTextView, searchBtn;

	private EditText searchEditText;

	private LinearLayout doctorsLayout;

	private SwipeRefreshLayout doctorRefreshLayout;

	private ListView doctorsListView;

	/**
	 * Rows currently shown. An updateStyle 0 response replaces this list and an updateStyle 1
	 * response appends to it.
	 */
	private List<DoctorBean> doctorBeans;

	private AddDoctorsListAdapter adapter;

	private String action;

	/**
	 * Read from the intent with -1 as default. 1 maps room_type to 2 and any other value maps it
	 * to 3.
	 */
	private int listType; // 联系人 1 or 医院 2
	/**
	 * uid, jid and inviteeName describe one extra doctor from the intent: uid joins a newly
	 * created room and jid is invited to it.
	 */
	private String uid;// 其他医生的id
	private String inviteeName;
	private String jid;
	private String room_name;
	private String room_icon;
	/**
	 * A non-empty roomjid sends confirm down the add-to-existing-room path instead of creating a
	 * room.
	 */
	private String roomjid;
	private String room_id;

	private HorizontalListView doctorsHorizontalListView;

	/**
	 * Set before each getDoctorList call and read again when the response arrives, so the newest
	 * request's mode decides how a late response is merged.
	 */
	private int updateStyle = 0;
	private int pageNum = 0;
	private int room_type = 0; // 1代表行诊组2代表围诊群3 预院内群
	/**
	 * Stays null until the first text change; load-more substitutes "" for null.
	 */
	private String keyword = null;
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	/**
	 * Doctors ticked in group mode. They drive the selection bar (message 5), the uid list sent on
	 * confirm and the invitations.
	 */
	private List<DoctorBean> checkeDoctorBeans;
	private SelectDoctorAdapter selectDoctorAdapter;

	/**
	 * Keyed by the doctor id parsed as an int and handed to the list adapter so it can draw check
	 * states.
	 */
	private Map<Integer, Boolean> selected;

	/**
	 * Replaced in initWidget by the "selected" intent extra; ids in it are ignored by row taps in
	 * group mode.
	 */
	private ArrayList<String> selectedDocIDs = new ArrayList<String>();

	/**
	 * Set only from a successful creatRoom response; when present, inviteRoom targets this new
	 * room rather than roomjid.
	 */
	private RoomBean roomBean;

	/**
	 * Null until onServiceConnected and again after onServiceDisconnected.
	 */
	private XXService mXxService;
	private RoomDBUtil roomDBUtil;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_add_doctor_room_layout);

	}

	@Override
	public void initWidget() {
		roomDBUtil = RoomDBUtil.getInstance(AddDoctorRoomActivity.this);
		checkeDoctorBeans = new ArrayList<DoctorBean>();
		selected = new HashMap<Integer, Boolean>();
		// Overwrites the field initializer with the caller's list of doctor ids.
		selectedDocIDs = getIntent().getStringArrayListExtra("selected");
		action = getIntent().getAction();
		listType = getIntent().getIntExtra("listType", -1);
		uid = getIntent().getStringExtra("uid");
		inviteeName = getIntent().getStringExtra("name");
		jid = getIntent().getStringExtra("jid");
		roomjid = getIntent().getStringExtra("roomjid");
		room_id = getIntent().getStringExtra("room_id");
		room_name = getIntent().getStringExtra("roomName");
		room_icon = getIntent().getStringExtra("room_icon");
		// For example, listType 1 gives room_type 2, while the default -1 gives room_type 3.
		if (listType == 1) {
			room_type = 2;
		} else {
			room_type = 3;
		}
		backButton = (Button) findViewById(R.id.base_activity_title_back);
		tileleView = (TextView) findViewById(R.id.base_activity_title_text);
		rightTextView = (TextView) findViewById(R.id.base_activity_title_right_text);

		searchEditText = (EditText) findViewById(R.id.add_dortor_room_search_edittext);

		doctorsLayout = (LinearLayout) findViewById(R.id.add_dortor_room_doctors_layout);

		doctorsHorizontalListView = (HorizontalListView) findViewById(R.id.add_dortor_room_doctors_HorizontalListView);

		searchBtn = (TextView) findViewById(R.id.add_dortor_room_search_button);

		doctorRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.add_dortor_room_SwipeRefreshLayout);
		doctorsListView = (ListView) findViewById(R.id.add_dortor_room_doctors_ListView);

		tileleView.setText("选择医生");
		// In the radio modes a tap returns immediately, so no confirm button is needed.
		if (RADIO_SELECT_DOCTOR_SERVER_ACTION.equals(action)
				|| RADIO_SELECT_DOCTOR_WRITE_ACTION.equals(action)) {
			rightTextView.setVisibility(View.GONE);
		} else {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText("确定");
			// Confirm starts grey and disabled; message 5 enables it once at least one doctor is
			// checked.
			rightTextView.setTextColor(Color.parseColor("#bdbdbd"));
			rightTextView.setEnabled(false);
		}
		doctorsHorizontalListView.setSelected(true);
		doctorRefreshLayout.setColor(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// Message 1 shows the progress dialog and loads page 0 with an empty keyword.
		mHandler.sendEmptyMessage(1);
		setListeners();
		// Once connected, the service is logged in if it is not already authenticated.
		bindXMPPService();
	}

	/**
	 * Unregisters the callback before unbinding. unbindService throws IllegalArgumentException
	 * when the connection is not bound, and that case is swallowed.
	 */
	private void unbindXMPPService() {
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();
		}
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
		}
	}

	private void bindXMPPService() {
		Intent mServiceIntent = new Intent(this, XXService.class);
		bindService(mServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE);
	}

	ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			mXxService = ((XXService.XXBinder) binder).getService();
			mXxService.registerConnectionStatusCallback(AddDoctorRoomActivity.this);
			// Credentials come from the doctor bean, else the hospital bean; with neither, jid and
			// openfireIp reach Login as null. The password is a string resource.
			if (!mXxService.isAuthenticated()) {
				String jid = null;
				String password = null;
				String openfireIp = null;

				if (getDoctorBean() != null) {
					jid = getDoctorBean().getJid();
					openfireIp = getDoctorBean().getOpenfire_ip();
				} else if (getHospitalBean() != null) {
					jid = getHospitalBean().getJid();
					openfireIp = getHospitalBean().getOpenfire_ip();
				}
				password = getString(R.string.xmpp_password);
				mXxService.Login(jid, password, openfireIp);
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}
	};

	private void setListeners() {
		backButton.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		rightTextView.setOnClickListener(this);
		doctorsListView.setOnItemClickListener(this);
		doctorRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Pull-to-refresh restarts at page 0 with an empty keyword and forgets the
						// search text, so load-more pages the same list.
						updateStyle = 0;
						pageNum = 0;
						keyword = "";
						getDoctorList(getUserToken(), "", pageNum);
					}
				});
		doctorRefreshLayout
				.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

					@Override
					public void onLoad() {
						// Load-more keeps the current keyword and requests the next page in append
						// mode.
						updateStyle = 1;
						pageNum++;
						getDoctorList(getUserToken(), keyword == null ? "" : keyword, pageNum);
					}
				});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Each edit posts message 2, which starts a fresh page-0 search with the box text, so
			// every keystroke issues a request.
			@Override
			public void afterTextChanged(Editable s) {
				mHandler.sendEmptyMessage(2);
			}
		});
		doctorsHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	/**
	 * Network callbacks hand results over as messages. Cases 1 and 2 request data, 3 and 4 end a
	 * request, 5 redraws the selection bar, 6 and 7 drive room creation and invitation.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				customProgressDialog.show();
				getDoctorList(getUserToken(), "", pageNum);
				break;
			// Resets paging so a new keyword replaces the list rather than appending to it.
			case 2:
				keyword = searchEditText.getText().toString();
				updateStyle = 0;
				pageNum = 0;
				getDoctorList(getUserToken(), keyword, pageNum);
				break;
			case 3:
				customProgressDialog.dismiss();
				fullData();
				break;
			// Shared failure exit for every request. It closes the dialog, stops both spinners and
			// toasts msg.obj; a null obj shows as "null".
			case 4:
				customProgressDialog.dismiss();
				onLoad();
				Toast.makeText(AddDoctorRoomActivity.this, msg.obj + "",
						Toast.LENGTH_SHORT).show();
				break;
			// With any doctor checked, the search box gives way to a horizontal strip of the
			// checked doctors; otherwise the box returns and confirm is disabled again.
			case 5:
				if (checkeDoctorBeans.size() > 0) {
					searchEditText.setVisibility(View.GONE);
					doctorsLayout.setVisibility(View.VISIBLE);
					if (selectDoctorAdapter == null) {
						selectDoctorAdapter = new SelectDoctorAdapter(
								AddDoctorRoomActivity.this, checkeDoctorBeans);
						doctorsHorizontalListView
								.setAdapter(selectDoctorAdapter);
					} else {
						selectDoctorAdapter
								.setDoctorBeans(checkeDoctorBeans);
						selectDoctorAdapter.notifyDataSetChanged();
					}
					// For example, three checked doctors show "确定 (3)".
					rightTextView.setText("确定 (" + checkeDoctorBeans.size() + ")");
					rightTextView.setClickable(true);
					rightTextView.setEnabled(true);
					rightTextView
							.setTextColor(getResources().getColor(R.color.white));
				} else {
					searchEditText.setVisibility(View.VISIBLE);
					doctorsLayout.setVisibility(View.GONE);
					rightTextView.setText("确定");
					rightTextView.setTextColor(Color.parseColor("#bdbdbd"));
					rightTextView.setEnabled(false);
				}

				break;
			case 6:// 创建一个聊天组
				// The room is stored locally only if its jid is not already known. It is then
				// created through the bound service, and the outcome is reported to the server.
				if (!roomDBUtil.checkSender(roomBean.getJid())) {
					roomDBUtil.instertRoom(roomBean);
				}
				MultiUserChat muc = mXxService.creadChatRoom(roomBean.getJid(),
						roomBean.getMax_users(), roomBean.getPassword());
				if (muc != null) {
					upStatuToServer(getUserToken(),roomBean.getId(),CREATE_ROOM_SUCCEE);
				} else {
					upStatuToServer(getUserToken(),roomBean.getId(),CREATE_ROOM_FAIL);
				}
				break;
			case 7: // 邀请其它医生加入群
				inviteRoom();
				break;
			}
		};
	};

	/**
	 * Renders the list after a successful response, choosing the path by updateStyle.
	 */
	private void fullData() {
		onLoad();
		if (updateStyle == 0) {
			// Replace mode re-enables both pull and load. A non-empty list (re)attaches the
			// adapter, which also resets the ListView scroll position.
			doctorRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			if (doctorBeans != null && doctorBeans.size() > 0) {
				doctorRefreshLayout.setVisibility(View.VISIBLE);
				if (adapter == null) {
					adapter = new AddDoctorsListAdapter(
							AddDoctorRoomActivity.this, doctorBeans, action);
				} else {
					if (doctorBeans != null) {
						adapter.setDoctorBeans(doctorBeans);
					}
				}
				adapter.setSelectedDocIDs(selectedDocIDs);
				doctorsListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else if (adapter != null && doctorBeans != null) {
				adapter.setDoctorBeans(doctorBeans);
				adapter.notifyDataSetChanged();
			}
		} else if (updateStyle == 1) {
			if (adapter != null) {
				if (doctorBeans != null) {
					adapter.setDoctorBeans(doctorBeans);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stops both the pull-to-refresh and the load-more indicators.
	 */
	private void onLoad() {
		doctorRefreshLayout.setLoading(false);
		doctorRefreshLayout.setRefreshing(false);
	}

	/**
	 * @param token
	 * @param keyword
	 *            关键字
	 * @param pageNum
	 *            页码
	 */
	private void getDoctorList(String token, String keyword, int pageNum) {
		// Requests one page of selectable doctors for the keyword and merges it into doctorBeans
		// according to updateStyle.
		getNetworkClient().requestPHP(
				new SelectDoctorsListRequest("api.example", "mobile/v3.0/doctor/selectdoctor", token, keyword,pageNum), new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						SelectDoctorsListResponse sdlr = (SelectDoctorsListResponse) baseResponse;
						// A resultId of "0" marks success; any other value toasts the server's
						// resultMsg through message 4.
						if ("0".equals(sdlr.responseStatusData.resultId)) {
							// updateStyle 0 replaces the list, and an empty first page empties
							// it. updateStyle 1 appends the next page.
							if (updateStyle == 0) {
								if (sdlr.getDoctorBeans() != null
										&& sdlr.getDoctorBeans().size() > 0) {
									// Clears the old list before the field points at the new one,
									// since the adapter may still hold the old list until fullData
									// runs.
									if(doctorBeans!=null){
										doctorBeans.clear();
									}
									doctorBeans = sdlr.getDoctorBeans();
								} else {
									doctorBeans = new ArrayList<DoctorBean>();
								}
								mHandler.sendEmptyMessage(3);
							} else if (updateStyle == 1) {
								// An empty next page leaves the list unchanged, but message 3
								// still stops the load spinner.
								if (sdlr.getDoctorBeans().size() > 0) {
									if (doctorBeans == null) {
										doctorBeans = new ArrayList<DoctorBean>();
									}
									doctorBeans.addAll(sdlr.getDoctorBeans());
								}
								mHandler.sendEmptyMessage(3);
							}
						} else {
							Message msg = Message.obtain();
							msg.what = 4;
							msg.obj = sdlr.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						// A transport failure shows a fixed generic message instead of the error
						// text.
						Message msg = Message.obtain();
						msg.what = 4;
						msg.obj = "哎呀,系统开小差了...";
						mHandler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * @param token
	 * @param uidList
	 *            新增医生id  list
	 * @param room_type
	 */
	private void creatRoom(String token, List<String> uidList,int room_type) {
		// Asks the server to create a room containing uidList. On success the returned room is
		// kept in roomBean and message 6 creates it over XMPP.
		getNetworkClient().requestPHP(
				new CreadRoomRequest("api.example", "mobile/v3.0/doctor/roomcreate", token, uidList,
						room_type), new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						CreatRoomResponse crr = (CreatRoomResponse) baseResponse;
						if ("0".equals(crr.responseStatusData.resultId)) {
							// A success without a room bean posts nothing, so the dialog opened on
							// confirm stays up.
							if(crr.roomBean!=null){
								roomBean = crr.roomBean;
								mHandler.sendEmptyMessage(6);
							}
						} else {
							Message msg = Message.obtain();
							msg.what = 4;
							msg.obj = crr.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						Message msg = Message.obtain();
						msg.what = 4;
						msg.obj = "哎呀,系统开小差了...";
						mHandler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * @param token
	 * @param room_id
	 *            群编号
	 * @param act_type
	 *            操作状态，1代表op_code会议创建成功，2代表op_code会议创建失败
	 */
	private void upStatuToServer(String token, String room_id,final int act_type) {
		// act_type is final because the callback reads it. Only a successful report of 1 goes on
		// to invite members; anything else closes the dialog through message 4.
		getNetworkClient().requestPHP(
				new UpCreateStatuRequest("api.example", "mobile/v3.0/doctor/roomstatus", token, room_id,
						act_type), new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						UpCreateStatuResponse upsr = (UpCreateStatuResponse) baseResponse;
						// Example: act_type 1 acknowledged with "0" posts message 7. act_type 2
						// acknowledged with "0" toasts the generic message, and any other resultId
						// toasts the server text.
						if ("0".equals(upsr.responseStatusData.resultId) && act_type == CREATE_ROOM_SUCCEE) {
							mHandler.sendEmptyMessage(7);
						} else {
							// A "0" answer here acknowledges act_type 2: the chat room could not be created.
							Message msg = Message.obtain();
							msg.what = 4;
							msg.obj = "0".equals(upsr.responseStatusData.resultId) ? "哎呀,系统开小差了..."
									: upsr.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						Message msg = Message.obtain();
						msg.what = 4;
						msg.obj = "哎呀,系统开小差了...";
						mHandler.sendMessage(msg);
					}
				});
	}
	
	/**
	 * @param token
	 * @param room_id
	 *            群编号
	 * @param act_type
	 *            操作类型 1 加人 2 踢人 删除
	 * @param uidList
	 *            医生id list
	 */
	private void addDocToRoom(String token, final String room_id,final int act_type,
			List<String> uidList) {
		// Adds (act_type 1) or removes (act_type 2) the listed doctors in an existing room.
		// Success goes straight to invitations through message 7.
		getNetworkClient().requestPHP(
				new AddDoctorToRoomRequest("api.example", "mobile/v3.0/doctor/roomalteruser", token, room_id,
						act_type, uidList), new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						AddDoctorToRoomResponse adr = (AddDoctorToRoomResponse) baseResponse;
						if ("0".equals(adr.responseStatusData.resultId)) {
							mHandler.sendEmptyMessage(7);
						} else {
							Message msg = Message.obtain();
							msg.what = 4;
							msg.obj = adr.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						Message msg = Message.obtain();
						msg.what = 4;
						msg.obj = "哎呀,系统开小差了...";
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Handles back, confirm and the search button. Confirm collects the checked ids and branches
	 * on whether a room jid was supplied.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_activity_title_back:
			finish();
			break;
		case R.id.base_activity_title_right_text: {
			customProgressDialog.show();
			// Collects the ids of the checked doctors in selection order.
			List<String> uidList = new ArrayList<String>();
			if (checkeDoctorBeans != null) {
				for (int i = 0; i < checkeDoctorBeans.size(); i++) {
					uidList.add(checkeDoctorBeans.get(i).getId());
				}
			}
			// Without a roomjid a new room is created, and the intent's uid, when present, is
			// appended as an extra member.
			if(TextUtils.isEmpty(roomjid)){
				if(!TextUtils.isEmpty(uid)){
					uidList.add(uid);
					AppLog.e(uidList.toString()+"   <<<<<<<<<<<");
				}
				creatRoom(getUserToken(), uidList, room_type);
			}else{
				// Adding prefers the intent's room_id and falls back to the id of a room created
				// here. With neither, nothing is sent and the dialog stays shown.
				if(!TextUtils.isEmpty(room_id)){
					addDocToRoom(getUserToken(), room_id, 1, uidList);
				}else{
					if(roomBean!=null){
						addDocToRoom(getUserToken(), roomBean.getId(), 1, uidList);
					}
				}
			}
		}
			break;
		// Reveals the search box and hides the strip of checked doctors while keeping its space.
		case R.id.add_dortor_room_search_button:
			searchEditText.setVisibility(View.VISIBLE);
			doctorsLayout.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	//当群主创建好群后，添加好成员，在发送此方法，邀请所有人
	private void inviteRoom(){
		customProgressDialog.dismiss();
		RosterBean rosterBean = new RosterBean();
		if (checkeDoctorBeans != null&&checkeDoctorBeans.size()>0) { // 选择医生发送出去
			AppLog.e("checkeDoctorBeans.size() -----  "+checkeDoctorBeans.size());
			// Each checked doctor is invited to the room created here if there is one, else to
			// roomjid from the intent.
			for (int i = 0; i < checkeDoctorBeans.size(); i++) {
				if(roomBean!=null){
					mXxService.inviteChatRoom(roomBean.getJid(), checkeDoctorBeans.get(i).getJid(), "请求帮助~", checkeDoctorBeans.get(i).getDocName());	
				}else{
					mXxService.inviteChatRoom(roomjid, checkeDoctorBeans.get(i).getJid(), "请求帮助~", checkeDoctorBeans.get(i).getDocName());
				}
			}
			
			if (!TextUtils.isEmpty(jid)&&roomBean!=null) {
				if(!TextUtils.isEmpty(inviteeName)){
					mXxService.inviteChatRoom(roomBean.getJid(), jid, "请求帮助~", inviteeName);
				}else{
					if(!TextUtils.isEmpty(inviteeName)){
						mXxService.inviteChatRoom(roomjid, jid, "请求帮助~", inviteeName);
					}
				}
				
			}
			// The chat screen is described by the new room's data, or by the room fields from the
			// intent when adding to an existing room.
			if(roomBean!=null){
				rosterBean.setSenderJid(jid);
				rosterBean.setGroupName(roomBean.getJid());
				rosterBean.setName(roomBean.getRoom_name());
				rosterBean.setHeadImage(roomBean.getRoom_icon());
			}else{
				rosterBean.setSenderJid(jid);
				rosterBean.setGroupName(roomjid);
				rosterBean.setName(room_name);
				rosterBean.setHeadImage(room_icon);
			}
			
			// Opening the chat also finishes this picker, so back does not return to it.
			rosterBean.setListType(listType);
			Intent intent = new Intent(AddDoctorRoomActivity.this,
					RoomChatActivity.class);
			intent.putExtra("roster", rosterBean);
			startActivity(intent);
			finish();
		} 
	}

	@Override
	public void loginOut() {

	}

	@Override
	public void onHSNSResume() {
		// Reports page start and end to Umeng analytics under a fixed page name.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Unbinds the chat service and drops the selection when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindXMPPService();
		if (checkeDoctorBeans!=null){
			checkeDoctorBeans.clear();
		}
	}


	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In group mode the tap toggles the row; in the radio modes it returns the doctor to the
		// caller.
		DoctorBean doctorBean = (DoctorBean) parent
				.getItemAtPosition(position);
		if (GROUP_ADD_ROOM_DOCTOR_ACTION.equals(action)) {
			// Doctors whose id is already in selectedDocIDs cannot be toggled.
			for (int i = 0; i < selectedDocIDs.size(); i++) {
				if (selectedDocIDs.get(i).equals(doctorBean.getId())) {
					return;
				}
			}
			if (view != null) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.add_doctor_list_item_radiobutton);
				// Flips the row's checkbox, then mirrors the new state into checkeDoctorBeans and
				// the id map. Ids must parse as integers for the map key.
				checkBox.setChecked(!checkBox.isChecked());
				if (checkBox.isChecked()) {
					checkeDoctorBeans.add(doctorBean);
					selected.put(Integer.parseInt(doctorBean.getId()), true);
				} else {
					checkeDoctorBeans.remove(doctorBean);
					// Deletes the map entry whose key equals the parsed id of the unchecked
					// doctor.
					Iterator<Map.Entry<Integer, Boolean>> iter = selected
							.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<Integer, Boolean> entry = iter.next();
						int key = entry.getKey();
						if (key == Integer.parseInt(doctorBean.getId()))
							iter.remove();
					}
				}
				adapter.setSelected(selected);
			}
			// Sent after every accepted tap, so the strip and the confirm count stay in step with
			// checkeDoctorBeans.
			mHandler.sendEmptyMessage(5);
		} else {
			Intent intent = new Intent();
			// Result code 10 answers the server action and 11 the write action, each carrying the
			// tapped doctor. Any other action just finishes without setting a result.
			if (RADIO_SELECT_DOCTOR_SERVER_ACTION.equals(action)) {
				intent.setClass(AddDoctorRoomActivity.this,
						ServerChargeActivity.class);
				intent.putExtra("doctor", doctorBean);
				setResult(10, intent);
			} else if (RADIO_SELECT_DOCTOR_WRITE_ACTION.equals(action)) {
				intent.setClass(AddDoctorRoomActivity.this,
						ShareCaseActivity.class);
				intent.putExtra("doctor", doctorBean);
				setResult(11, intent);
			}
			finish();
		}

	}

}
