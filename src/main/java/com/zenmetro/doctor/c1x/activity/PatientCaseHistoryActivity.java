/*
 * Shows a patient's case records in a paged RecyclerView and opens the screen for adding a new
 * one. initWidget reads the patient from the intent and posts message 1 to fetch page 0.
 * Pull-to-refresh and onRestart refetch page 0 in replace mode, and scrolling to the last item
 * fetches the next page in append mode. Each network callback only updates recordBeans and posts a
 * message, and mHandler does all view work on the main thread. The scroll listener, the callbacks
 * and the handler share pageNum, updateStyle and isLoading, and the callback reads updateStyle
 * when the response arrives, not when the request was sent.
 */
package com.zenmetro.doctor.c1x.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.CaseHistoryListAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.RecordBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.procotol.GetCaseHostoryListRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetCaseHistoryListResponse;
import com.zenmetro.doctor.c1x.recycleradapter.CaseHistorysRecyclerAdapter;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;

import java.util.List;

/**
 * 用户病历信息
 */
@SuppressLint("ResourceAsColor")
public class PatientCaseHistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView tv_no_data;
	/**list控件**/
	private ListView xListView;
	private CaseHistoryListAdapter caseHistoryListAdapter;

	private List<RecordBean> recordBeans;
	/**传递过来的病人信息**/
	private SickBean sickBean;

	private SwipeRefreshLayout swipeRefreshLayout;

	private TextView titleView;
	private TextView rightView;
	private Button back;

	// 页数，和更新的方式
	private int pageNum;
	/**
	 * 0 replaces the list with a first page, 1 appends a next page; fullData and the callbacks
	 * branch on it.
	 */
	private int updateStyle = 0;

	/**
	 * Set just before a next-page request and cleared by fullData or message 4. Message 3 leaves
	 * it true, so after an empty page no more pages are fetched until a first-page load reaches
	 * fullData.
	 */
	private boolean isLoading = false;

	private RecyclerView mRecylerView;

	/**
	 * Shared with the scroll listener, which asks it for the first and last visible positions.
	 */
	LinearLayoutManager mLayoutManager;

	/**
	 * Message 1 shows the dialog and fetches the current page, 2 hides it and binds the data, 3
	 * means an empty next page, 4 ends a failed load with the text in msg.obj and lets the page be
	 * asked for again. Responses post 2, 3
	 * or 4 here instead of touching views from the callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				customProgressDialog.show();
				// pageNum is still its default 0 when initWidget posts this message.
				getCaseHistory(getUserToken(), sickBean.getId(), pageNum);
				break;
			case 2:
				customProgressDialog.dismiss();
				fullData();
				break;
			case 3:
				Toast.makeText(PatientCaseHistoryActivity.this, "没有更多数据了...", Toast.LENGTH_SHORT).show();
				swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
				onLoad();
				break;
			case 4:
				customProgressDialog.dismiss();
				onLoad();
				// Only a failed next-page load rolls the page back. For example, if page 2 fails,
				// pageNum returns to 1 and the next scroll to the bottom asks for page 2 again. A
				// failed refresh keeps page 0.
				if (isLoading && updateStyle == 1) {
					pageNum = pageNum - 1;
				}
				isLoading = false;
				Toast.makeText(PatientCaseHistoryActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private CaseHistorysRecyclerAdapter caseHistorysRecyclerAdapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_contacts_layout);
	}

	@Override
	public void initWidget() {
		// 从intent对象中获得参数数据
		sickBean = (SickBean) getIntent().getSerializableExtra("sick");
		// 标题控件的控件实例化
		back = (Button) findViewById(R.id.base_activity_title_back);
		titleView = (TextView) findViewById(R.id.base_activity_title_text);
		rightView = (TextView) findViewById(R.id.base_activity_title_right_text);
		titleView.setText(sickBean.getNickName());
		rightView.setText("添加病历");
		rightView.setVisibility(View.VISIBLE);
		// 控件实例化
		swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.contacts_SwipeRefreshLayout);
		tv_no_data = (TextView) this.findViewById(R.id.tv_no_data);
		xListView = (ListView) findViewById(R.id.lv_contacts);

		// 设置下拉刷新的颜色
		swipeRefreshLayout.setColor(android.R.color.holo_green_dark, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		mRecylerView = (RecyclerView) findViewById(R.id.contacts_recycler_view);
		mLayoutManager = new LinearLayoutManager(this);
		mRecylerView.setLayoutManager(mLayoutManager);
		// 发送msg1给handler，请求网络数据
		mHandler.sendEmptyMessage(1);
		// 监听事件注册
		setListener();
	}

	private void setListener() {
		// 控件基础点击事件
		back.setOnClickListener(this);
		rightView.setOnClickListener(this);
		// xListView item点击事件
		xListView.setOnItemClickListener(this);

		// 下拉刷新监听
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				updateStyle = 0;
				pageNum = 0;
				getCaseHistory(getUserToken(), sickBean.getId(), pageNum);
			}
		});
		mRecylerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 滑动到底部且停止滚动时加载下一页
				if (!isLoading && caseHistorysRecyclerAdapter != null && caseHistorysRecyclerAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {

					// Set before the request so that later idle events cannot start a second
					// request for the same page.
					isLoading = true;
					updateStyle = 1;
					pageNum = pageNum + 1;
					getCaseHistory(getUserToken(), sickBean.getId(), pageNum);
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// 列表顶部完全可见时才允许下拉刷新
				int topRowVerticalPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
				// Pull-to-refresh works only while item 0 is completely visible, so a downward
				// drag mid-list scrolls the list instead.
				swipeRefreshLayout.setEnabled((topRowVerticalPosition == 0));
			}
		});
	}

	private void onLoad() {
		swipeRefreshLayout.setLoading(false);
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * The pageNum parameter shadows the field. The request is asynchronous, and both callbacks
	 * hand their result to mHandler.
	 */
	protected void getCaseHistory(String userToken, String patient_uid, int pageNum) {
		getNetworkClient().requestPHP(new GetCaseHostoryListRequest("api.example", "mobile/v3.0/doctor/hearecordlist", userToken, patient_uid, pageNum),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						GetCaseHistoryListResponse gchlr = (GetCaseHistoryListResponse) baseResponse;
						// Only resultId "0" changes the list. Any other result, and faild, post
						// message 4, which leaves the list as it is.
						if ("0".equals(gchlr.responseStatusData.resultId)) {
							if (updateStyle == 0) {
								// A null or empty first page keeps the old recordBeans and still
								// posts message 2. For example, if a refresh returns nothing while
								// 5 records are shown, the 5 stay on screen.
								if (gchlr.recordBeans != null && gchlr.recordBeans.size() > 0) {
									if (recordBeans != null)
										recordBeans.clear();
									recordBeans = gchlr.recordBeans;
								}

								mHandler.sendEmptyMessage(2);
							} else if (updateStyle == 1) {
								if (gchlr.recordBeans != null && gchlr.recordBeans.size() > 0) {
									// recordBeans is non-null here: the scroll listener requires
									// the adapter, and the adapter is created only after a
									// non-empty first page.
									recordBeans.addAll(gchlr.recordBeans);
									mHandler.sendEmptyMessage(2);
								} else {
									mHandler.sendEmptyMessage(3);
								}
							}
						} else {
							Message.obtain(mHandler, 4, gchlr.responseStatusData.resultMsg).sendToTarget();
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						// A null or empty error text is replaced with a fixed message before the
						// toast.
						Message.obtain(mHandler, 4, TextUtils.isEmpty(errorMsg) ? "哎呀,系统开小差了..." : errorMsg).sendToTarget();
					}
				});
	}

	private void fullData() {
		onLoad();
		if (updateStyle == 0) {
			isLoading = false;
			// 设置为双向刷新
			swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);

			if (recordBeans != null && recordBeans.size() > 0) {
				swipeRefreshLayout.setVisibility(View.VISIBLE);
				tv_no_data.setVisibility(View.GONE);
				// The adapter is built once and later given the new list, and setAdapter runs on
				// every first-page load.
				if (caseHistorysRecyclerAdapter == null) {
					caseHistorysRecyclerAdapter = new CaseHistorysRecyclerAdapter(this, recordBeans, sickBean, service);
				} else {
					caseHistorysRecyclerAdapter.setRecrodBeans(recordBeans);
				}
				mRecylerView.setAdapter(caseHistorysRecyclerAdapter);

			} else {
				// listView中的内容为空,显示无数据界面
				swipeRefreshLayout.setVisibility(View.GONE);
				tv_no_data.setVisibility(View.VISIBLE);
				tv_no_data.setText("暂无病历");
			}

		} else if (updateStyle == 1) {
			isLoading = false;
			// recordBeans already holds the appended records, so the same list is handed back and
			// the whole list is redrawn.
			if (caseHistorysRecyclerAdapter != null) {
				caseHistorysRecyclerAdapter.setRecrodBeans(recordBeans);
				caseHistorysRecyclerAdapter.notifyDataSetChanged();
			}
		}
		xListView.setDivider(null);
		xListView.setDividerHeight(20);
	}

	@Override
	public void onHSNSResume() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refetches the first page on return to the foreground, as a pull-to-refresh does, so a
		// case added meanwhile shows. Nothing is fetched when no patient was passed in.
		if (sickBean != null) {
			updateStyle = 0;
			pageNum = 0;
			getCaseHistory(getUserToken(), sickBean.getId(), pageNum);
		}
	}

	@Override
	public void onHSNSPause() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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
		case R.id.base_activity_title_right_text:
			// 发病历
			Intent writeIntent = new Intent(this, ShareCaseActivity.class);
			// The patient id and a fixed action string tell ShareCaseActivity which patient the
			// new record is for.
			writeIntent.putExtra("patient_uid", sickBean.getId());
			writeIntent.setAction("write_case_history_to_this_action");
			startActivity(writeIntent);
			break;
		}
	}
}
