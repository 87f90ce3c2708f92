/*
 * Shows the user's published demands as a paged list with pull-to-refresh and load-more, fed by a
 * network request whose results are handed back through a handler. initWidget wires the views and
 * listeners, then posts message 1 to start the first refresh. A refresh resets to page 0 and
 * replaces the list; a load-more advances the page and appends. The request callback changes the
 * shared list and page counter, then sends a message code that MyHandler turns into fullData,
 * onLoaded, an error toast or a redirect to login. updateStyle and isLoading are shared by the
 * triggers and the callback, so each result is read in whichever mode was set last.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.PublishListActivity;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.DemandBean;
import com.zenmetro.doctor.c1x.procotol.GetMyPublishListRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetMyPublishListResponse;
import com.zenmetro.doctor.c1x.recycleradapter.PublishListRecyclerAdapter;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class PublishIngFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, PublishListActivity.OnRefreshIngListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout emptyRefreshLayout;

    private RecyclerView mRecyclerView;
    private PublishListRecyclerAdapter mPublishListRecyclerAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Zero-based page index sent with each request: reset to 0 on refresh, incremented before a
     * load-more, and decremented again when a load-more returns nothing or fails, so the next
     * attempt asks for the same page.
     */
    private int page_num;
    /**
     * Set by the trigger (onRefresh to 0, onLoad or scroll-to-end to 1) and read later by the
     * callback and fullData to choose between replacing and appending.
     */
    private int updateStyle = 0;//0: refresh, 1: load more

    /**
     * Set while a request is in flight, read by the scroll listener and onLoad, and
     * cleared in onLoaded once a response or failure has been handled.
     */
    private Boolean isLoading = false;


    /**
     * List handed to the adapter; starts null, is swapped for the response list on refresh and is
     * extended in place on load-more.
     */
    private List<DemandBean> mDemandBeans;
    private MyHandler mMyHandler;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publishlist_layout,container,false);
    }

    @Override
    public void initWidget() {
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_publish_list_SwipeRefreshLayout);
        emptyRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_publish_list_EmptySwipeRefreshLayout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_publish_list_recycler_view);

        mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout.setColor(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        emptyRefreshLayout.setColor(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        setListeners();

        // The adapter is built while mDemandBeans is still null; rows arrive later through
        // setDemandBeans in fullData.
        mPublishListRecyclerAdapter = new PublishListRecyclerAdapter(mContext, mDemandBeans);
        mRecyclerView.setAdapter(mPublishListRecyclerAdapter);
        mMyHandler = new MyHandler(this);
        // Message 1 makes the handler call onRefresh, so the first page is requested after
        // initWidget has returned rather than inside it.
        mMyHandler.sendEmptyMessage(1);


        ((PublishListActivity)getActivity()).setOnRefreshIngListener(this);

    }

    @Override
    public void widgetClick(View v) {

    }


    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyRefreshLayout.setOnRefreshListener(this);

        swipeRefreshLayout.setOnLoadListener(this);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                int totalItemCount = 0;
                if (mPublishListRecyclerAdapter != null) {
                    totalItemCount = mPublishListRecyclerAdapter.getItemCount();
                }


                // A load-more fires only when scrolling has stopped, no load is marked in
                // progress, and the last visible position is the adapter's last item.
                if (!isLoading && totalItemCount - 1 == mLayoutManager.findLastVisibleItemPosition() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateStyle = 1;
                    page_num++;
                    getMyPublishList(getUserToken(), 1, page_num);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while position 0 is fully visible, so dragging
                // down from mid-list scrolls the list instead of refreshing it.
                swipeRefreshLayout.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
    }

    /**
     * Shows the loaded list, or the empty view when there is nothing to show.
     */
    private void fullData() {
        // Indicators and isLoading are cleared first in both modes, before the list is shown.
        onLoaded();
        if (updateStyle == 0) {
            swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            // Toggles between the list layout and the empty layout; the empty layout also has
            // onRefresh as its listener, so pulling it retries the load.
            if (mDemandBeans != null && mDemandBeans.size() > 0) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                emptyRefreshLayout.setVisibility(View.GONE);
            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                emptyRefreshLayout.setVisibility(View.VISIBLE);
            }
            if (mDemandBeans != null && mDemandBeans.size() > 0) {
                if (mPublishListRecyclerAdapter == null) {
                    mPublishListRecyclerAdapter = new PublishListRecyclerAdapter(mContext, mDemandBeans);
                } else {
                    mPublishListRecyclerAdapter.setDemandBeans(mDemandBeans);
                }
                // The adapter is set again in case it was just created in the branch above;
                // notifyDataSetChanged then redraws the rows.
                mRecyclerView.setAdapter(mPublishListRecyclerAdapter);
                mPublishListRecyclerAdapter.notifyDataSetChanged();
            }
            isLoading = false;
        } else if (updateStyle == 1) {
            // Load-more leaves visibility alone and only pushes the list, already appended to in
            // place, back to the adapter.
            if (mPublishListRecyclerAdapter != null) {
                if (mDemandBeans != null) {
                    mPublishListRecyclerAdapter.setDemandBeans(mDemandBeans);
                }
                mPublishListRecyclerAdapter.notifyDataSetChanged();
            }
            isLoading = false;
        }

    }

    /**
     * Stops the refresh and load-more indicators.
     */
    private void onLoaded() {
        swipeRefreshLayout.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
    }


    /**
     * Requests one page of the user's published demands.
     */
    private void getMyPublishList(String doctorId, int data_status, int page_num) {
        // Marked before the request goes out, so scrolling or onLoad cannot start a second load
        // until onLoaded clears it.
        isLoading = true;
        // Every caller in this class passes 1 as data_status; only doctorId and page_num vary
        // between calls.
        getNetworkClient().requestPHP(new GetMyPublishListRequest("appv3.example", "mobile/doctor/preciselist", doctorId, data_status, page_num), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                GetMyPublishListResponse mGetMyPublishListResponse = (GetMyPublishListResponse) baseResponse;
                // resultId "0" is success, "1010" leads to the login redirect, and any other value
                // sends resultMsg to be shown as a toast.
                if ("0".equals(mGetMyPublishListResponse.responseStatusData.resultId)) {
                    if (updateStyle == 0) {
                        if (mGetMyPublishListResponse.mDemandBeans != null) {

                            if (mDemandBeans != null) {
                                // The old list is cleared only when the response carries a list;
                                // if the response list is null, mDemandBeans stays as it was and
                                // fullData shows it unchanged.
                                mDemandBeans.clear();
                            }

                            mDemandBeans = mGetMyPublishListResponse.mDemandBeans;
                        }
                        mMyHandler.sendEmptyMessage(2);
                    } else if (updateStyle == 1) {
                        // An empty page on load-more rolls page_num back, yet message 2 is still
                        // sent so that fullData stops the load indicator.
                        if (mGetMyPublishListResponse.mDemandBeans == null || mGetMyPublishListResponse.mDemandBeans.size() <= 0) {
                            PublishIngFragment.this.page_num--;
                            mMyHandler.sendEmptyMessage(2);
                        } else {
                            if (mGetMyPublishListResponse.mDemandBeans.size() > 0) {
                                // Appends in place to the same list object the adapter already
                                // holds, so notifyDataSetChanged in fullData picks up the new
                                // rows.
                                mDemandBeans.addAll(mGetMyPublishListResponse.mDemandBeans);
                            }
                            mMyHandler.sendEmptyMessage(2);
                        }
                    }
                } else if ("1010".equals(mGetMyPublishListResponse.responseStatusData.resultId)) {
                    mMyHandler.sendEmptyMessage(4);
                } else {
                    // Message.obtain takes a message from the shared pool instead of allocating a
                    // new one.
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = mGetMyPublishListResponse.responseStatusData.resultMsg;
                    mMyHandler.sendMessage(msg);
                }

            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // Only a failed load-more rolls the page back; a failed refresh is already at page
                // 0.
                if (updateStyle == 1) {
                    PublishIngFragment.this.page_num--;
                }
                // Message 5 only clears the indicators and isLoading; the list on screen is left
                // unchanged.
                mMyHandler.sendEmptyMessage(5);
            }
        });
    }


    @Override
    public void onRefresh() {
        updateStyle = 0;
        // Refresh always restarts at page 0, so a later load-more continues from page 1.
        page_num = 0;
        getMyPublishList(getUserToken(), 1, page_num);
    }

    @Override
    public void onLoad() {
        // Ignores a load-more request while another request is still in flight, so the page
        // counter is not advanced twice.
        if (isLoading) {
            return;
        }
        updateStyle = 1;
        page_num++;
        getMyPublishList(getUserToken(), 1, page_num);
    }

    @Override
    public void onRefreshList() {
        // Lets the hosting PublishListActivity, which registered this fragment in initWidget,
        // force a reload from page 0.
        onRefresh();
    }


    @Override
    public void onFragResume() {

    }

    @Override
    public void onFragPause() {

    }

    @Override
    public void onFragDestory() {
    }

    /**
     * Static with a weak reference, so messages still queued do not keep a destroyed fragment
     * alive; built with the no-argument constructor in initWidget, it handles messages on the
     * Looper of that thread, which is why the network callback posts its results here.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PublishIngFragment> activityWeakReference;

        public MyHandler(PublishIngFragment activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected, the message is dropped without effect.
            PublishIngFragment activity = activityWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        activity.onRefresh();
                        break;
                    case 2:
                        activity.fullData();
                        break;
                    case 3:
                        activity.onLoaded();
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            Toast.makeText(activity.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 4:
                        // Skips the redirect when the fragment is no longer attached to an
                        // activity.
                        if (activity.getActivity() == null) {
                            break;
                        }
                        Toast.makeText(activity.getActivity(), "账号异常,请重新登录", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(activity.getActivity(), LoginActivity.class);
                        activity.startActivity(intent);
                        // Finishing the hosting activity keeps the back button from returning to
                        // this list after login opens.
                        activity.getActivity().finish();

                        break;

                    case 5:
                        activity.onLoaded();
                        break;

                }
            }
        }
    }

}
