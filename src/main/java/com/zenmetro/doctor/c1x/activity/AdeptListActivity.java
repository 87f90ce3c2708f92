/*
 * Shows a list of tags loaded from the server and hands the one the user picks back to the calling
 * screen as result code 1 with the extra "messageTag". Every network callback only posts a Message
 * to mHandler, so list changes, toasts and view updates all happen on the main thread in the order
 * they were posted. initWidget starts the first load, and a successful load makes the handler
 * build or refresh the adapter and then attach the item click listener. Search results arrive in
 * adeptTags and are copied into messageTags. Adding a custom tag returns it right away without
 * redisplaying the list.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.MessageTagListAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.MessageTag;
import com.zenmetro.doctor.c1x.procotol.AddAubscibeTagRequest;
import com.zenmetro.doctor.c1x.procotol.MessageAdeptListRequest;
import com.zenmetro.doctor.c1x.procotol.SearchAubscibeTagRequest;
import com.zenmetro.doctor.c1x.procotol.response.AddAubscibeTagResponse;
import com.zenmetro.doctor.c1x.procotol.response.MessageAdeptListResponse;
import com.zenmetro.doctor.c1x.procotol.response.SearchAubscibeTagResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.ListViewUitl;
import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AdeptListActivity extends BaseActivity {

	private TextView title;
	private Button back;
	private CustomListView gridView;

	/**
	 * The handler also uses literal codes: 2 for search hits, 4 for an empty search, 8 for a
	 * server status other than "0", and 9 for a transport failure.
	 */
	private static final int REQUEST_SUEESE_WHAT = 0X1;// 请求成功
	private static final int ADD_TAG_SUEESE_WHAT = 0X5;// 添加标签成功
	/**
	 * The list the adapter displays and that item positions index into; getAdeptList swaps in a
	 * new list object, so the adapter must be pointed at it again on each display.
	 */
	private List<MessageTag> messageTags = new ArrayList<MessageTag>();
	private MessageTagListAdapter messageTagListAdapter;
	/**
	 * Raw search results, kept only until handler case 2 converts them into messageTags.
	 */
	private List<AdeptTag> adeptTags = new ArrayList<AdeptTag>();
	protected int adeptTag = -1;

	/**
	 * Bound to the main looper, so whatever thread the request callbacks run on, the cases below
	 * touch views and lists on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUEESE_WHAT:
				// 请求成功后，显示GridView
				ShowSexangleListView();
				break;
			case 8:
				// 数据解析层返回错误
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			case 9:
				// 网络层返回错误
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			// Refills messageTags in place, copying only id and adeptInfo into msgInfo, so the
			// type is not carried over; for example, 3 hits replace whatever was shown with
			// exactly 3 tags.
			case 2:
				// 搜索成功，更新GridView
				if (messageTags != null) {
					messageTags.clear();
				}
				for (int i = 0; i < adeptTags.size(); i++) {
					MessageTag messageTag = new MessageTag();
					messageTag.setId(adeptTags.get(i).getId());
					messageTag.setMsgInfo(adeptTags.get(i).getAdeptInfo());
					messageTags.add(messageTag);
				}
				ShowSexangleListView();
				break;
			case 4:
				// 显示没有搜索结果
				Toast.makeText(mContext, "没有搜索结果", Toast.LENGTH_SHORT)
						.show();
				break;
			// The tag travels as a Serializable in the Bundle under "adepttag"; unlike case 2, its
			// adeptType is copied into messageType before returning.
			case ADD_TAG_SUEESE_WHAT:
				// 添加标签成功，返回所选标签
				MessageTag messageTag = new MessageTag();
				Bundle bundle = msg.getData();
				AdeptTag adeptTag = (AdeptTag) bundle.get("adepttag");
				messageTag.setId(adeptTag.getId());
				messageTag.setMsgInfo(adeptTag.getAdeptInfo());
				messageTag.setMessageType(adeptTag.getAdeptType());
				Intent intent = new Intent(AdeptListActivity.this, ShareCaseActivity.class);
				intent.putExtra("messageTag", messageTag);
				// The same result code and extra key as the item click path, so the caller reads
				// both returns the same way.
				setResult(1, intent);
				finish();
				break;
			}

		}

	};


	@Override
	public void loginOut() {

	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_check_adept_layout);
	}

	@Override
	public void initWidget() {
		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		gridView = (CustomListView) findViewById(R.id.activity_check_adept_gridview);

		title.setText("选择类型");
		back.setOnClickListener(this);
		// Called only after the views are found, because the success path ends in
		// ShowSexangleListView, which uses gridView.
		getAdeptList();
	}

	private void setItemListener() {
		// Returning false leaves long presses unconsumed, so normal handling still runs.
		gridView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {

				return false;
			}
		});
		// The click listener is attached only once an adapter exists, since clicks read
		// messageTags by position; it is set again on every display.
		if (messageTagListAdapter != null) {
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// position indexes messageTags directly, so the adapter must show that same list
					// in the same order.
					MessageTag messageTag = messageTags.get(position);
					Intent intent = new Intent(AdeptListActivity.this, ShareCaseActivity.class);
					intent.putExtra("messageTag", messageTag);
					setResult(1, intent);
					finish();
				}
			});
		}

	}

	// 显示一个六边形的GridView
	private void ShowSexangleListView() {
		// The adapter is built once; later calls pass the current messageTags because getAdeptList
		// may have replaced the list object.
		if (messageTagListAdapter == null) {
			messageTagListAdapter = new MessageTagListAdapter(this,
					messageTags);
		} else {
			messageTagListAdapter.setListDate(messageTags);

		}
		gridView.setDividerHeight(10);
		gridView.setDividerWidth(10);
		gridView.setAdapter(messageTagListAdapter);
		messageTagListAdapter.notifyDataSetChanged();
		ListViewUitl.setViewHight(gridView, messageTagListAdapter);
		setItemListener();

	}

	/**
	 * Non-empty text posts code 3, and clearing the text reloads the full tag list from the
	 * server.
	 */
	private TextWatcher tbxSearch_TextChanged = new TextWatcher() {
		private boolean isnull = true;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (!TextUtils.isEmpty(s)) {
				mHandler.sendEmptyMessage(3);
			} else {
				getAdeptList();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// isnull records whether the box was empty after the last edit and flips only when
			// that state changes.
			if (TextUtils.isEmpty(s)) {
				if (!isnull)
					isnull = true;
			} else {
				if (isnull)
					isnull = false;
			}
		}
	};

	/**
	 * 获取专业标签
	 */
	private void getAdeptList() {
		// A resultId of "0" replaces messageTags and posts code 1; any other status logs and posts
		// 8 with the server's message; a failed request posts 9 with a fixed text.
		getNetworkClient().requestPHP(
				new MessageAdeptListRequest("appv3.api.example",
						"mobile/v3.0/doctor/InformationTage"), new RequestCallBack() {

					@Override
					public void success(BaseResponse response) {
						MessageAdeptListResponse response1 = (MessageAdeptListResponse) response;
						if ("0".equals(response1.responseStatusData.resultId)) {
							// 请求数据成功，显示
							if (messageTags == null) {
								messageTags = new ArrayList<MessageTag>();
							} else {
								messageTags.clear();
							}
							// From here messageTags is the response's own list, not a copy.
							messageTags = response1.messageTags;
							mHandler.sendEmptyMessage(REQUEST_SUEESE_WHAT);
						} else {
							AppLog.w(response1.responseStatusData.resultId
									+ response1.responseStatusData.resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = response1.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);

						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * 搜索标签
	 */
	private void searchTag(String token, String tagName, int adeptType) {
		// Uses the same endpoint as getAdeptList but with token, name and type, and reports
		// through codes 2, 4, 8 and 9.
		getNetworkClient().requestPHP(
				new SearchAubscibeTagRequest("appv3.api.example",
						"mobile/v3.0/doctor/InformationTage", token, tagName,
						adeptType), new RequestCallBack() {

					@Override
					public void success(BaseResponse response) {
						SearchAubscibeTagResponse response1 = (SearchAubscibeTagResponse) response;
						if ("0".equals(response1.responseStatusData.resultId)) {
							// 请求数据成功，显示
							adeptTags = response1.adeptTags;
							if (response1.adeptTags.size() > 0) {
								mHandler.sendEmptyMessage(2);
							} else {
								// 显示没有搜索结果
								mHandler.sendEmptyMessage(4);
							}
						} else {
							AppLog.w(response1.responseStatusData.resultId
									+ response1.responseStatusData.resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = response1.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);

						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * 添加自定标签
	 */
	private void addAdept(String token, String tagId, String msgType,
			final String tagName, String accType) {
		getNetworkClient().requestPHP(
				new AddAubscibeTagRequest("appv3.api.example",
						"mobile/v3.0/doctor/addmytag", token, tagId, msgType,
						tagName, accType), new RequestCallBack() {

					@Override
					public void success(BaseResponse response) {
						AddAubscibeTagResponse response1 = (AddAubscibeTagResponse) response;
						if ("0".equals(response1.responseStatusData.resultId)) {
							// 添加标签成功
							AdeptTag adeptTag = response1.adeptTag;
							// The returned tag's info is overwritten with the name that was sent,
							// so the caller receives the text the user entered.
							adeptTag.setAdeptInfo(tagName);
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("adepttag", adeptTag);
							message.what = ADD_TAG_SUEESE_WHAT;
							message.setData(bundle);
							mHandler.sendMessage(message);

						} else {
							AppLog.w(response1.responseStatusData.resultId
									+ response1.responseStatusData.resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = response1.responseStatusData.resultMsg;
							mHandler.sendMessage(msg);

						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * Empties both lists when the screen is destroyed; list objects still held elsewhere lose
	 * their contents too.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (messageTags != null) {
			messageTags.clear();
		}
		if (adeptTags != null) {
			adeptTags.clear();
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// Finishing here without setResult leaves Android's default cancelled result for the
		// caller.
		case R.id.base_activity_title_back:
			finish();
			break;

		}
	}

	@Override
	public void onHSNSResume() {
		// Page start and end calls are paired with resume and pause so the analytics page timing
		// opens and closes together.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
