/*
 * Shows the user's paged wealth detail records from a network request, with a popup filter for
 * three record types (0, 1, 2 in screenTag). initWidget binds the views and posts message 1, and
 * the handler then shows the progress dialog and asks for the first page. The network callback
 * updates treasureBeans and posts message 2 on a reply or 3 on failure, so the list and spinners
 * are only touched from the handler. Pull-to-refresh, load-more and the filter buttons all share
 * updateStyle, pageNum and screenTag, and each sets them before it calls getTreasureDetailList.
 */
package com.zenmetro.doctor.c1x.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.ScreenUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.TreasureDetailListAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.TreasureBean;
import com.zenmetro.doctor.c1x.procotol.GetTreasureDetailRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetTreasureDetailResponse;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;

import java.util.List;

/**
 * 财富明细
 *
 */
@SuppressLint("ResourceAsColor")
public class TreasureDetailActivity extends BaseActivity {

	private ListView mListView;
	private TreasureDetailListAdapter treasureDetailListAdapter;
	/**
	 * The one list shared by the network callback, fullData and the adapter. A refresh swaps in
	 * the reply's list, while load-more appends to this same object, so the adapter sees the new
	 * rows after notifyDataSetChanged.
	 */
	private List<TreasureBean> treasureBeans;
	private TextView noThingView;
	// 0 刷新 1 加载更多
	private int updateStyle;
	private Button back;
	private TextView title;
	private TextView rightView;
	private RelativeLayout titleLayout;
	private PopupWindow screenPopupWindow;
	private View screenView;
	// 0 全部 1 收入 2 提现
	private int screenTag;
	/**
	 * Zero-based page index. Refresh and every filter choice reset it to 0, and each load-more
	 * raises it by one.
	 */
	private int pageNum;
	private LinearLayout rentalLayout;

