/*
 * Shows the user's published demands with status 2 as a paged list fetched from the network, with
 * pull-to-refresh and load-more. initWidget posts message 1, and the handler turns it into
 * onRefresh. onRefresh, onLoad and the scroll listener set updateStyle and page_num before calling
 * getMyPublishList. The request callback updates mDemandBeans and posts a message, so MyHandler
 * then runs fullData, onLoaded with a toast, or the re-login path. One refresh layout wraps the
 * list and the other is shown when a refresh returns no rows. The host must be
 * PublishListActivity, which calls onRefreshList to start a new refresh.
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
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class PublishEndFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener, PublishListActivity.OnRefreshEndListener {

    /**
     * Every UI change after a request goes through this handler's messages: 1 refresh, 2 redraw, 3
     * stop with a toast, 4 re-login.
     */
    private MyHandler mMyHandler;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown by fullData in place of the list layout when a refresh brings back no rows, so a pull
     * can still retry.
     */
    private SwipeRefreshLayout emptyRefreshLayout;

    private RecyclerView mRecyclerView;

    private PublishListRecyclerAdapter mPublishListRecyclerAdapter;
    /**
     * Null until the first successful refresh; the adapter is built in initWidget before any data
     * exists.
     */
    private List<DemandBean> mDemandBeans;
    private LinearLayoutManager mLayoutManager;


    /**
     * updateStyle 0 replaces the list (refresh), and 1 appends a page (load more). page_num holds
     * the last page requested. isLoading is set while a request is in flight, read by the scroll
     * listener and onLoad, and cleared in onLoaded once a response or failure has been handled.
     */
    private int updateStyle = 0;
    private int page_num;
    private Boolean isLoading = false;

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_publishlist_layout, container, false);
    }

    @Override
    public void initWidget() {

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_publish_list_SwipeRefreshLayout);
        emptyRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_publish_list_EmptySwipeRefreshLayout);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_publish_list_recycler_view);

        mLayoutManager = new LinearLayoutManager(mContext);

        mRecyclerView.setLayoutManager(mLayoutManager);

        swipeRefreshLayout.setColor(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        emptyRefreshLayout.setColor(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Listeners are attached before message 1 is posted, so the first response already finds
        // them in place.
        setListeners();
        mPublishListRecyclerAdapter = new PublishListRecyclerAdapter(mContext, mDemandBeans);
        mRecyclerView.setAdapter(mPublishListRecyclerAdapter);

        mMyHandler = new MyHandler(this);
        // The message is queued, so the first refresh starts after initWidget returns.
        mMyHandler.sendEmptyMessage(1);


        ((PublishListActivity) getActivity()).setOnRefreshEndListener(this);

    }

    @Override
    public void widgetClick(View v) {

    }

    private void setListeners() {
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyRefreshLayout.setOnRefreshListener(this);
        // Only the list layout gets a load listener; the empty layout can only refresh.
        swipeRefreshLayout.setOnLoadListener(this);


        //RecyclerView 的监听
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int totalItemCount = 0;
                if (mPublishListRecyclerAdapter != null) {
                    totalItemCount = mPublishListRecyclerAdapter.getItemCount();
                }
                // With 10 rows, an idle stop at last visible position 9 requests page_num + 1 in
                // append mode. With an empty adapter both sides are -1, so an idle state also
                // starts a load.
                if (!isLoading && totalItemCount - 1 == mLayoutManager.findLastVisibleItemPosition() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateStyle = 1;
                    getMyPublishList(getUserToken(), 2, ++page_num);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Pull-to-refresh is enabled only while the first row is fully visible, so an
                // upward scroll inside the list is not taken as a refresh.
                swipeRefreshLayout.setEnabled((mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0));
            }
        });

    }

    /**
     * @Description 绑定数据
     */
    private void fullData() {
        // Indicators and isLoading are reset before the redraw, whatever the mode.
        onLoaded();
        if (updateStyle == 0) {

            swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
            // A refresh with rows shows the list layout and rebinds the adapter; an empty or null
            // result shows the empty layout instead.
            if (mDemandBeans != null && mDemandBeans.size() > 0) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                emptyRefreshLayout.setVisibility(View.GONE);

                if (mDemandBeans != null && mDemandBeans.size() > 0) {

                    if (mPublishListRecyclerAdapter == null) {
                        mPublishListRecyclerAdapter = new PublishListRecyclerAdapter(mContext, mDemandBeans);
                    } else {
                        mPublishListRecyclerAdapter.setDemandBeans(mDemandBeans);
                    }

                    mRecyclerView.setAdapter(mPublishListRecyclerAdapter);

                    mPublishListRecyclerAdapter.notifyDataSetChanged();

                }
            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                emptyRefreshLayout.setVisibility(View.VISIBLE);
            }
            isLoading = false;

        } else if (updateStyle == 1) {

            // In append mode mDemandBeans already holds the new page, added by the callback, so
            // the adapter is handed the whole list again.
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
     * @Description 刷新的停止函数
     */
    private void onLoaded() {
        // Called from fullData and from message 3, so every answer, success or failure, ends the
        // spinners and allows the next request.
        swipeRefreshLayout.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
    }


    /**
     * @desctiption 获取 我的公开的列表
     */
    private void getMyPublishList(String token, int status, int page_num) {

        // Set before the call so that onLoad and the scroll listener skip any request while this
        // one runs.
        isLoading = true;
        getNetworkClient().requestPHP(new GetMyPublishListRequest("api.example", "mobile/doctor/preciselist", token, status, page_num), new RequestCallBack() {

            @Override
            public void success(BaseResponse baseResponse) {

                GetMyPublishListResponse gmplr = (GetMyPublishListResponse) baseResponse;
                // resultId "0" is success. "1010" sends message 4, which shows a toast, opens
                // LoginActivity and finishes the host activity. An empty page in append mode steps
                // the page counter back and only redraws.
                if ("0".equals(gmplr.responseStatusData.resultId)) {
                    if (updateStyle == 0) {
                        // A refresh that returns a null list keeps the previous rows.
                        if (gmplr.mDemandBeans != null) {
                            if (mDemandBeans != null) {
                                mDemandBeans.clear();
                            }
                            mDemandBeans = gmplr.mDemandBeans;
                        }
                        mMyHandler.sendEmptyMessage(2);
                    } else if (updateStyle == 1) {
                        // An empty page steps page_num back, for example from 3 to 2, so the next
                        // load asks for page 3 again.
                        if (gmplr.mDemandBeans.size() <= 0) {
                            PublishEndFragment.this.page_num--;
                            mMyHandler.sendEmptyMessage(2);
                        } else {
                            if (gmplr.mDemandBeans.size() > 0) {
                                mDemandBeans.addAll(gmplr.mDemandBeans);
                            }
                            mMyHandler.sendEmptyMessage(2);
                        }

                    }
                } else if ("1010".equals(gmplr.responseStatusData.resultId)) {
                    mMyHandler.sendEmptyMessage(4);
                } else {
                    // Any other result logs the code and message and sends the server's message to
                    // be shown as a toast.
                    AppLog.w(gmplr.responseStatusData.resultId + gmplr.responseStatusData.resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = gmplr.responseStatusData.resultMsg;
                    mMyHandler.sendMessage(msg);
                }

            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // An append that fails undoes its page increment. Messages 2 and 3 queue on the
                // same looper, so the redraw runs before the toast.
                if (updateStyle == 1) {
                    PublishEndFragment.this.page_num--;
                }
                mMyHandler.sendEmptyMessage(2);
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = "哎呀,系统开小差了...";
                mMyHandler.sendMessage(msg);
            }
        });

    }


    @Override
    public void onRefresh() {
        updateStyle = 0;
        // A refresh always restarts at page 0.
        page_num = 0;
        getMyPublishList(getUserToken(), 2, page_num);
    }

    @Override
    public void onLoad() {
        // Drops a load request while another request is in flight.
        if (isLoading) {
            return;
        }
        updateStyle = 1;
        page_num++;
        getMyPublishList(getUserToken(), 2, page_num);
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


    @Override
    public void onRefreshList() {
        onRefresh();
    }


    /**
     * 内部类
     */
    private static class MyHandler extends Handler {
        private WeakReference<PublishEndFragment> activityWeakReference;

        public MyHandler(PublishEndFragment activity) {
            activityWeakReference = new WeakReference<PublishEndFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PublishEndFragment activity = activityWeakReference.get();
            // Messages that arrive after the fragment has been collected are dropped.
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
                        // The toast appears only when the message text is non-empty.
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            Toast.makeText(activity.getActivity(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // The last case, so no break is needed; it finishes the host activity after
                    // starting LoginActivity.
                    case 4:
                        Toast.makeText(activity.getActivity(), "账号异常,请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(activity.getActivity(), LoginActivity.class);
                        activity.startActivity(intent);
                        activity.getActivity().finish();
                }
            }
        }
    }


}
