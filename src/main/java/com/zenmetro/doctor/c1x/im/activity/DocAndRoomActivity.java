/*
 * Forwards either a chat message or a patient case to a doctor or a group room chosen in one of
 * two tabbed fragments. initWidget reads the message, case id and patient from the intent, gives
 * the intent action to both fragments, shows the doctor tab and binds the XMPP service; once
 * connected, the service logs in if its session is not authenticated. Tab clicks hide the shown
 * fragment and add or show the other one. Each confirm dialog calls sendMessage, which picks a
 * text, file, case or note send on the bound service from what the intent carried, then finishes
 * the activity.
 */
package com.zenmetro.doctor.c1x.im.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.im.bean.ChatMessage;
import com.zenmetro.doctor.c1x.im.bean.RoomBean;
import com.zenmetro.doctor.c1x.im.fragment.SelectDoctorFragment;
import com.zenmetro.doctor.c1x.im.fragment.SelectRoomFragment;
import com.zenmetro.doctor.c1x.im.service.IConnectionStatusCallback;
import com.zenmetro.doctor.c1x.im.service.XXService;
import com.zenmetro.doctor.c1x.im.utils.Const;
import com.facebook.drawee.view.SimpleDraweeView;

public class DocAndRoomActivity extends BaseActivity implements IConnectionStatusCallback {

