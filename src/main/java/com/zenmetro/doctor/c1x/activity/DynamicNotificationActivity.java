/*
 * Shows the signed-in user's notification list and opens the item that is tapped. initWidget binds
 * the views and posts message 1 to mHandler, which shows the progress dialog and calls
 * getNotifications. The network callback only stores the result in notificationBeans and then
 * posts message 2 (a non-empty list), 3 (an empty list) or 4 (an error text). mHandler then
 * switches between the list and the empty-state layout on its own thread. onItemClick sends the
 * user to a web page or to a case detail screen, depending on the item's entity type.
 */
package com.zenmetro.doctor.c1x.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.NotificationListAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.NotificationBean;
import com.zenmetro.doctor.c1x.procotol.GetNotificationListRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetNotificationResponse;
import com.zenmetro.doctor.c1x.views.pulltorefresh.views.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @describe:动态界面通知页面
 */
public class DynamicNotificationActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	
	private Button back;
	private TextView title;
	private XListView mListView;
	private List<NotificationBean> notificationBeans;
	private NotificationListAdapter notificationListAdapter;
	/**
	 * Plain Handler used only to delay stopping the pull indicators. It is kept apart from
	 * mHandler, which carries the numbered result messages.
	 */
	private Handler handler;
	private LinearLayout notingLayout;
	
	/**
	 * Message codes: 1 starts the fetch, 2 shows the list, 3 shows the empty layout, 4 shows
	 * msg.obj as a toast. Every code except 1 dismisses the progress dialog that code 1 showed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// When the user is not logged in, nothing is fetched and the progress dialog
					// is never shown.
					if(isLogin()){
						customProgressDialog.show();
						getNotifications(getUserToken());		
					}
					break;
				case 2:
					customProgressDialog.dismiss();
					notingLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					
					// The adapter is built on the first result only. Later results are handed to
					// the same adapter through setList, and the adapter is then set on the list
					// view again.
					if (null == notificationListAdapter) {
						notificationListAdapter = new NotificationListAdapter(
								DynamicNotificationActivity.this, notificationBeans);
					} else {
						notificationListAdapter.setList(notificationBeans);
					}
					notificationListAdapter.setHandler(mHandler);
					mListView.setAdapter(notificationListAdapter);
					notificationListAdapter.notifyDataSetChanged();
					break;
				case 3:
					customProgressDialog.dismiss();
					notingLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					break;
				case 4:
					customProgressDialog.dismiss();
					// msg.obj is either the server's resultMsg or the fixed failure text, both set
					// in getNotifications.
					Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				default:
					break;
			}
		};
	};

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
	public void setContentLayout() {
		setContentView(R.layout.activity_dynamic_notification_layout);
	}

	@Override
	public void loginOut() {

	}

	@Override
	public void initWidget() {
		back = (Button)findViewById(R.id.base_activity_title_back);
		title = (TextView)findViewById(R.id.base_activity_title_text);
		mListView = (XListView)findViewById(R.id.dynamic_notification_listview);
		notingLayout = (LinearLayout)findViewById(R.id.noting_layout);
		handler = new Handler();
		title.setText("通知"); 
		back.setOnClickListener(this);
		// The fetch is posted instead of called directly, so it runs only after initWidget has
		// returned and the views are bound.
		mHandler.sendEmptyMessage(1);
		// Both pull modes are turned off here. The listener below only stops the header or footer
		// 1000 ms after it fires.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.stopRefresh();
					}
				}, 1000);	
			}
			
			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.stopLoadMore();
					}
				}, 1000);	
			}
		});
	}

	/**
	 * @describe:获取通知列表
	 * @param token
	 */
	private void getNotifications(String token) {
		getNetworkClient().requestPHP(new GetNotificationListRequest("api.example", "mobile/v3.0/doctor/notice", token),new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				GetNotificationResponse gnfr = (GetNotificationResponse)baseResponse;
				// Only resultId "0" counts as success. Any other value sends the server's
				// resultMsg as message 4.
				if("0".equals(gnfr.responseStatusData.resultId)){
					// The field must be assigned before message 2 is posted, because the handler
					// reads notificationBeans and not the message.
					notificationBeans = gnfr.notificationBeans;
					if(gnfr.notificationBeans.size()<=0){
						mHandler.sendEmptyMessage(3);
					}else{
						mHandler.sendEmptyMessage(2);
					}
				}else{
					//给出错误提示信息
					Message msg = Message.obtain();
					msg.what = 4;
					msg.obj = gnfr.responseStatusData.resultMsg;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = "哎呀，系统出小差了...";
				mHandler.sendMessage(msg);
			}
		});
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
	protected void onDestroy() {
		super.onDestroy();
		// Clears the list on destroy. The adapter may still hold the same list object.
		if(null!=notificationBeans) {
			notificationBeans.clear();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NotificationBean notificationBean = (NotificationBean) parent.getItemAtPosition(position);
		// Entity types 2 and 3 are not clickable, so the tap is ignored.
		if(notificationBean.getEntity_type()==2 || notificationBean.getEntity_type()==3){
			return;
		}
		Intent intent=null;
		// For type 7 the token is appended with "&", so link_url is expected to already carry a
		// query part. An empty link_url leaves intent null, and nothing starts.
		if(7 == notificationBean.getEntity_type()){
			if(!TextUtils.isEmpty(notificationBean.getLink_url())){
				intent = new Intent(mContext,AboutActivity.class);
				intent.putExtra("url", notificationBean.getLink_url() +"&token="+getUserToken());
			}
		}else  {
			// Every other type opens CaseDetailActivity. The fixed action string and the feed,
			// entity id and entity type extras are how that screen can identify the item.
			intent = new Intent(this,CaseDetailActivity.class);
			intent.setAction("notification_list_to_this_action");
			intent.putExtra("feed_id", notificationBean.getFeed_id());
			intent.putExtra("entity_id", notificationBean.getEntity_id());
			intent.putExtra("entity_type", notificationBean.getEntity_type());
		}
		if(null!=intent) {
			startActivity(intent);
		}
	}
}