	@SuppressWarnings("unused")
	private TextView rentalView;

	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_treasure_detail_layout);
	}

	@Override
	public void initWidget() {
		back = (Button) findViewById(R.id.base_activity_title_back);
		title = (TextView) findViewById(R.id.base_activity_title_text);
		rightView = (TextView) findViewById(R.id.base_activity_title_right_text);
		titleLayout = (RelativeLayout) findViewById(R.id.treasure_detail_title_layout);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.treasure_detail_SwipeRefreshLayout);
		mListView = (ListView) findViewById(R.id.treasure_detail_listview);
		noThingView = (TextView) findViewById(R.id.treasure_detail_no_text);
		rentalLayout = (LinearLayout) findViewById(R.id.treasure_detail_rental_layout);
		rentalView = (TextView) findViewById(R.id.treasure_detail_rental_text);
		mListView.setDivider(new ColorDrawable(Color.parseColor("#cccccc")));
		mListView.setDividerHeight(1);
		title.setText("财富明细");
		rightView.setText("筛选");
		noThingView.setText("暂无收入明细");
		rightView.setVisibility(View.VISIBLE);
		swipeRefreshLayout.setColor(
				android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		setListeners();

		// Goes through the handler so that the progress dialog is shown for the first load.
		// screenTag and pageNum are still at their default 0 here, so page 0 of every record type
		// is asked for.
		mHandler.sendEmptyMessage(1);
	}

	private void setListeners() {
		back.setOnClickListener(this);
		rightView.setOnClickListener(this);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				updateStyle = 0;
				pageNum = 0;
				// A refresh keeps the current filter and asks for page 0 again.
				getTreasureDetailList(getUserToken(), screenTag, pageNum);
			}
		});

		swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {

				updateStyle = 1;
				// The page is raised before the request. If the request fails, faild lowers it
				// again so that the next pull asks for the same page.
				pageNum += 1;
				getTreasureDetailList(getUserToken(), screenTag, pageNum);

			}
		});

	}

	@Override
	public void loginOut() {

	}

	/**
	 * Created on the main thread, so the network callbacks reach the views only through these
	 * messages: 1 starts the first load, 2 follows any reply, and 3 follows a failed request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					customProgressDialog.show();
					getTreasureDetailList(getUserToken(), screenTag, pageNum);
					break;
				case 2:
					customProgressDialog.dismiss();
					fullData();
					break;
				case 3:
					customProgressDialog.dismiss();
					// On failure only the dialog and spinners stop, and the list on screen stays
					// as it was.
					onLoad();
					break;
			}
		}
	};

	/**
	 * Both spinners are stopped first. A refresh (style 0) decides between showing the list and
	 * showing noThingView. A load-more (style 1) only notifies the adapter, and does nothing when
	 * no refresh has created it yet (the first load failed).
	 */
	private void fullData() {
		onLoad();
		if (updateStyle == 0) {
			swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
			if (treasureBeans != null && treasureBeans.size() > 0) {
				swipeRefreshLayout.setVisibility(View.VISIBLE);
				noThingView.setVisibility(View.GONE);

				if (treasureDetailListAdapter == null) {
					treasureDetailListAdapter = new TreasureDetailListAdapter(mContext, treasureBeans);
				} else {
					treasureDetailListAdapter.setTreasureBeans(treasureBeans);
				}
				// Setting the adapter again on each refresh also moves the list back to its top,
				// which suits a new first page or a new filter.
				mListView.setAdapter(treasureDetailListAdapter);
				treasureDetailListAdapter.notifyDataSetChanged();

			} else {
				swipeRefreshLayout.setVisibility(View.GONE);
				noThingView.setVisibility(View.VISIBLE);
			}
		} else if (updateStyle == 1) {
			if (treasureDetailListAdapter != null) {
				treasureDetailListAdapter.setTreasureBeans(treasureBeans);
				treasureDetailListAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Stops both indicators whichever one was running, since a single reply path serves both
	 * refresh and load-more.
	 */
	private void onLoad() {
		swipeRefreshLayout.setLoading(false);
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * 获取财富明细列表
	 *
	 * @param token
	 * @param act_type 0 全部 1 收入 2 提现
	 * @param page     page
	 */
	private void getTreasureDetailList(String token, int act_type, int page) {
		// The success handler reads updateStyle when the reply arrives, so callers must set
		// updateStyle and pageNum before calling. With style 0 the list is always replaced by the
		// reply. With style 1 rows are appended in place, and only if a list already
		// exists.
		this.getNetworkClient().requestPHP(new GetTreasureDetailRequest("appv3.example", "mobile/v3.0/doctor/wealthlist", token, act_type, page), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				GetTreasureDetailResponse gtdr = (GetTreasureDetailResponse) baseResponse;
				// A reply whose resultId is not "0" leaves treasureBeans unchanged. Message 2
				// still follows, so fullData shows the old data again.
				if ("0".equals(gtdr.responseStatusData.resultId)) {
					if (updateStyle == 0) {
						// The shown list is left as it is; fullData gives the adapter the new one on
						// the main thread.
						treasureBeans = gtdr.treasureBeans;
					} else if (updateStyle == 1) {
						if (gtdr.treasureBeans != null && gtdr.treasureBeans.size() > 0) {
							if (treasureBeans != null) {
								treasureBeans.addAll(gtdr.treasureBeans);
							}
						}
					}
				}
				// Sent for every reply, so the progress dialog and the spinners always stop.
				mHandler.sendEmptyMessage(2);
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				// Example: on page 2 a load-more fails, pageNum goes back to 1, and the next
				// load-more asks for page 2 again. A failed refresh leaves pageNum at 0.
				if (updateStyle == 1) {
					pageNum -= 1;
				}
				mHandler.sendEmptyMessage(3);
			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.base_activity_title_back:
				finish();
				break;
			case R.id.base_activity_title_right_text:
				showScreenPopwindo();
				break;
			// The popup buttons are bound to this activity in showScreenPopwindo, so their clicks
			// arrive here. Each one stores its type, starts again from page 0 as a replacing
			// refresh, and closes the popup before it asks the network.
			case R.id.pop_treasure_detail_all_button:
				screenTag = 0;
				pageNum = 0;
				updateStyle = 0;
				dissPopWindow(screenPopupWindow);
				getTreasureDetailList(getUserToken(), screenTag, pageNum);
				break;
			case R.id.pop_treasure_detail_income_button:
				screenTag = 1;
				pageNum = 0;
				updateStyle = 0;
				dissPopWindow(screenPopupWindow);
				getTreasureDetailList(getUserToken(), screenTag, pageNum);
				break;
			case R.id.pop_treasure_detail_extract_button:
				screenTag = 2;
				pageNum = 0;
				updateStyle = 0;
				dissPopWindow(screenPopupWindow);
				getTreasureDetailList(getUserToken(), screenTag, pageNum);
				break;
		}
	}

	private void showScreenPopwindo() {
		backgroundAlpha(0.5f);
		rightView.setText("收起");
		if (screenPopupWindow == null) {
			screenView = LayoutInflater.from(this).inflate(R.layout.popwindow_treasure_detail_screen_layout, null);
			// The popup is built only once and then reused. It is as wide as the window and as
			// tall as one fifth of the second value that ScreenUtil.getScreenPx returns.
			screenPopupWindow = new PopupWindow(screenView, WindowManager.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenPx(this)[1] / 5);
		}
		Button allButton = (Button) screenView.findViewById(R.id.pop_treasure_detail_all_button);
		Button incomeButton = (Button) screenView.findViewById(R.id.pop_treasure_detail_income_button);
		Button extractButton = (Button) screenView.findViewById(R.id.pop_treasure_detail_extract_button);

		// Only the button that matches the current screenTag is marked selected with white text.
		// The other two are set to #333333 and left unselected.
		if (screenTag == 0) {
			allButton.setTextColor(getResources().getColor(R.color.white));
			allButton.setSelected(true);
			incomeButton.setTextColor(Color.parseColor("#333333"));
			incomeButton.setSelected(false);
			extractButton.setTextColor(Color.parseColor("#333333"));
			extractButton.setSelected(false);
		} else if (screenTag == 1) {
			allButton.setTextColor(Color.parseColor("#333333"));
			allButton.setSelected(false);
			incomeButton.setTextColor(getResources().getColor(R.color.white));
			incomeButton.setSelected(true);
			extractButton.setTextColor(Color.parseColor("#333333"));
			extractButton.setSelected(false);
		} else if (screenTag == 2) {
			allButton.setTextColor(Color.parseColor("#333333"));
			allButton.setSelected(false);
			incomeButton.setTextColor(Color.parseColor("#333333"));
			incomeButton.setSelected(false);
			extractButton.setTextColor(getResources().getColor(R.color.white));
			extractButton.setSelected(true);
		}

		allButton.setOnClickListener(this);
		incomeButton.setOnClickListener(this);
		extractButton.setOnClickListener(this);
		screenPopupWindow.setFocusable(true);
		// With a background drawable and focus set, a touch outside the popup or the back key
		// closes it, and that fires the dismiss listener.
		screenPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		screenPopupWindow.showAsDropDown(titleLayout);
		screenPopupWindow.update();

		// Whichever way the popup closes, this listener brings the window back to full opacity.
		screenPopupWindow.setOnDismissListener(new PoponDismissListener());

	}

	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window. showScreenPopwindo uses 0.5 to dim it
		// behind the popup, and dismissal sets 1 to undo that.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 关闭popwindow
	 *
	 * @param popupWindow
	 */
	private void dissPopWindow(PopupWindow popupWindow) {
		// A dismiss here also runs PoponDismissListener, so the dimmed window is restored as well.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		rightView.setText("筛选");
	}

	class PoponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
			// Resets the label, which showScreenPopwindo changed while the popup was open.
			rightView.setText("筛选");
		}

	}

	@Override
	public void onHSNSResume() {

	}

	@Override
	public void onHSNSPause() {

	}
}