	private Button back;
	private TextView docTextView, rooTextView;
	private TextView title;
	private RelativeLayout docLayout, roomLayout;
	private FragmentManager fm;
	private String action;
	private ChatMessage chatMessage;
	private SickBean sickBean;
	/**
	 * Case id from the intent. A case is forwarded only when no chat message was passed and both
	 * this and sickBean are present.
	 */
	private String cid;
	/**
	 * 2 for a logged-in doctor, 3 for a hospital account, otherwise left at 0. It is passed as the
	 * sender type to every send call.
	 */
	private int userType;
	public static String INTRANSIT_MESSAGE_ACTION = "intransit_message_action";
	public static String INTRANSIT_CASE_ACTION = "intransit_case_action";
	/**
	 * fromFragment is the fragment on screen, which the next switch hides. mContent is the target
	 * of the last real switch; it stays null after initFragment, because that first call switches
	 * docFragment to itself.
	 */
	private Fragment mContent, docFragment, roomFragment, fromFragment;
	/**
	 * Keeps the bound service in mXxService and registers this activity for connection status. If
	 * the session is not yet authenticated, it logs in with the logged-in doctor's JID and server,
	 * or else the hospital's. With neither bean, both values stay null.
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			mXxService = ((XXService.XXBinder) service).getService();
			mXxService.registerConnectionStatusCallback(DocAndRoomActivity.this);

			if (!mXxService.isAuthenticated()) {
				String usr = null;
				String psw = null;
				String server = null;
				if (getDoctorBean() != null) {
					usr = getDoctorBean().getJid();
					server = getDoctorBean().getOpenfire_ip();
				} else if (getHospitalBean() != null) {
					usr = getHospitalBean().getJid();
					server = getHospitalBean().getOpenfire_ip();
				}
				// The password comes from a string resource and is the same for both account
				// types.
				psw = getString(R.string.xmpp_password);
				mXxService.Login(usr, psw, server);

			}

		}

		// Runs when the service connection is lost; the callback is dropped before the reference
		// is cleared.
		public void onServiceDisconnected(ComponentName arg0) {
			mXxService.unRegisterConnectionStatusCallback();
			mXxService = null;
		}

	};

	private void unbindXMPPService() {
		try {
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			// service was not bound
		}
	}

	private void bindXMPPService() {
		Intent mServiceIntent = new Intent(this, XXService.class);
		bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_select_doctor_and_room_layout);
	}

	@Override
	public void initWidget() {
		// A non-null chat message selects the message-forwarding path in sendMessage. Without one,
		// cid and sick drive the case path.
		chatMessage = (ChatMessage) getIntent().getSerializableExtra("chat");
		cid = getIntent().getStringExtra("cid");
		sickBean = (SickBean) getIntent().getSerializableExtra("sick");
		action = getIntent().getAction();
		fm = getSupportFragmentManager();
		// One Bundle carrying the intent action is shared as the arguments of both fragments.
		Bundle bundle = new Bundle();
		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		docLayout = (RelativeLayout) findViewById(R.id.select_doctor_layout);
		roomLayout = (RelativeLayout) findViewById(R.id.select_room_layout);
		docTextView = (TextView) findViewById(R.id.select_doctor_text);
		rooTextView = (TextView) findViewById(R.id.select_room_text);

		title.setText("转发");
		back.setOnClickListener(this);
		docLayout.setOnClickListener(new TabClickListener(0));
		roomLayout.setOnClickListener(new TabClickListener(1));
		docFragment = new SelectDoctorFragment();
		roomFragment = new SelectRoomFragment();
		bundle.putString("action", action);
		docFragment.setArguments(bundle);
		roomFragment.setArguments(bundle);

		// Both fragments must exist before initFragment, because it adds docFragment and the tabs
		// switch between the two.
		initFragment();
		bindXMPPService();
		if (getDoctorBean() != null) {
			userType = 2;
		} else if (getHospitalBean() != null) {
			userType = 3;
		}
	}

	/**
	 * Adds docFragment to the container under the tag ChatFragment with a back-stack entry, then
	 * marks it as shown. The closing setTabTextViewColor(0) calls switchContent(docFragment,
	 * docFragment), which does nothing since from equals to, so only the tab colours change.
	 */
	private void initFragment() {
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.select_doc_and_room_fragment_layout, docFragment, "ChatFragment");
		ft.addToBackStack("ChatFragment");
		ft.commit();
		fromFragment = docFragment;
		setTabTextViewColor(0);
	}

	/**
	 * Does nothing when to is already the last target or is the same fragment as from. Otherwise
	 * it hides from and either adds to the container on first use or shows it again, so both
	 * fragments keep their views and state across tab switches. fromFragment is updated before the
	 * commit so the next switch hides the right one.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (mContent != to) {
			if (from != to) {
				mContent = to;
				fromFragment = to;
				FragmentTransaction transaction = fm.beginTransaction();
				// 先判断是否被add过
				if (!to.isAdded()) {
					transaction.hide(from).add(R.id.select_doc_and_room_fragment_layout, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
				} else {
					transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
				}
			}
		}
	}

	public class TabClickListener implements View.OnClickListener {
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Passes the clicked view's id, not index, so setTabTextViewColor matches it against
			// the two layout ids.
			setTabTextViewColor(v.getId());
		}

	}

	/**
	 * Accepts either a tab index (0 for doctors, 1 for rooms, as initFragment uses) or the id of
	 * the clicked tab layout. It switches to that tab's fragment and swaps the two text colours so
	 * the chosen tab gets the highlight colour; any other value does nothing.
	 */
	private void setTabTextViewColor(int id) {
		switch (id) {
		case 0:
		case R.id.select_doctor_layout:
			switchContent(fromFragment, docFragment);
			docTextView.setTextColor(mContext.getResources().getColor(R.color.share_list_title_text_color));
			rooTextView.setTextColor(mContext.getResources().getColor(R.color.my_doc_info_distance_text_color));
			break;
		case 1:
		case R.id.select_room_layout:
			switchContent(fromFragment, roomFragment);
			docTextView.setTextColor(mContext.getResources().getColor(R.color.my_doc_info_distance_text_color));
			rooTextView.setTextColor(mContext.getResources().getColor(R.color.share_list_title_text_color));
			break;
		}
	}

	@Override
	public void loginOut() {

	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_activity_title_back:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	public void onHSNSResume() {
	}

	@Override
	public void onHSNSPause() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mXxService != null) {
			mXxService.unRegisterConnectionStatusCallback();
		}
		unbindXMPPService();
	}

	/**
	 * Forwards to selectedRoom when set, otherwise to selectDoctorBean, through the bound service.
	 * With a chat message, the message type decides between text and file sends. Without one, a
	 * case card and then any leave message are sent. The activity always finishes afterwards,
	 * showing a toast only when the service reports an authenticated session.
	 */
	private void sendMessage(DoctorBean selectDoctorBean, RoomBean selectedRoom, String leaveMsg) {
		// listType is 1 for a patient-to-doctor room. It is 0 for a doctor-to-doctor room, a
		// direct doctor, no recipient, or a room type of any other value. Integer.parseInt throws
		// on a non-numeric room type.
		int listType = 0;
		if (selectedRoom != null) {
			if (Integer.parseInt(selectedRoom.getRoom_type()) == Const.ROOM_TYPE_PRATIENT_TO_DOCTOR) {
				listType = 1;
			} else if (Integer.parseInt(selectedRoom.getRoom_type()) == Const.ROOM_TYPE_DOCTOR_TO_DOCTOR) {
				listType = 0;
			}
		} else if (selectDoctorBean != null) {
			listType = 0;
		}

		if (chatMessage != null) {

			// For a message this user sent, the type comes from getMessageType; otherwise it comes
			// from getMediaType. A type with no case below sends nothing.
			boolean isMeSend = chatMessage.getIsfromme() == 1 ? true : false;
			int type = isMeSend ? chatMessage.getMessageType() : chatMessage.getMediaType();
			switch (type) {
			case Const.SEND_IM_MESSAGE_TEXT_TYPE://文本

				if (selectedRoom != null) {
					mXxService.sendGroupMessage(selectedRoom.getJid(), selectedRoom.getRoom_name(), selectedRoom.getRoom_icon(), userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_TEXT_TYPE, selectedRoom.getJid(), chatMessage.getMessageContent(), "", "", "", 0, 0, 0, listType, null);
				} else if (selectDoctorBean != null) {
					mXxService.sendMessage(selectDoctorBean.getDocName(), selectDoctorBean.getDocHeadUrl(), userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_TEXT_TYPE, selectDoctorBean.getJid(), chatMessage.getMessageContent(), "", "", "", 0, 0, 0, listType, null);
				}
				break;

			// Sends the stored file URL, thumbnail URL and local path with empty text. This is
			// skipped when the file URL is null or empty.
			case 2://图片
				if (!TextUtils.isEmpty(chatMessage.getFileUrl())) {
					if (selectedRoom != null) {
						mXxService.sendGroupMessage(selectedRoom.getJid(), selectedRoom.getRoom_name(), selectedRoom.getRoom_icon(), userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, 2, selectedRoom.getJid(), "", chatMessage.getFileUrl(), chatMessage.getFileThumbUrl(), chatMessage.getFilePath(), 0, 0, 0, listType, null);
					} else if (selectDoctorBean != null) {
						mXxService.sendMessage(selectDoctorBean.getDocName(), selectDoctorBean.getDocHeadUrl(), userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, 2, selectDoctorBean.getJid(), "", chatMessage.getFileUrl(), chatMessage.getFileThumbUrl(), chatMessage.getFilePath(), 0, 0, 0, listType, null);
					}
				}
				break;

			// Same as type 2 but with no thumbnail URL.
			case 3://语音
				if (!TextUtils.isEmpty(chatMessage.getFileUrl())) {
					if (selectedRoom != null) {
						mXxService.sendGroupMessage(selectedRoom.getJid(), selectedRoom.getRoom_name(), selectedRoom.getRoom_icon(), userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, 3, selectedRoom.getJid(), "", chatMessage.getFileUrl(), null, chatMessage.getFilePath(), 0, 0, 0, listType, null);
					} else if (selectDoctorBean != null) {
						mXxService.sendMessage(selectDoctorBean.getDocName(), selectDoctorBean.getDocHeadUrl(), userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, 3, selectDoctorBean.getJid(), "", chatMessage.getFileUrl(), null, chatMessage.getFilePath(), 0, 0, 0, listType, null);
					}
				}
				break;

			}

		} else {
			// For a room, the room JID is passed twice, as the group and as the target; for a
			// doctor, the group argument is null. The patient's nickname and avatar from sickBean
			// travel with cid.
			if (!TextUtils.isEmpty(cid) && sickBean != null) {
				if (selectedRoom != null) {
					mXxService.sendCaseMessage(selectedRoom.getJid(), selectedRoom.getRoom_name(), selectedRoom.getRoom_icon(), userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_CASE_TYPE, selectedRoom.getJid(), null, "", "", "", 0, 0, 0, listType, cid, sickBean.getNickName(), sickBean.getHeadImageUrl(), null);
				} else if (selectDoctorBean != null) {
					mXxService.sendCaseMessage(null, selectDoctorBean.getDocName(), selectDoctorBean.getDocHeadUrl(), userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_CASE_TYPE, selectDoctorBean.getJid(), null, "", "", "", 0, 0, 0, listType, cid, sickBean.getNickName(), sickBean.getHeadImageUrl(), null);
				}
			}
			// Sent after the case, so the recipient gets the case first and the note as a separate
			// text message.
			if( !TextUtils.isEmpty(leaveMsg)){//这个是留言
				if (selectedRoom != null) {
					mXxService.sendGroupMessage(selectedRoom.getJid(), selectedRoom.getRoom_name(), selectedRoom.getRoom_icon(), userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_TEXT_TYPE, selectedRoom.getJid(), leaveMsg, "", "", "", 0, 0, 0, listType, null);
				} else if (selectDoctorBean != null) {
					mXxService.sendMessage(selectDoctorBean.getDocName(), selectDoctorBean.getDocHeadUrl(), userType, Const.SEND_IM_MESSAGE_ACTIONTYPE, Const.SEND_IM_MESSAGE_TEXT_TYPE, selectDoctorBean.getJid(), leaveMsg, "", "", "", 0, 0, 0, listType, null);
				}
			}
		}
		// Runs after all sends, so it needs mXxService bound. finish follows whether or not the
		// toast appears.
		if (mXxService.isAuthenticated()) {
			Toast.makeText(this, "转发成功~", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/**
	 * Confirmation for forwarding a chat message. Back and outside touches cannot dismiss it; only
	 * its two buttons can. The content line shows the doctor's name, or the room's name when no
	 * doctor is given, so one of the two must be non-null.
	 */
	public void showIntransitMessageDialog(final DoctorBean selectDoctorBean, final RoomBean selectedRoom) {
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_extract_money_layout, null);
		TextView title = (TextView) view.findViewById(R.id.extract_money_dialog_title_text);
		TextView content = (TextView) view.findViewById(R.id.extract_money_dialog_content_text);
		title.setText("确定发送给：");
		if (selectDoctorBean != null) {
			content.setText(selectDoctorBean.getDocName());
		} else {
			content.setText(selectedRoom.getRoom_name());
		}

		dialog.setContentView(view);
		view.findViewById(R.id.extract_money_dialog_cancle_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.extract_money_dialog_sure_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No leave message is passed; on the chat-message path, sendMessage does not read
				// it.
				sendMessage(selectDoctorBean, selectedRoom, null);
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Confirmation for forwarding a case, showing the recipient, the patient's name and avatar,
	 * and a field for an optional note.
	 */
	public void showIntransitCaseDialog(final DoctorBean selectDoctorBean, final RoomBean selectedRoom) {
		final Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_intransit_case_layout, null);
		TextView docName = (TextView) view.findViewById(R.id.intransit_case_doc_name_text);
		TextView sickName = (TextView) view.findViewById(R.id.intransit_case_patient_name_text);
		SimpleDraweeView sickHeadView = (SimpleDraweeView) view.findViewById(R.id.intransit_case_patient_header_image);
		final EditText editText = (EditText) view.findViewById(R.id.intransit_case_leave_message_edittext); 
		title.setText("确定发送给：");
		if (selectDoctorBean != null) {
			docName.setText(selectDoctorBean.getDocName());
		} else {
			docName.setText(selectedRoom.getRoom_name());
		}

		if (sickBean != null) {
			sickName.setText(sickBean.getNickName());
			sickHeadView.setImageURI(Uri.parse(sickBean.getHeadImageUrl()));
		}

		dialog.setContentView(view);
		view.findViewById(R.id.intransit_case_cancle_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.intransit_case_sure_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The note is trimmed; an empty result sends the case alone.
				sendMessage(selectDoctorBean, selectedRoom, editText.getText().toString().trim());
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity at once instead of popping the back-stack entry added in
		// initFragment.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void connectionStatusChanged(int connectedState, String reason) {

	}
}
