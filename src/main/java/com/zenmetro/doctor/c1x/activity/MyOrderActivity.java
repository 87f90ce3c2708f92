/*
 * Lists the doctor's orders in a RecyclerView, filtered by a status code and loaded page by page
 * from a network request. getMyOrderList sends the request, and its callback updates orderBeans
 * and posts handler message 2 on success or 3 on failure. fullData or the failure branch then
 * updates the views. updateStyle picks the mode: 0 replaces the list (first load, pull-to-refresh
 * or a new filter) and 1 appends a page (scrolling to the end). page_num and isLoading are shared
 * by all of these paths, and a popup under the title picks the status filter.
 */
package com.zenmetro.doctor.c1x.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.ScreenUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.MyOrderListAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.OrderBean;
import com.zenmetro.doctor.c1x.procotol.GetMyOrderListRequest;
import com.zenmetro.doctor.c1x.procotol.response.GetMyOrderListResponse;
import com.zenmetro.doctor.c1x.recycleradapter.MyOrderRecyclerAdapter;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;

import java.util.List;

/**
 * The activity is its own click listener, with all taps routed through widgetClick, and its own
 * item listener for orderListView.
 */
@SuppressLint("ResourceAsColor")
public class MyOrderActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private Button back;//返回按钮
    private TextView title;//标题
    private LinearLayout titileLayout;//标题
    private ImageView titleMoreView;//标题

    /**
     * Wraps the order list; emptyRefreshLayout is shown in its place when a replace-mode load
     * leaves no orders.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout emptyRefreshLayout;
    private ListView orderListView;//订单列表
    private RecyclerView orderRecyclerView;

    private TextView notingView;//没有订单提示
    private MyOrderListAdapter myOrderListAdapter;//订单列表适配器
    private MyOrderRecyclerAdapter myOrderRecyclerAdapter;
    private PopupWindow serverTypePop;
    private View showView;

    /**
     * The loaded orders, handed to the adapter through setOrderBeans. A non-empty replace-mode
     * response swaps in the response's list, and a load-more response is added to it with addAll.
     */
    private List<OrderBean> orderBeans;

    /**
     * Zero-based page index sent with the request. Refresh and filter changes reset it to 0, and
     * load-more pre-increments it.
     */
    private int page_num;
    /**
     * Filter code sent with the request, as mapped in widgetClick: 0 all, 1 in service, 2 service
     * ended, 3 awaiting confirmation, 4 under appeal. It starts at 0 because it is never set
     * before the first load.
     */
    private int status;

    /**
     * Read by the response callback and by fullData, so it must be set before getMyOrderList is
     * called.
     */
    private int updateStyle = 0;

    /**
     * Blocks a second load-more while one is in flight. It is set in the scroll listener and
     * cleared by fullData and by message 3.
     */
    private Boolean isLoading = false;

    private LinearLayoutManager mLayoutManager;//线性布局(模式为垂直结构)

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_my_order_layout);
    }

    @Override
    public void initWidget() {
        back = (Button) findViewById(R.id.base_activity_title_back);
        title = (TextView) findViewById(R.id.base_activity_title_text);
        titileLayout = (LinearLayout) findViewById(R.id.base_activity_title_layout);
        titleMoreView = (ImageView) findViewById(R.id.base_activity_title_more_image);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_order_SwipeRefreshLayout);
        emptyRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_order_EmptySwipeRefreshLayout);
        orderListView = (ListView) findViewById(R.id.my_order_listview);
        orderRecyclerView = (RecyclerView) findViewById(R.id.my_order_recycler_view);
        // The scroll listener also uses this manager to read the first and last visible positions.
        mLayoutManager = new LinearLayoutManager(this);
        orderRecyclerView.setLayoutManager(mLayoutManager);

        notingView = (TextView) findViewById(R.id.tv_nothing);
        notingView.setText("赞无订单");
        title.setText("我的订单(全部)");
        titleMoreView.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setColor(
                android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh reloads page 0 in replace mode and keeps the current status filter.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateStyle = 0;
                page_num = 0;
                getMyOrderList(getUserToken(),status, page_num);
            }
        });
        setListener();
        // Message 1 starts the first load with the progress dialog, using status 0 and page 0.
        mHandler.sendEmptyMessage(1);
    }

    private void setListener() {
        back.setOnClickListener(this);
        titileLayout.setOnClickListener(this);
        orderListView.setOnItemClickListener(this);
        orderRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Example: with 20 items, count - 1 is 19, so load-more fires only when position
                // 19 is the last visible item, scrolling has settled and no load is pending.
                int count = 0;
                if (myOrderRecyclerAdapter != null) {
                    count = myOrderRecyclerAdapter.getItemCount();
                }
                //判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                if (!isLoading && count - 1 == mLayoutManager.findLastVisibleItemPosition()
                        && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateStyle = 1;
                    isLoading = true;
                    // The pre-increment advances page_num before the request is sent. A failed
                    // load-more steps it back in message 3.
                    getMyOrderList(getUserToken(),status, ++page_num);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is enabled only while item 0 is fully visible, so a downward
                // swipe in mid-list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
    }

    private void showServerTypeWindow() {
        // The popup and its view are built once and reused. The width is a third of
        // ScreenUtil.getScreenPx(this)[0].
        if (serverTypePop == null) {
            showView = LayoutInflater.from(this).inflate(R.layout.pop_my_order_server_type_layout, null);
            serverTypePop = new PopupWindow(showView, ScreenUtil.getScreenPx(this)[0] / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView allView = (TextView) showView.findViewById(R.id.my_order_server_type_all_view);
        TextView ingView = (TextView) showView.findViewById(R.id.my_order_server_type_ing_view);
        TextView endView = (TextView) showView.findViewById(R.id.my_order_server_type_end_view);
        TextView delaySureView = (TextView) showView.findViewById(R.id.my_order_server_type_delay_sure_view);
        TextView appealIngView = (TextView) showView.findViewById(R.id.my_order_server_type_appeal_ing_view);
        // Listeners are reattached each time the popup is shown, and every entry's tap arrives in
        // widgetClick.
        allView.setOnClickListener(this);
        ingView.setOnClickListener(this);
        endView.setOnClickListener(this);
        delaySureView.setOnClickListener(this);
        appealIngView.setOnClickListener(this);
        // The entry matching the current status gets #a3a1d5 and the rest get white. A status
        // outside 0 to 4 leaves the previous colors in place.
        if (status == 0) {
            allView.setTextColor(Color.parseColor("#a3a1d5"));
            ingView.setTextColor(getResources().getColor(R.color.white));
            endView.setTextColor(getResources().getColor(R.color.white));
            delaySureView.setTextColor(getResources().getColor(R.color.white));
            appealIngView.setTextColor(getResources().getColor(R.color.white));
        } else if (status == 1) {
            allView.setTextColor(getResources().getColor(R.color.white));
            ingView.setTextColor(Color.parseColor("#a3a1d5"));
            endView.setTextColor(getResources().getColor(R.color.white));
            delaySureView.setTextColor(getResources().getColor(R.color.white));
            appealIngView.setTextColor(getResources().getColor(R.color.white));
        } else if (status == 2) {
            allView.setTextColor(getResources().getColor(R.color.white));
            ingView.setTextColor(getResources().getColor(R.color.white));
            endView.setTextColor(Color.parseColor("#a3a1d5"));
            delaySureView.setTextColor(getResources().getColor(R.color.white));
            appealIngView.setTextColor(getResources().getColor(R.color.white));
        } else if (status == 3) {
            allView.setTextColor(getResources().getColor(R.color.white));
            ingView.setTextColor(getResources().getColor(R.color.white));
            endView.setTextColor(getResources().getColor(R.color.white));
            delaySureView.setTextColor(Color.parseColor("#a3a1d5"));
            appealIngView.setTextColor(getResources().getColor(R.color.white));
        } else if (status == 4) {
            allView.setTextColor(getResources().getColor(R.color.white));
            ingView.setTextColor(getResources().getColor(R.color.white));
            endView.setTextColor(getResources().getColor(R.color.white));
            delaySureView.setTextColor(getResources().getColor(R.color.white));
            appealIngView.setTextColor(Color.parseColor("#a3a1d5"));
        }
        // Making the popup focusable and outside-touchable and giving it a background drawable
        // lets a tap outside it dismiss it.
        serverTypePop.setFocusable(true);
        serverTypePop.setOutsideTouchable(true);
        serverTypePop.setBackgroundDrawable(new BitmapDrawable());
        serverTypePop.showAsDropDown(titileLayout);
        serverTypePop.update();
    }

    /**
     * Guards the case where the popup was never created or is already closed.
     */
    private void dissPopWindow() {
        if (serverTypePop != null) {
            if (serverTypePop.isShowing()) {
                serverTypePop.dismiss();
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        // The status codes do not follow the popup's layout order: the end entry maps to 2 and the
        // delay-sure entry maps to 3.
        switch (v.getId()) {
            case R.id.base_activity_title_back:
                finish();
                break;
            case R.id.base_activity_title_layout:
                showServerTypeWindow();
                break;
            case R.id.my_order_server_type_all_view:
                title.setText("我的订单(全部)");
                selectOrderList(0);
                break;
            case R.id.my_order_server_type_ing_view:
                title.setText("我的订单(服务中)");
                selectOrderList(1);
                break;
            case R.id.my_order_server_type_delay_sure_view:
                title.setText("我的订单(待确定)");
                selectOrderList(3);
                break;
            case R.id.my_order_server_type_appeal_ing_view:
                title.setText("我的订单(申诉中)");
                selectOrderList(4);
                break;
            case R.id.my_order_server_type_end_view:
                title.setText("我的订单(服务结束)");
                selectOrderList(2);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the page and mode, closes the popup and empties the current list before fetching. If
     * the new filter returns nothing, orderBeans stays empty and fullData shows the empty layout.
     */
    private void selectOrderList(int stu) {
        status = stu;
        page_num = 0;
        updateStyle = 0;
        dissPopWindow();
        if (orderBeans != null) {
            orderBeans.clear();
        }
        getMyOrderList(getUserToken(),stu, page_num);
    }

    /**
     * Runs on message 2. In mode 0 it stops the refresh indicators, then shows either the recycler
     * with an adapter (created once, then reused through setOrderBeans) or the empty layout. In
     * mode 1 it only gives the list to the adapter and notifies it, with no change of visibility.
     * Both modes clear isLoading.
     */
    private void fullData() {
        if (updateStyle == 0) {
            onLoad();
            if (orderBeans != null && orderBeans.size() > 0) {
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                emptyRefreshLayout.setVisibility(View.GONE);
                if (myOrderRecyclerAdapter == null) {
                    myOrderRecyclerAdapter = new MyOrderRecyclerAdapter(MyOrderActivity.this, orderBeans);
                } else {
                    myOrderRecyclerAdapter.setOrderBeans(orderBeans);
                }
                orderRecyclerView.setAdapter(myOrderRecyclerAdapter);
            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                emptyRefreshLayout.setVisibility(View.VISIBLE);
            }
            isLoading = false;
        } else if (updateStyle == 1) {
            if (myOrderRecyclerAdapter != null) {
                myOrderRecyclerAdapter.setOrderBeans(orderBeans);
                myOrderRecyclerAdapter.notifyDataSetChanged();
            }
            isLoading = false;
        }
        // These divider settings act on orderListView, not on the RecyclerView, and are applied
        // again on every call.
        orderListView.setDivider(null);
        orderListView.setDividerHeight(20);

    }

    /**
     * Stops both the load-more and the refresh spinners of swipeRefreshLayout.
     */
    private void onLoad() {
        swipeRefreshLayout.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Message 1 shows the dialog and fetches with the current status and page. Message 2 dismisses
     * the dialog and renders. Message 3 dismisses it, stops the spinners, undoes the load-more
     * page step, clears isLoading and toasts msg.obj only when it is non-empty.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    customProgressDialog.show();
                    getMyOrderList(getUserToken(),status, page_num);
                    break;
                case 2:
                    customProgressDialog.dismiss();
                    fullData();
                    break;
                case 3:
                    customProgressDialog.dismiss();
                    onLoad();
                    if (updateStyle == 1) {
                        // Example: page_num 2 is raised to 3 by a load-more; if that load fails it
                        // drops back to 2, so the next scroll to the end requests page 3 again.
                        page_num--;
                    }
                    isLoading = false;
                    if (msg.obj != null && ((String) msg.obj).length() > 0) {
                        Toast.makeText(MyOrderActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The status and page_num parameters shadow the fields of the same names. The callback reads
     * the updateStyle field when the response arrives, not when the request is sent.
     */
    private void getMyOrderList(String token,int status, int page_num) {
        getNetworkClient().requestPHP(
                new GetMyOrderListRequest("api.example", "mobile/v3.0/doctor/myorder",
                        token, status, page_num), new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        GetMyOrderListResponse golr = (GetMyOrderListResponse) baseResponse;
                        // Only resultId "0" reaches message 2. Other result codes and faild post
                        // message 3.
                        if ("0".equals(golr.getResponseStatusData().resultId)) {
                            // In replace mode an empty response leaves orderBeans as it was. After
                            // selectOrderList that means an empty list, and after pull-to-refresh
                            // it means the old orders stay shown.
                            if (updateStyle == 0) {
                                if (golr.orderBeans != null && golr.orderBeans.size() > 0) {
                                    if (orderBeans != null) {
                                        orderBeans.clear();
                                    }
                                    orderBeans = golr.orderBeans;
                                }
                            } else if (updateStyle == 1) {
                                if (golr.orderBeans != null && golr.orderBeans.size() > 0) {
                                    // Adds the page to the same list object the adapter holds, and
                                    // fullData then calls notifyDataSetChanged.
                                    orderBeans.addAll(golr.orderBeans);
                                }
                            }
                            mHandler.sendEmptyMessage(2);
                        } else {
                            // A non-zero resultId posts message 3 without text, so the failure
                            // branch shows no toast.
                            mHandler.sendEmptyMessage(3);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        // The error text travels as msg.obj and is toasted only if it is
                        // non-empty.
                        mHandler.obtainMessage(3, errorMsg).sendToTarget();
                    }
                });
    }

    @Override
    public void onHSNSResume() {

    }

    @Override
    public void onHSNSPause() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long arg3) {
        // The order comes from orderListView's adapter, and its fields are passed to
        // OrderDetailActivity as extras under the keys it reads.
        OrderBean orderBean = (OrderBean) parent.getItemAtPosition(position);
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("sickBean", orderBean.getSickBean());
        intent.putExtra("serverStatus", orderBean.getServerStatusTitle());
        intent.putExtra("orderId", orderBean.getId());
        intent.putExtra("serverIntStatus", orderBean.getServerStatus());
        intent.putExtra("if_appeal", orderBean.getIf_appeal());
        startActivity(intent);
    }

    /**
     * Left empty, so logging out triggers no extra work on this screen.
     */
    @Override
    public void loginOut() {

    }


}
