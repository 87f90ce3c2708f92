/*
 * Shows the user's favourited cases in a paged list that can be refreshed, extended page by page
 * and searched. initWidget wires the views and listeners, then posts message 0 to the handler to
 * start the first load. Network callbacks update caseBeans and the shared fields updateStyle and
 * pageNum, then post message 1, 2 or 3 back to the handler, which calls fillData or onLoad.
 * updateStyle must be set before each request, because the callbacks and fillData read it when the
 * reply arrives to decide whether to replace or append the list.
 */
package com.zenmetro.doctor.c1x.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.procotol.GetMyCollectListRequest;
import com.zenmetro.doctor.c1x.procotol.ShareSearchProtocol;
import com.zenmetro.doctor.c1x.procotol.response.GetMyCollectListResponse;
import com.zenmetro.doctor.c1x.procotol.response.ShareFragmentResponse;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListRecyclerAdapter;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * description:我的收藏
 */
@SuppressLint("ResourceAsColor")
public class MyCollectActivity extends BaseActivity {

    private Button back;//返回

    private TextView title;//标题

    private RecyclerView collectListView;

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * A second SwipeRefreshLayout shown instead of swipeRefreshLayout when there is nothing to
     * list; fillData makes one of the two visible and hides the other.
     */
    private SwipeRefreshLayout emptyLayout;//没有收藏显示的view

    private TextView noting;//没有收藏显示的控件

    private EditText searchEdit;//搜索控件

    private ShareListRecyclerAdapter adapter;

    private List<CaseBean> caseBeans;

    /**
     * -1 means the first load, 0 means a refresh or search that replaces the list, and 1 means
     * appending the next page; the value of the latest request started is what the callbacks see.
     */
    private int updateStyle = -1;//刷新的方式

    /**
     * Zero-based page index, raised before a load-more request and lowered again on failure but
     * never below 0; if a request for page 2 fails, it falls back to 1, so the next load asks for
     * page 2 again.
     */
    private int pageNum;//刷新页数

    /**
     * Set by the search action and cleared by pull-to-refresh; while true, scrolling to the end
     * does not request another page.
     */
    private boolean isSearching = false;//是否是搜索

    /**
     * Set when scrolling starts a page request and cleared in onLoad, so a request already in
     * flight blocks a second scroll-triggered one.
     */
    private boolean isLoading = false;//判断当前是否正在加载数据

