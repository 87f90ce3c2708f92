/*
 * Shows a paged list of visitor records for a user, fetched from a remote endpoint into a
 * pull-to-refresh list. initWidget reads the user id, day count and ownership flag from the
 * intent, lets a push-click payload override them, then posts message 0. The handler's message
 * codes drive the flow: 0, 1 and 2 set updateStyle and pageNum and call getVisitorList. The
 * network callback updates the shared visitors list and pageNum, then posts 3 (redraw), 4 (no more
 * pages), 5 (token expired), or 8 or 9 (error text). fillData then shows either the list or the
 * empty-state text.
 */
package com.zenmetro.doctor.c1x.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.VisitorAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.ContactBean;
import com.zenmetro.doctor.c1x.procotol.VisitorListProtocol;
import com.zenmetro.doctor.c1x.procotol.response.VisitorListResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.JsonUtils;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: VisitorActivity
 * @Description: 访客类
 */
@SuppressLint("ResourceAsColor")
public class VisitorActivity extends BaseActivity {
	private Button back;// 返回
	private TextView title;// 标题
	private SwipeRefreshLayout srl_visitor_refresh;// 刷新控件
	private ListView lv_visitor;// 列表
	private VisitorAdapter mAdapter;// 适配器

	private TextView tv_nothing;// 暂时没有访客

	private List<ContactBean> visitors;// 访客集合
	private boolean isMe;//是否为自己的访客（从通知栏进入时也视为自己）
	private int day_num;//天数
	private String uid;//用户uid
	private String titleText;//标题内容
	/**
	 * Starts at 0 and is raised before a load-more request; the callback lowers it again when that
	 * page comes back empty or fails, so it names the last page actually received.
	 */
	protected int pageNum;// 页码数
	/**
	 * Read both by fillData and by the success callback to decide whether new results replace the
	 * list or are appended to it.
	 */
	protected int updateStyle;// 刷新方式 -1默认 0刷新 1加载

	@Override
	public void setContentLayout() { 
		setContentView(R.layout.activity_visitor_list);
	}

