/*
 * Shows a paged list of shared cases, either for the logged-in account or for another user, loaded
 * from one of three server endpoints chosen by isMe and userType. Handler message 0 resets to page
 * 0 and calls getServerData. The request callbacks update caseBeans according to updateStyle, then
 * post message 1 to render, 2 for an empty extra page, or 8/9 for errors. Pull-down refresh (style
 * 0) and scroll-to-end paging (style 1) reuse the same path, sharing updateStyle, pageNum,
 * isLoading and caseBeans. A broadcast receiver registered in initWidget triggers reloads and must
 * be unregistered in onFragDestory.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.procotol.MyFragmentHosProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocolByTa;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListRecyclerAdapter;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidFragment is suppressed because the fragment is built through the three-argument constructor
 * at the end of the class.
 */
@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class MyShareFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private ListView myShareListView;
	// Receiving a broadcast with this action reloads the list from page 0 through handler message
	// 0.
	public static final String SHARE_SUEESE_ACTION = "share_sueese_action";
	private ShareSueese shareSueese;

	public MyShareFragment() {
		super();
	}

	private int updateStyle = -1;// 刷新的类型 -1(默认，初始化数据没有style) 0(下拉刷新) 1(上拉刷新)
	// Zero-based page sent to the server: reset to 0 on reload and refresh, raised by one per
	// load-more, and lowered again when a load-more fails.
	private int pageNum;
	private RecyclerView myShareRecyclerView;
	// List shared with the adapter: the callbacks replace it on styles -1 and 0 and append to it
	// on style 1.
	private List<CaseBean> caseBeans;
	private SwipeRefreshLayout swipeRefreshLayout;
	// Empty-state layout, shown instead of the list when there is no data or a request fails; it
	// refreshes through the same onRefresh.
	private SwipeRefreshLayout swipeRefreshLayoutEmpty;
	private ShareListRecyclerAdapter shareListRecyclerAdapter;
	LinearLayoutManager mLayoutManager;

	private MyFragmentResponseByTa responseByTa;

	private MyFragmentHosResponse hosResponse;

	private MyFragmentResponse response;

	private boolean isMe;// true表示当前登录账号获取；false表示别人的
	private String uid;

	// Only 2 and 3 select an endpoint in getServerData; with any other value no request is sent,
	// so the handler never receives a reply.
	private int userType;

	// Set true only when the scroll listener starts a load-more; fillData and the error path clear
	// it, so one page is requested at a time.
	private boolean isLoading = false;// 是否正在获取服务器数
	@Override
	public View setContentLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_tab_share, container,
				false);
		return v;
	}

	@Override
	public void initWidget() {
		// One receiver serves both actions and stays registered until onFragDestory; without that
		// call it would keep firing after the fragment is gone.
		shareSueese = new ShareSueese();
		IntentFilter shareSu = new IntentFilter(SHARE_SUEESE_ACTION);
		IntentFilter loginChange2 = new IntentFilter("login_sueese_action2");
		mContext.registerReceiver(shareSueese, shareSu);
		mContext.registerReceiver(shareSueese, loginChange2);
		caseBeans = new ArrayList<CaseBean>();
		swipeRefreshLayout = (SwipeRefreshLayout) rootView
				.findViewById(R.id.ll_my_fragment_share_SwipeRefreshLayout);
		swipeRefreshLayoutEmpty = (SwipeRefreshLayout) rootView
				.findViewById(R.id.ll_my_fragment_share_empty_SwipeRefreshLayout);
		myShareListView = (ListView) rootView
				.findViewById(R.id.xlv_my_tab_share);
		myShareRecyclerView = (RecyclerView) rootView
				.findViewById(R.id.xlv_my_tab_share_recycler_view);
		// The scroll listener reassigns this field from the RecyclerView before each use.
		mLayoutManager = new LinearLayoutManager(myShareRecyclerView.getContext());
		myShareRecyclerView.setLayoutManager(mLayoutManager);
		myShareRecyclerView.addOnScrollListener(recyclerScrollListener);

		swipeRefreshLayout.setColor(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		swipeRefreshLayoutEmpty.setColor(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefreshLayout.setOnRefreshListener(this);// 刷新
		swipeRefreshLayoutEmpty.setOnRefreshListener(this);// 刷新
		// The first load goes through the handler queue, so it runs after initWidget has finished
		// setting up the views.
		handler.sendEmptyMessage(0);
		swipeRefreshLayout.setColor(android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	// Message codes: 0 reload from page 0, 1 render caseBeans, 2 no more pages, 8 server-reported
	// error, 9 request failure.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 获取网络数据: every reload starts again from page 0 and replaces the list
				updateStyle = -1;
				pageNum = 0;
				// The progress dialog is shown only for the user types that actually send a
				// request.
				if (userType == 2 || userType == 3) {
					customProgressDialog.show();
				}
				getServerData(pageNum);
				break;
			case 1:
				// 拿到数据,填充数据给界面
				customProgressDialog.dismiss();
				fillData();
				break;
			case 8:
			case 9:
				customProgressDialog.dismiss();
				// Undoes the page increment of a failed load-more. For example, if page 2 fails,
				// pageNum returns to 1, and the next scroll to the end asks for page 2 again.
				if (isLoading && updateStyle == 1) {
					pageNum = pageNum - 1;
				}
				isLoading = false;
				onLoad();
				// Any error switches to the empty layout, even when a list was already showing.
				swipeRefreshLayout.setVisibility(View.GONE);
				swipeRefreshLayoutEmpty.setVisibility(View.VISIBLE);
				break;
			// Posted before message 1 when a load-more returns an empty page. pageNum is not
			// lowered here, so after an empty page 3 the next scroll requests page 4.
			case 2:
				Toast.makeText(mContext, "没有更多数据了...", Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			}
		};
	};

	// Endpoint choice: own account with type 2 uses doctorhome; own with type 3 uses hospitalhome
	// with an empty uid; another user with type 2 uses userhome through the ByTa protocol; another
	// user with type 3 uses userhome through the hospital protocol with uid.
	private void getServerData(int pageNum) {
		if (isMe) {
			if (userType == 2) {
				getDataFromNet(getUserToken(), "share", pageNum);
			} else if (userType == 3) {// 医院
				initDataByTa("mobile/v3.0/doctor/hospitalhome", getUserToken(),
						"", userType, "share", pageNum, "", "");
			}
		} else {
			if (userType == 2) {
				// 从网络获取服务器数据,初始化数据
				getDataFromNetByTa(uid, "share", pageNum);
			} else if (userType == 3) {
				initDataByTa("mobile/v3.0/doctor/userhome", getUserToken(), uid,
						userType, "share", pageNum, "", "");
			}
		}
	}

	// A share success triggers a full reload. A login change refetches the current page with the
	// new token, and only for the own account, keeping the last updateStyle, so the callback
	// merges the result the way the previous request would have.
	private class ShareSueese extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (SHARE_SUEESE_ACTION.equals(action)) {
				handler.sendEmptyMessage(0);
			} else if ("login_sueese_action2".equals(action)) {
				intent.getIntExtra("userType", -1);
				if (isMe) {// 如果是自己，需要重新拿数据，因为这时候的token已经换了
					if (userType == 2) {
						getDataFromNet(getUserToken(), "share", pageNum);
					} else if (userType == 3) {// 医院
						initDataByTa("mobile/v3.0/doctor/hospitalhome",
								getUserToken(), "", userType, "share", pageNum,
								"", "");
					}
				}
			}
		}
	}

	@Override
	public void onFragResume() {
		// Page timing for the analytics library is paired between resume and pause.
		MobclickAgent.onPageStart("SplashScreen");
	}

	@Override
	public void onFragPause() {
		MobclickAgent.onPageEnd("SplashScreen");
	}

	@Override
	public void onFragDestory() {
		// The null check and reset stop a second destroy from calling unregisterReceiver again,
		// which throws IllegalArgumentException for a receiver that is no longer registered.
		if (shareSueese != null) {
			mContext.unregisterReceiver(shareSueese);
			shareSueese = null;
		}
	}

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void onRefresh() {
		// The request runs 1000 ms later on the handler with style 0 and page 0, following the
		// same branches as getServerData.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateStyle = 0;
				pageNum = 0;
				if (isMe) {
					if (userType == 2) {
						getDataFromNet(getUserToken(), "share", pageNum);
					} else if (userType == 3) {// 医院
						initDataByTa("mobile/v3.0/doctor/hospitalhome",
								getUserToken(), "", userType, "share", pageNum,
								"", "");
					}
				} else {
					if (userType == 2) {
						getDataFromNetByTa(uid, "share", pageNum);
					} else if (userType == 3) {
						initDataByTa("mobile/v3.0/doctor/userhome",
								getUserToken(), uid, userType, "share",
								pageNum, "", "");
					}
				}
			}
		}, 1000);
	}

	RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			hintSoft(getActivity(), recyclerView);
			int itemCount = 0;
			mLayoutManager = (LinearLayoutManager) recyclerView
					.getLayoutManager();

			if (shareListRecyclerAdapter != null) {
				itemCount = shareListRecyclerAdapter.getItemCount();
			}

			// Loads the next page when the last adapter item is visible and scrolling has stopped.
			// For example, 10 items and last visible position 9 gives 9 + 1 == 10.
			if (!isLoading) {// 设置flag标志防止多次加载数据
				if (itemCount == mLayoutManager
						.findLastVisibleItemPosition() + 1
						&& newState == RecyclerView.SCROLL_STATE_IDLE) {
					isLoading = true;
					// 请求网络数据
					updateStyle = 1;
					pageNum = pageNum + 1;
					getServerData(pageNum);
				}
			}
		}

		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// This is the top of the first visible child. A value of 0 or more means the list is
			// scrolled to the top, so pull-down refresh is enabled only there and does not take
			// over list scrolling.
			int topRowVerticalPosition = (recyclerView == null || recyclerView
					.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0)
					.getTop();
			swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);// 设置可否下拉刷新

		}
	};

	// Clears the loading and refreshing indicators of both layouts, whichever one is visible.
	private void onLoad() {
		swipeRefreshLayout.setLoading(false);
		swipeRefreshLayout.setRefreshing(false);
		swipeRefreshLayoutEmpty.setLoading(false);
		swipeRefreshLayoutEmpty.setRefreshing(false);
	}

	/***
	 * 填充数据
	 */
	private void fillData() {
		// Initial load: a new adapter is built over the current caseBeans, which needs a non-empty
		// list and a non-null service; otherwise the empty layout is shown.
		if (updateStyle == -1) {
			if (caseBeans != null && caseBeans.size() > 0 && service != null) {
				swipeRefreshLayout.setVisibility(View.VISIBLE);
				swipeRefreshLayoutEmpty.setVisibility(View.GONE);
				shareListRecyclerAdapter = null;

				if (shareListRecyclerAdapter == null) {
					shareListRecyclerAdapter = new ShareListRecyclerAdapter(
							null, null, mContext, caseBeans, service,
							getLocationBean(), "main_share_list_action");
					shareListRecyclerAdapter.setHandler(handler);
					myShareRecyclerView.setAdapter(shareListRecyclerAdapter);
				}
				// When the adapter asks for a token, LoginActivity is opened through the host
				// activity with request code 2.
				shareListRecyclerAdapter
						.loginSuccess(new ShareListRecyclerAdapter.ILoginSuccess() {
							@Override
							public void getToken() {
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								intent.setAction("share_fragment_to_this_action");
								getActivity().startActivityForResult(intent, 2);
							}
						});
				shareListRecyclerAdapter.notifyDataSetChanged();
			} else {
				swipeRefreshLayout.setVisibility(View.GONE);
				swipeRefreshLayoutEmpty.setVisibility(View.VISIBLE);
				onLoad();
			}
			isLoading = false;
		} else if (updateStyle == 0) {
			if (caseBeans != null && caseBeans.size() > 0 && service != null) {
				swipeRefreshLayout.setVisibility(View.VISIBLE);
				swipeRefreshLayoutEmpty.setVisibility(View.GONE);
				onLoad();
				if (shareListRecyclerAdapter == null) {
					shareListRecyclerAdapter = new ShareListRecyclerAdapter(
							null, null, mContext, caseBeans, service,
							getLocationBean(), "main_share_list_action");
					shareListRecyclerAdapter.setHandler(handler);
					myShareRecyclerView.setAdapter(shareListRecyclerAdapter);
				} else {
					swipeRefreshLayout.setVisibility(View.VISIBLE);
					shareListRecyclerAdapter.setCaseBeans(caseBeans);
					shareListRecyclerAdapter.notifyDataSetChanged();
					onLoad();
				}
				shareListRecyclerAdapter.notifyDataSetChanged();
			} else {
				swipeRefreshLayout.setVisibility(View.GONE);
				swipeRefreshLayoutEmpty.setVisibility(View.VISIBLE);
				onLoad();
			}
			isLoading = false;
		} else if (updateStyle == 1) {
			if (shareListRecyclerAdapter != null) {
				shareListRecyclerAdapter.setCaseBeans(caseBeans);
				shareListRecyclerAdapter.notifyDataSetChanged();
				onLoad();
			}
			isLoading = false;
		}
		// The list action is set again after every render.
		if (shareListRecyclerAdapter != null) {
			shareListRecyclerAdapter
					.setListAction("main_share_list_action");
		}
	}

	/***
	 * 停止播放音乐
	 * 
	 * @param iv
	 */
	public void stopAudio(ImageView iv) {
		// Only resets the given icon to the play image.
		iv.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
	}

	// 获取分享列表数据(医院主页/对方主页接口)
	private void initDataByTa(String rurl, String token, String uid,
			int userType, String act_type, int pageNum, String gps_lng,
			String gps_lat) {
		// The hospital-protocol request, used for type 3 on both the own and the other user's
		// page.
		getNetworkClient().requestPHP(
				new MyFragmentHosProtocol("api.example", rurl, token, uid,
						userType, act_type, pageNum, gps_lng, gps_lat),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						hosResponse = (MyFragmentHosResponse) baseResponse;
						// A resultId of "0" means success; any other value posts message 8 with
						// the server's message.
						if (hosResponse.getStatusData().resultId.equals("0")) {
							if (updateStyle == -1) {
								// The first load replaces the list reference with the server's
								// list.
								caseBeans = null;
								caseBeans = hosResponse.getCaseList();
							} else if (updateStyle == 0) {
								caseBeans.clear();
								caseBeans = hosResponse.getCaseList();
							} else if (updateStyle == 1) {
								// An empty extra page posts 2 and then 1; the handler runs them in
								// order, so the toast appears and then fillData re-renders the
								// unchanged list.
								if (hosResponse.getCaseList().size() == 0) {
									handler.sendEmptyMessage(2);
								} else {
									caseBeans.addAll(hosResponse.getCaseList());
								}
							}
							handler.sendEmptyMessage(1);
						} else {
							AppLog.w(hosResponse.getStatusData().resultId
									+ hosResponse.getStatusData().resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = hosResponse.getStatusData().resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						// Transport failures post message 9, which follows the same error handling
						// as 8.
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						handler.sendMessage(msg);
					}
				});
	}

	// Own-page request for user type 2; it merges results by updateStyle exactly as initDataByTa
	// does.
	private void getDataFromNet(String token, String act_type, int pageNum) {
		AppLog.i("我的分享请求的Doctor--------");
		getNetworkClient().requestPHP(
				new MyFragmentProtocol("api.example",
						"mobile/v3.0/doctor/doctorhome", token, act_type,// v3.0
						pageNum), new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						response = (MyFragmentResponse) baseResponse;
						if (response.getStatusData().resultId.equals("0")) {
							if (updateStyle == -1) {
								caseBeans = null;
								caseBeans = response.getCaseList();
							} else if (updateStyle == 0) {
								caseBeans.clear();
								caseBeans = response.getCaseList();
							} else if (updateStyle == 1) {
								if (response.getCaseList().size() == 0) {
									handler.sendEmptyMessage(2);
								} else {
									caseBeans.addAll(response.getCaseList());
								}
							}
							handler.sendEmptyMessage(1);
						} else {
							AppLog.w(response.getStatusData().resultId
									+ response.getStatusData().resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = response.getStatusData().resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						handler.sendMessage(msg);
					}
				});
	}

	/***
	 * 从网络获取服务器数据
	 * 
	 * @param uid
	 * @param act_type
	 * @param pageNum
	 */
	private void getDataFromNetByTa(String uid, String act_type, int pageNum) {
		// Other-user request for user type 2, sending the current token together with the target
		// uid.
		getNetworkClient()
				.requestPHP(
						new MyFragmentProtocolByTa("api.example",
								"mobile/v3.0/doctor/userhome", getUserToken(),
								uid, act_type, pageNum),
						new RequestCallBack() {

							@Override
							public void success(BaseResponse baseResponse) {
								responseByTa = (MyFragmentResponseByTa) baseResponse;
								if (responseByTa.getStatusData().resultId
										.equals("0")) {
									if (updateStyle == -1) {
										caseBeans = null;
										caseBeans = responseByTa.getCaseList();
									} else if (updateStyle == 0) {
										caseBeans.clear();
										caseBeans = responseByTa.getCaseList();
									} else if (updateStyle == 1) {
										if (responseByTa.getCaseList().size() == 0) {
											handler.sendEmptyMessage(2);
										} else {
											caseBeans.addAll(responseByTa
													.getCaseList());
										}
									}
									handler.sendEmptyMessage(1);
								} else {
									AppLog.w(responseByTa.getStatusData().resultId
											+ responseByTa.getStatusData().resultMsg);
									Message msg = Message.obtain();
									msg.what = 8;
									msg.obj = responseByTa.getStatusData().resultMsg;
									handler.sendMessage(msg);
								}
							}

							@Override
							public void faild(int errorCode, String errorIdMsg) {
								AppLog.e(errorCode + errorIdMsg);
								Message msg = Message.obtain();
								msg.what = 9;
								msg.obj = "哎呀,系统开小差了...";
								handler.sendMessage(msg);
							}
						});
	}

	// Fixes which account and endpoint the list uses; the no-argument constructor leaves isMe
	// false and userType 0, so getServerData sends no request.
	public MyShareFragment(boolean isMe, String uid, int userType) {
		super();
		this.isMe = isMe;
		this.uid = uid;
		this.userType = userType;
	}

}