    LinearLayoutManager mLayoutManager;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_collect_layout);
    }

    @Override
    public void initWidget() {
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        title.setText("我的收藏");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_collect_SwipeRefreshLayout);
        emptyLayout = (SwipeRefreshLayout) findViewById(R.id.my_collect_EmptySwipeRefreshLayout);
        noting = (TextView) findViewById(R.id.tv_nothing);
        collectListView = (RecyclerView) findViewById(R.id.my_collect_recyclelistview);
        searchEdit = (EditText) findViewById(R.id.msg_chat_fragment_search_edit);
        back.setOnClickListener(this);

        mLayoutManager = new LinearLayoutManager(collectListView.getContext());
        collectListView.setLayoutManager(mLayoutManager);
        collectListView.addOnScrollListener(recyclerScrollListener);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh returns to page 0 and leaves search mode, so the reply replaces
                // whatever list is showing with the favourites.
                updateStyle = 0;
                pageNum = 0;
                isSearching = false;
                getCollectList(getUserToken(), pageNum);
            }
        });

        swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                updateStyle = 1;
                // Pre-increment, so the request carries the next page number; the failure paths in
                // getCollectList undo it.
                getCollectList(getUserToken(), ++pageNum);
            }
        });

        searchEdit.setOnClickListener(this);
        searchEdit.setCursorVisible(true);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isSearching = true;
                    // Emptying the list and pushing it to the adapter clears the screen before the
                    // search reply arrives.
                    if (caseBeans != null)
                        caseBeans.clear();
                    if (adapter != null) { // no favourites: the first load made none
                        adapter.setCaseBeans(caseBeans);
                        adapter.notifyDataSetChanged();
                    }
                    // Style 0 makes the search reply replace caseBeans and reuse the existing
                    // adapter; search always asks for page 0 and sends empty strings when no
                    // location is known.
                    updateStyle = 0;
                    getSearchCaseList(searchEdit.getText().toString(), getUserToken(), 0, getLocationBean() == null ? "" : getLocationBean().getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude());
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        noting.setText("暂无收藏");
        swipeRefreshLayout.setColor(android.R.color.holo_green_dark, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The first load goes through handler message 0, which sets style -1 and page 0 before
        // requesting.
        handler.sendEmptyMessage(0);
    }

    /**
     * When resultId is "0", style -1 or 0 replaces caseBeans with the returned list and style 1
     * appends to it, then message 1 is posted to render. Any other resultId, and any failure,
     * rolls pageNum back and posts message 3 to stop the spinners.
     */
    private void getCollectList(String user_token, int page_num) {
        MyCollectActivity.this.getNetworkClient().requestPHP(new GetMyCollectListRequest("app.example", "mobile/v3.0/doctor/collectlist", user_token, page_num), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                GetMyCollectListResponse response = (GetMyCollectListResponse) baseResponse;
                if (response.getStatusData().resultId.equals("0")) {
                    if (updateStyle == -1) {
                        if (caseBeans != null)
                            caseBeans.clear();
                        caseBeans = response.getCaseList();
                    } else if (updateStyle == 0) {
                        if (caseBeans != null)
                            caseBeans.clear();
                        caseBeans = response.getCaseList();
                    } else if (updateStyle == 1) {
                        // An empty page means the end has been reached: message 2 turns off
                        // pull-up loading, and the message 1 that follows still ends in onLoad,
                        // which clears the loading state.
                        if (response.getCaseList().size() == 0) {
                            handler.sendEmptyMessage(2);
                        } else {
                            caseBeans.addAll(response.getCaseList());
                        }
                    }
                    handler.sendEmptyMessage(1);
                } else {
                    pageNum = pageNum == 0 ? 0 : pageNum - 1;
                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                pageNum = pageNum == 0 ? 0 : pageNum - 1;
                handler.sendEmptyMessage(3);
            }
        });

    }

    /**
     * Searches cases by keyword and location, using the same replace-or-append choice by
     * updateStyle as getCollectList but with a different response type.
     */
    private void getSearchCaseList(String keysWord, String user_token, int page_num, String lng, String lat) {
        MyCollectActivity.this.getNetworkClient().requestPHP(new ShareSearchProtocol("app.example", "mobile/v3.0/doctor/feedsearch", keysWord, user_token, page_num, lng, lat), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                ShareFragmentResponse response = (ShareFragmentResponse) baseResponse;
                if (response.getStatusData().resultId.equals("0")) {
                    if (updateStyle == -1) {
                        caseBeans = null;
                        caseBeans = response.getCaseList();
                    } else if (updateStyle == 0) {
                        if (caseBeans != null)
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
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Message codes: 0 starts the first load, 1 renders the current list, 2 marks that there are
     * no more pages, and 3 only stops the loading indicators.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateStyle = -1;
                    pageNum = 0;
                    getCollectList(getUserToken(), pageNum);
                    break;
                case 1://加载完成,刷新适配器
                    fillData();
                    break;
                case 2://已经没有更多数据了
                    // PULL_FROM_START keeps pull-down refresh but drops pull-up loading.
                    swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);//将上拉刷新的功能去掉
                    break;
                case 3:
                    onLoad();
                    break;
            }
        }
    };

    /**
     * For style -1, builds a new adapter over caseBeans when there are items and service is set,
     * and otherwise shows the empty layout. Style 0 gives the existing adapter the new list. Style
     * 1 only notifies the adapter, because caseBeans was appended to in place. Styles 0 and 1 do
     * nothing while there is no adapter, for example after a first load that returned no items.
     */
    private void fillData() {
        if (updateStyle == -1) {
            AppLog.d(caseBeans.toString());
            if (caseBeans != null && caseBeans.size() > 0 && service != null) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                adapter = null;
                if (adapter == null) {
                    adapter = new ShareListRecyclerAdapter(null, null, mContext, caseBeans, service, getLocationBean(), "my_collect_list_action");
                    adapter.setHandler(handler);
                    collectListView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            onLoad();
        } else if (updateStyle == 0) {
            if (adapter != null) {
                if (caseBeans != null && caseBeans.size() > 0) {
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    adapter.setCaseBeans(caseBeans);
                    // Resets the list action to the favourites key, the same one the adapter was
                    // built with.
                    adapter.setListAction("my_collect_list_action");
                    adapter.notifyDataSetChanged();
                } else {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                onLoad();
            }
        } else if (updateStyle == 1) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                onLoad();
            }
        }
    }

    /**
     * Clears isLoading so scrolling can trigger paging again, and stops both the pull-up and
     * pull-down spinners.
     */
    private void onLoad() {
        isLoading = false;
        swipeRefreshLayout.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.base_activity_title_back:
                finish();
                break;
            case R.id.msg_chat_fragment_search_edit:
                break;
        }
    }

    /**
     * Requests the next page once scrolling has stopped with the last item visible: with 10 items
     * and position 9 as the last visible one, 9 + 1 == 10 triggers the load. Nothing happens while
     * a load is running or a search is shown.
     */
    RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The layout manager is read back from the RecyclerView on each event rather than
            // relying only on the field set in initWidget.
            mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int itemCount = adapter == null ? 0 : adapter.getItemCount();
            if (!isLoading && !isSearching) {
                // 滑动停止且最后一项可见时加载下一页
                if (itemCount == mLayoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    updateStyle = 1;
                    getCollectList(getUserToken(), ++pageNum);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                    0 : recyclerView.getChildAt(0).getTop();
            // Pull-to-refresh is enabled only when the top edge of the first visible child is not
            // above the list, or when the list has no children, so dragging down inside a scrolled
            // list scrolls it instead of refreshing.
            swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
        }
    };

    @Override
    public void onHSNSResume() {
        // Each analytics page start and resume call here pairs with the page end and pause calls
        // in onHSNSPause.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onHSNSPause() {
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void loginOut() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the case list when the activity is destroyed.
        if (caseBeans != null)
            caseBeans.clear();
    }
}