	@Override
	public void initWidget() {
		// Intent extras are read first so that getPushData, called below, can overwrite them; the
		// title is picked only after both sources are applied.
		isMe = getIntent().getBooleanExtra("isMe", false);
		day_num = getIntent().getIntExtra("day_num", 0);
		uid = getIntent().getStringExtra("uid");
		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		getPushData();
		// Only day_num values 0 and 7 set a title; any other value leaves titleText null.
		if(isMe){
			if(day_num == 0){
				titleText = "我的访客";
			}else if(day_num == 7){
				titleText = "本周访客";
			}
		}else{
			if(day_num == 0){
				titleText = "他(她)的访客";
			}else if(day_num == 7){
				titleText = "他(她)本周访客";
			}
		}
		title.setText(titleText);
		srl_visitor_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_visitor_refresh);
		lv_visitor = (ListView) findViewById(R.id.lv_visitor);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		// BOTH enables pull-down refresh and pull-up load-more; handler case 4 narrows this to
		// pull-from-start once the last page is reached.
		srl_visitor_refresh.setMode(SwipeRefreshLayout.Mode.BOTH);
		srl_visitor_refresh.setColor(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		setListener();
		// Message 0 performs the first load with updateStyle -1 and page 0.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 从推送点击结果中读取参数
	 */
	private void getPushData(){
		// When the activity was opened from a notification, its custom JSON content supplies
		// day_num and uid, and isMe is forced true. Parse exceptions are swallowed, so any value
		// not yet assigned keeps its intent value.
		XGPushClickedResult clickedResult = XGPushManager.onActivityStarted(VisitorActivity.this);
    	if(clickedResult != null){
	    		String json = clickedResult.getCustomContent();
				if(json != null && json.length() != 0){
					try {
						JSONObject jsonObject = JsonUtils.getJSONObject(json);
						isMe = true;
						day_num = JsonUtils.getInt(jsonObject, "day_num");
						uid = JsonUtils.getString(jsonObject, "uid");
					} catch (Exception e) {
					}
				}
    	}
    	
	}

	private void setListener() {
		back.setOnClickListener(this);
		lv_visitor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				ContactBean visitor = (ContactBean) mAdapter
						.getItem(position);
				// Type 2 opens a doctor page and type 3 an institution page; any other type does
				// nothing. Only audit_status 1 allows the jump, otherwise a not-verified toast is
				// shown.
				if (2 == Integer.parseInt(visitor.getType())) {
					if (null != visitor.getDoctorBean()) {
						if (1 == visitor.getDoctorBean().getAudit_status()) {
							jumpToDocInfoPage(visitor.getDoctorBean()
									.getId());
						} else {
							Toast.makeText(VisitorActivity.this,
									"该医生未认证", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else if (3 == Integer.parseInt(visitor.getType())) {
					if (null != visitor.getHospitalBean()) {
						if (1 == visitor.getHospitalBean()
								.getAudit_status()) {
							jumpToHosInfoPage(visitor.getHospitalBean()
									.getId());
						} else {
							Toast.makeText(VisitorActivity.this,
									"该机构未认证", Toast.LENGTH_SHORT).show();

						}

					}
				}
			}
		});
		srl_visitor_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh and load-more gestures only post messages; all request logic lives in
				// the handler.
				handler.sendEmptyMessage(1);
			}
		});
		srl_visitor_refresh.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				handler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * Created on the activity's thread, so work posted here from the network callback runs on that
	 * thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				fillData();
				break;
			// Last page reached: stop the spinners and drop the load-more gesture so no further
			// empty pages are requested.
			case 4:
				onLoad();
				srl_visitor_refresh.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
				Toast.makeText(VisitorActivity.this, "已经是最后一页了...", Toast.LENGTH_SHORT).show();
				break;
			// 8 carries the server's result message and 9 a fixed failure text; both arrive in
			// msg.obj.
			case 8:
			case 9:
				onLoad();
				Toast.makeText(VisitorActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			// Session rejected by the server: open the login screen and broadcast
			// "login_out_action".
			case 5:
				onLoad();
				Toast.makeText(VisitorActivity.this, "账号在其他地方登陆，请重新登录~~", Toast.LENGTH_SHORT)
						.show();
				startActivity(new Intent(VisitorActivity.this, LoginActivity.class));
				sendBroadcast(new Intent("login_out_action"));
				break;
			// Both branches of isMe make the same call; a logged-out user sends an empty token.
			case 0:
				updateStyle = -1;
				pageNum = 0;
				if(isLogin()){
					if(isMe){
						getVisitorList(getUserToken(), uid,day_num, pageNum);
					}else{
						getVisitorList(getUserToken(), uid,day_num, pageNum);
					}
				}else{
					getVisitorList("", uid,day_num, pageNum);
				}
				
				break;
			case 1:
				pageNum = 0;
				updateStyle = 0;
				if(isLogin()){
					if(isMe){
						getVisitorList(getUserToken(), uid,day_num, pageNum);
					}else{
						getVisitorList(getUserToken(), uid,day_num, pageNum);
					}
				}else{
					getVisitorList("", uid,day_num, pageNum);
				}
				break;
			// The page number is raised before the request; the callback undoes this on an empty
			// page or an error.
			case 2:
				pageNum += 1;
				updateStyle = 1;
				if(isLogin()){
					if(isMe){
						getVisitorList(getUserToken(), uid,day_num, pageNum);
					}else{
						getVisitorList(getUserToken(), uid,day_num, pageNum);
					}
				}else{
					getVisitorList("", uid,day_num, pageNum);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.base_activity_title_back:// 关闭当前activity
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 填充listview数据
	 */
	protected void fillData() {
		onLoad();
		// For -1 (first load) the adapter is created if absent and attached; an empty result shows
		// tv_nothing and leaves the switch early. Cases 0 and 1 skip straight to the adapter
		// update below.
		switch (updateStyle) {
		case -1:
			if (visitors != null && visitors.size() > 0) {
				srl_visitor_refresh.setVisibility(View.VISIBLE);
				tv_nothing.setVisibility(View.GONE);
			} else {
				srl_visitor_refresh.setVisibility(View.GONE);
				tv_nothing.setVisibility(View.VISIBLE);
				tv_nothing.setText("暂时没有访客");
				break;
			}
			if (mAdapter == null) {
				mAdapter = new VisitorAdapter(visitors, this);
			} 
			lv_visitor.setAdapter(mAdapter);
			break;

		case 0:
		case 1:

			break;

		default:
			return;
		}
		// The adapter is handed the current list reference each time, because the success callback
		// may have replaced visitors with a new list object.
		if(mAdapter != null){
			mAdapter.setVisitors(visitors);
			mAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onHSNSResume() {
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(VisitorActivity.this); // 统计时长
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(VisitorActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (visitors != null) {
			visitors.clear();
		}
	}

	@Override
	public void loginOut() {
	}

	/**
	 * Called on every outcome so that neither the refresh nor the load spinner is left running.
	 */
	private void onLoad() {
		srl_visitor_refresh.setLoading(false);
		srl_visitor_refresh.setRefreshing(false);
	}

	/**
	 * 获取访客列表
	 * 
	 * @param token
	 * @param uid
	 * @param day_num
	 * @param page_num
	 */
	private void getVisitorList(String token, String uid,int day_num,int page_num) {
		// The callback only changes visitors and pageNum; all display work is passed to the
		// handler as messages.
		getNetworkClient().requestPHP(
				new VisitorListProtocol("api.example", "mobile/v3.0/doctor/accessrecord",token,uid,day_num,page_num),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						VisitorListResponse response = (VisitorListResponse) baseResponse;
						String code = response.getResponseStatusData().resultId;
						// Result "0" is success: for -1 and 0 the old list is cleared and
						// replaced; for 1 the page is appended.
						if (code.equals("0")) {
							switch (updateStyle) {
							case -1:
							case 0:
								if(visitors != null){
									visitors.clear();
								}
								visitors = response.getVisitors();
								handler.sendEmptyMessage(3);
								break;
							case 1:
								if (response.getVisitors().size() > 0) {
									if (visitors == null) {
										visitors = response.getVisitors();
									} else {
										visitors.addAll(response.getVisitors());
									}
								}else{
									// Example: load-more moved pageNum from 2 to 3, page 3 is
									// empty, so pageNum returns to 2 and message 4 is sent without
									// a redraw.
									pageNum--;
									handler.sendEmptyMessage(4);
									break;
								}
								handler.sendEmptyMessage(3);
								break;
							default:
								break;
							}
						} else if (code.equals("1010")) {
							// token失效
							handler.sendEmptyMessage(5);
						} else {
							// 只回退加载更多时增加的页码
							if(pageNum > 0){
								pageNum--;
							}
							AppLog.w(response.getResponseStatusData().resultId + ""
									+ response.getResponseStatusData().resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = response.getResponseStatusData().resultMsg;
							handler.sendMessage(msg);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						// The rollback applies only above zero, so a failed first load or refresh
						// keeps page 0; a failed load-more from 0 to 1 returns to 0.
						if(pageNum > 0){
							pageNum--;
						}
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						handler.sendMessage(msg);
					}

				});
	}

	/**
	 * 跳到医生详情
	 * 
	 * @param uid
	 */
	private void jumpToDocInfoPage(String uid) {
		// Clicking one's own entry opens nothing.
		if (!isMyself(uid)) {
			Intent intent = new Intent(mContext,
					DocInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 跳到机构详情
	 * 
	 * @param uid
	 */
	private void jumpToHosInfoPage(String uid) {
		if (!isMyself(uid)) {
			Intent intent = new Intent(mContext,
					HosInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}

}
