/*
 * Shows a paged list of shared cases from a network service, with pull-to-refresh, load-more on
 * scrolling to the end, and a keyword search drawn in a popup window over the list. getCaseList
 * and getSearchCaseList send the requests, and their callbacks post the results as Messages to
 * handler. On the handler's thread, fillData or fillSearchData puts the results on screen. Two
 * shared fields decide how each result is applied: updateStyle picks between replacing
 * caseBeans/searchCaseBeans and appending a page, and isSearching picks which list is affected.
 * Broadcast receivers registered in initWidget and unregistered in onFragDestory trigger reloads
 * or show badges.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.DensityUtil;

import com.zenmetro.doctor.c1x.MainActivity;
import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.AubscibeTagActivity;
import com.zenmetro.doctor.c1x.activity.CaseDetailActivity;
import com.zenmetro.doctor.c1x.activity.ContactsActivity;
import com.zenmetro.doctor.c1x.activity.DynamicNotificationActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.ShareArticleActivity;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.procotol.ShareFragmentProtocol;
import com.zenmetro.doctor.c1x.procotol.ShareSearchProtocol;
import com.zenmetro.doctor.c1x.procotol.response.ShareFragmentResponse;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListRecyclerAdapter;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.views.RecyclerDividerLine;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 分享界面
 */
@SuppressLint("ResourceAsColor")
public class ShareFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * 分享界面的订阅
     */
    public static final String SHARE_FRAGMENT_SUBSCIBE = "com.zenmetro.doctor.c1x.aubscibe";

    /**
     * Bound from the layout only; the cases themselves are drawn by recyclerView.
     */
    private ListView shareListView;        // 分享界面显示案例信息的ListView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shown instead of swipeRefreshLayout when there are no cases or a request failed. The two are
     * always toggled opposite each other, and both call onRefresh on a pull.
     */
    private SwipeRefreshLayout swipeRefreshLayoutEmptyView;
    private ImageView popMeauView;    // 弹窗右上角标题
    /**
     * Replaced whole by a response loaded with updateStyle -1 or 0, and extended by the handler's
     * UPDATE_UI for a page load (updateStyle 1). Appending therefore needs an earlier replacing
     * load to have set it.
     */
    private List<CaseBean> caseBeans;   // 所有的案例数据
    /**
     * Set by search responses with updateStyle -1 or 0, and extended in UPDATE_UI by search page
     * results marked with arg1 0.
     */
    private List<CaseBean> searchCaseBeans;   // 搜索到的案例数据

    private TextView tv_nothing;    // 没有案例说明文字

    /**
     * Reloads page 0 on the login_out_action broadcast.
     */
    private LogoutBroadcastReceiver logoutReceiver;
    /**
     * One receiver object registered under two filters, send_message_ok and push_case_action.
     */
    private RefrshBroadcastReceiver receiver;

    /**
     * Made visible when a push_case_action broadcast carries action 21301; tapping it refreshes
     * and hides it again.
     */
    private FrameLayout newSharePushLayout; //推送新案例
    private FrameLayout iv_share_menu_notific_layout; //通知布局
    /**
     * Red dot made visible by push actions 20102 to 20105 and hidden when the notification screen
     * is opened from the menu icon.
     */
    private ImageView notificRedImage;

    /**
     * et_share_search is the search box: a touch opens the search popup, and the keyboard's search
     * action starts a page-0 search.
     */
    private EditText et_share_search, et_share_search01;            //搜索


    /**
     * Visible only while searching; it replaces the menu icon, and a click on it ends search mode
     * in widgetClick.
     */
    private TextView tv_cancel_search;//取消搜索

    private RecyclerDividerLine dividerLine;
    /**
     * Reassigned in searchPopwindow and on every scroll state change, so it belongs to whichever
     * RecyclerView last changed scroll state, main or search.
     */
    LinearLayoutManager mLayoutManager;

    private TextView tv_sharePoset, tv_shareContacts, tv_shareSubscribe;//发布 联系人 订阅


    //activity跳转回来会先执行这个方法,然后执行onResume()这个方法
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one used when LoginActivity is opened from this screen's buttons
        // and the adapter's login callback. Only a matching result code of 2 reloads the list
        // through REFRSH_UI.
        if (requestCode == 2 && resultCode == 2) {
            handler.sendEmptyMessage(REFRSH_UI);
        }
    }

    /**
     * -1 comes from the initial value and from getResultData, 0 from every refresh path
     * (REFRSH_UI, onRefresh, search submit, logout), and 1 from load-more. The response callbacks
     * and fill methods read it when they run, not when the request was sent.
     */
    private int updateStyle = -1;

    /**
     * Zero-based page sent to the service. Load-more increments it before the request, and an
     * empty page steps it back. Example: with pages 0 and 1 loaded, a scroll asks for page 2; if
     * page 2 is empty, pageNum returns to 1, so the next scroll asks for page 2 again.
     */
    private int pageNum; // 刷新的页数

    private RecyclerView recyclerView;
    private RecyclerView searchRecyclerView;

    private ShareListRecyclerAdapter searchRecyclerAdapter;
    private ShareListRecyclerAdapter shareListRecyclerAdapter;

    /**
     * Chooses which adapter the scroll listener counts, which layout onScrolled enables, what
     * onRefresh reloads, and how UPDATE_UI routes a result.
     */
    private boolean isSearching = false; //是否处于搜索状态

    /**
     * fillData makes it non-clickable and non-focusable so that touches reach the list, and
     * REFRSH_FAILD clears its background.
     */
    private View view_transparent;//透明的布局

    /**
     * Built on the first touch of the search box and shown again on later touches. Cancel
     * dismisses it and sets it to null, so the next touch builds fresh popup views.
     */
    private PopupWindow searchPop;//搜索pop
    private ListView lvSearch;//搜索到的结果显示
    private TextView tvSearchNothing;//未搜索到相关记录
    /**
     * Lives inside the search popup, so it stays null until searchPopwindow runs; onLoad checks
     * for that.
     */
    private SwipeRefreshLayout srlSearch;//下拉刷新，上拉加载
    private TextView tips; //分享界面的提示

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_tab_share_layout,
                container, false);
    }

    @Override
    public void initWidget() {
        // Binds the views, wires the listeners and receivers, hooks MainActivity's refresh
        // callback, and finally posts REFRSH_UI to load page 0.
        tips = (TextView) rootView.findViewById(R.id.share_fragment_tips);
        dividerLine = new RecyclerDividerLine(1);
        // The divider size is given in dp and converted to pixels for the screen with DensityUtil.
        dividerLine.setSize(DensityUtil.dip2px(mContext, 10));
        dividerLine.setColor(getActivity().getResources().getColor(R.color.share_bg_color));

        view_transparent = rootView
                .findViewById(R.id.view_transparent);
        shareSearchLayout = (FrameLayout) rootView.findViewById(R.id.share_search_titile_layout);
        newSharePushLayout = (FrameLayout) rootView.findViewById(R.id.tv_push_new_share_layout);
        iv_share_menu_notific_layout = (FrameLayout) rootView.findViewById(R.id.iv_share_menu_notific_layout);
        ll_share_search = (LinearLayout) rootView.findViewById(R.id.ll_share_search);//搜索框

        notingLayout = (LinearLayout) rootView.findViewById(R.id.nothing_page_layout);
        tv_nothing = (TextView) rootView
                .findViewById(R.id.tv_nothing);
        et_share_search = (EditText) rootView.findViewById(R.id.et_share_search);//搜索

        tv_cancel_search = (TextView) rootView.findViewById(R.id.tv_cancel_search);//取消

        popMeauView = (ImageView) rootView
                .findViewById(R.id.iv_share_menu);
        notificRedImage = (ImageView) rootView.findViewById(R.id.iv_share_menu_notific_message_red);
        tv_sharePoset = (TextView) rootView.findViewById(R.id.tv_share_post);
        tv_shareContacts = (TextView) rootView.findViewById(R.id.tv_share_contacts);
        tv_shareSubscribe = (TextView) rootView.findViewById(R.id.tv_share_subscribe);
        shareListView = (ListView) rootView.findViewById(R.id.xlv_msg_share);
        // Pulling either refresh layout calls onRefresh on this fragment.
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.xlv_msg_share_SwipeRefreshLayout);
        swipeRefreshLayoutEmptyView = (SwipeRefreshLayout) rootView.findViewById(R.id.xlv_msg_share_Empty_SwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Safe to reach more than once, because initReceiver unregisters any receivers it made
        // earlier before registering new ones.
        initReceiver();//广播
        newSharePushLayout.setOnClickListener(this);   // 推送新案例,刷新
        recyclerView = (RecyclerView) rootView
                .findViewById(R.id.xlv_msg_share_recycler_view);
        mLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // The same listener is also added to the search RecyclerView, so its methods branch on
        // isSearching.
        recyclerView.addOnScrollListener(recyclerScrollListener);
        swipeRefreshLayout.setColor(android.R.color.holo_green_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayoutEmptyView.setColor(android.R.color.holo_green_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefreshLayoutEmptyView.setOnRefreshListener(this);
        popMeauView.setOnClickListener(this);
        tv_sharePoset.setOnClickListener(this);
        tv_shareContacts.setOnClickListener(this);
        tv_shareSubscribe.setOnClickListener(this);

        et_share_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Handled on every ACTION_DOWN, not only the first one, so each touch of the box
                // re-enters search mode and empties the old hits.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //点中才显示窗口

                        // The first touch builds the popup, which also shows it; later touches
                        // reuse the existing popup until cancel discards it.
                        if (searchPop == null) {
                            searchPopwindow();
                        } else {
                            searchPop.showAsDropDown(shareSearchLayout);
                        }

                        et_share_search.setHint("输入关键字搜索");
                        showSoft(et_share_search);
                        // Old hits are dropped with their adapter so a new search does not start
                        // with the previous results still drawn.
                        if (searchCaseBeans != null && searchRecyclerAdapter != null) {
                            searchRecyclerAdapter.clearCaseBeans();
                        }
                        isSearching = true;
                        tv_cancel_search.setVisibility(View.VISIBLE);
                        popMeauView.setVisibility(View.GONE);
                        tv_cancel_search.setOnClickListener(ShareFragment.this);
                        break;
                }
                // Returning false lets the EditText still take focus and place the cursor.
                return false;
            }
        });

        et_share_search.setCursorVisible(true);

        et_share_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Clearing the query restores the prompt in the popup. tvSearchNothing is null
                // until the first popup exists, so typing before then changes nothing.
                if (TextUtils.isEmpty(s) && tvSearchNothing != null) {

                    tvSearchNothing.setText("输入关键字,进行搜索...");

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_share_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's search key restarts the search at page 0 with updateStyle 0. An
                // empty query sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchRecyclerAdapter != null) {
                        searchRecyclerAdapter.notifyDataSetChanged();
                    }
                    searchPageNum = 0;
                    updateStyle = 0;//下拉刷新
                    if (!TextUtils.isEmpty(et_share_search.getText().toString()))
                        getSearchCaseList(et_share_search.getText().toString(), getUserToken(),
                                searchPageNum, getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                                getLocationBean() == null ? "" : getLocationBean().getLatitude());
                }

                // Not consuming the action leaves the editor's default handling in place.
                return false;
            }
        });

        // The cast requires the fragment to be hosted by MainActivity, which can ask this page to
        // reload through refreshPage.
        MainActivity main = (MainActivity) getActivity();
        main.setRefreshListener(new BaseActivity.IRefreshInterface() {

            @Override
            public void refreshPage() {
                // 提交数据,清除缓存数据

                handler.sendEmptyMessage(REFRSH_UI);


            }
        });

        // 获取网络数据
        handler.sendEmptyMessage(REFRSH_UI);

    }


    /**
     * 初始化广播接收器
     */
    private void initReceiver() {

        // Unregistering first keeps a second call from leaving duplicate registrations, which
        // would deliver each broadcast twice.
        if (logoutReceiver != null) {
            mContext.unregisterReceiver(logoutReceiver);
        }
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
        logoutReceiver = new LogoutBroadcastReceiver();
        IntentFilter logoutFilter = new IntentFilter("login_out_action");
        mContext.registerReceiver(logoutReceiver, logoutFilter);

        // 注册接收发送成功后的广播
        receiver = new RefrshBroadcastReceiver();
        IntentFilter refrshFilter = new IntentFilter(
                "send_message_ok");
        mContext.registerReceiver(receiver, refrshFilter);

        // 推送新的案例
        IntentFilter newMessageFilter = new IntentFilter(
                "push_case_action");
        // The same receiver object takes a second filter; the single unregisterReceiver call in
        // onFragDestory removes both registrations.
        mContext.registerReceiver(receiver, newMessageFilter);
    }

    /**
     * 退出登录广播接收器
     *
     */
    private class LogoutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A logout reloads page 0 as a refresh, with the token getUserToken now returns, and
            // unlike REFRSH_UI it shows no progress dialog.
            if ("login_out_action".equals(action)) {

                updateStyle = 0;//下拉刷新
                pageNum = 0;
                searchPageNum = 0;
                getCaseList(getUserToken(), pageNum, getLocationBean() == null ? "" : getLocationBean()
                        .getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude());


            }

        }
    }

    /**
     * 刷新广播接收器
     *
     */
    private class RefrshBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 发送成功
            if ("send_message_ok".equals(action)) {
                handler.sendEmptyMessage(REFRSH_UI);

            } else if ("push_case_action".equals(action)) {
                // Only the listed action values change the screen; any other value, or a missing
                // extra, is ignored.
                String actiontype = intent.getStringExtra("action");
                if ("20102".equals(actiontype)
                        || "20103".equals(actiontype)
                        || "20104".equals(actiontype)
                        || "20105".equals(actiontype)) {
                    notificRedImage.setVisibility(View.VISIBLE);
                } else if ("21301".equals(actiontype)) {
                    newSharePushLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Message codes for the handler below. REFRSH_UI must stay 0 because ShareListRecyclerAdapter,
     * given this handler through setHandler, sends the literal 0.
     */
    private static final int UPDATE_UI = 1;
    private static final int FINISH_REFRESH = 2;
    private static final int REFRSH_UI = 0;
    /**
     * Sent only for search requests that return no hits for a first page (updateStyle -1 or 0).
     */
    private static final int REFRSH_FAILD = 3;//搜索没有结果
    private static final int USER_LOGIN_INVALID = 4;//账号过期
    private static final int REFRESH_ERROR = 8;
    private static final int UPDATE_ERROR = 9;
    /**
     * A no-argument Handler takes the Looper of the thread that constructs the fragment. All list
     * and view changes from network results happen here, on that thread, in the order the messages
     * arrive.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case REFRSH_UI:
                    updateStyle = 0;
                    pageNum = 0;
                    searchPageNum = 0;
                    // Shows the dialog that UPDATE_UI, USER_LOGIN_INVALID and the error cases
                    // dismiss.
                    customProgressDialog.show();
                    getCaseList(getUserToken(), pageNum, getLocationBean() == null ? "" : getLocationBean()
                            .getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude());
                    break;
                case UPDATE_UI:// 加载界面
                    customProgressDialog.dismiss();

                    // arg1 is 1 for case-list results and 0 for search results (the empty search
                    // messages also carry 0). A case-list result that arrives while searching
                    // therefore still goes to fillData.
                    if (isSearching && msg.arg1 == 0) {//刷新搜索界面
                        if (msg.obj != null) {
                            // Only a search page load carries its list in obj. Replacing loads
                            // already set searchCaseBeans in the callback, so obj is null and
                            // nothing is added.
                            searchCaseBeans.addAll((List<CaseBean>) msg.obj);
                        }
                        fillSearchData();
                    } else {//刷新分享列表
                        // The tip is shown only once, because the flag is stored in
                        // configSpManager the first time; a tap hides it.
                        if (!ZenmetroApplication.configSpManager
                                .getBoolean("shareFragmentTip")) {
                            tips.setVisibility(View.VISIBLE);
                            ZenmetroApplication.configSpManager.putBoolean(
                                    "shareFragmentTip", true);
                            tips.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tips.setVisibility(View.GONE);
                                }
                            });
                        }
                        // Appends a loaded page. Replacing case-list loads send no obj, having
                        // already set caseBeans.
                        if (msg.arg1 == 1 && msg.obj != null) {
                            caseBeans.addAll((List<CaseBean>) msg.obj);
                        }
                        fillData();
                    }

                    break;

                case FINISH_REFRESH:// 结束刷新
                    // The page counter was already stepped back in the callback, so a later scroll
                    // asks for the same page again.
                    Toast.makeText(mContext, "没有更多记录了", Toast.LENGTH_SHORT)
                            .show();

                    onLoad();
                    break;

                case REFRSH_FAILD://搜索未找到相关记录
                    onLoad();
                    if (isSearching) {
                        // In search mode, the popup's message replaces its result list; otherwise
                        // the main screen switches to the empty layout.
                        setVisibility(true, false);
                        tvSearchNothing.setText("没有找到相关结果");
                    } else {
                        swipeRefreshLayoutEmptyView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        tv_nothing.setText("没有找到相关结果");

                        view_transparent.setBackgroundColor(Color.TRANSPARENT);

                    }
                    break;
                case USER_LOGIN_INVALID:

                    // Sent when the server's resultId is 1010. It opens the login screen and
                    // broadcasts clear_token for other receivers to handle.
                    onLoad();
                    customProgressDialog.dismiss();
                    Toast.makeText(mContext, "账号在其他地方登陆，请重新登录~~",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    // 发送广播
                    Intent clearTokenIntent = new Intent("clear_token");
                    mContext.sendBroadcast(clearTokenIntent);
                    break;
                // REFRESH_ERROR carries the server's resultMsg and UPDATE_ERROR a fixed text, so
                // msg.obj is never null here. Both show the empty layout with a retry text.
                case REFRESH_ERROR:
                case UPDATE_ERROR:
                    onLoad();
                    customProgressDialog.dismiss();
                    swipeRefreshLayoutEmptyView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                    tv_nothing.setText("网络不给力，稍后重试~~");
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                default:
                    break;
            }

        }

    };

    /**
     * 初始化案例数据
     */
    private void fillData() {
        // Applies caseBeans to the main list according to updateStyle: -1 needs service as well as
        // data, 0 clears and refills the adapter, and 1 notifies it after an append.
        onLoad();
        if (updateStyle == -1) {
            if (caseBeans != null && caseBeans.size() > 0 && service != null) {
                swipeRefreshLayoutEmptyView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);

                // Moves touch and focus off the transparent overlay and onto the list, so the list
                // can be tapped and scrolled.
                view_transparent.setClickable(false);
                view_transparent.setFocusable(false);
                view_transparent.setFocusableInTouchMode(false);
                swipeRefreshLayout.setClickable(true);
                swipeRefreshLayout.setFocusable(true);
                swipeRefreshLayout.setFocusableInTouchMode(true);
                swipeRefreshLayout.requestFocus();
                swipeRefreshLayout.requestFocusFromTouch();
                // The adapter is created once and reused; later loads give it the new list and
                // notify it.
                if (shareListRecyclerAdapter == null) {
                    if (caseBeans != null && caseBeans.size() > 0) {
                        shareListRecyclerAdapter = new ShareListRecyclerAdapter(null, null, mContext, caseBeans, service, getLocationBean(),
                                "main_share_list_action");
                    }
                    shareListRecyclerAdapter.setHandler(handler);
                    recyclerView.setAdapter(shareListRecyclerAdapter);
                } else {
                    shareListRecyclerAdapter.clearCaseBeans();
                    shareListRecyclerAdapter.setCaseBeans(caseBeans);
                }

                shareListRecyclerAdapter.notifyDataSetChanged();

            } else {
                swipeRefreshLayout.setVisibility(View.GONE);
                swipeRefreshLayoutEmptyView.setVisibility(View.VISIBLE);
                tv_nothing.setText("暂无您想看的帖子");
            }
            // Each branch clears isLoading, even when the result was empty, so that load-more can
            // fire again.
            isLoading = false;
        } else {
            if (updateStyle == 0) {
                if (caseBeans != null && caseBeans.size() > 0) {
                    swipeRefreshLayoutEmptyView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    view_transparent.setClickable(false);
                    view_transparent.setFocusable(false);
                    view_transparent.setFocusableInTouchMode(false);
                    swipeRefreshLayout.setClickable(true);
                    swipeRefreshLayout.setFocusable(true);
                    swipeRefreshLayout.setFocusableInTouchMode(true);
                    swipeRefreshLayout.requestFocus();
                    swipeRefreshLayout.requestFocusFromTouch();

                    // The adapter is created once and reused. A refresh clears it and hands it the
                    // new caseBeans.
                    if (shareListRecyclerAdapter != null) {
                        shareListRecyclerAdapter.clearCaseBeans();
                        if (caseBeans != null && caseBeans.size() > 0) {
                            shareListRecyclerAdapter.setCaseBeans(caseBeans);

                        }
                        shareListRecyclerAdapter.notifyDataSetChanged();
                    } else {
                        shareListRecyclerAdapter = new ShareListRecyclerAdapter(null, null, mContext, caseBeans, service, getLocationBean(),
                                "main_share_list_action");
                        shareListRecyclerAdapter.setHandler(handler);
                        recyclerView.setAdapter(shareListRecyclerAdapter);
                        shareListRecyclerAdapter.notifyDataSetChanged();
                    }

                    // Set again on every refresh. The adapter calls getToken when it needs a
                    // login, which opens LoginActivity through the activity with request code 2 so
                    // that a successful login reloads the list.
                    shareListRecyclerAdapter.loginSuccess(new ShareListRecyclerAdapter.ILoginSuccess() {

                        @Override
                        public void getToken() {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.setAction("share_fragment_to_this_action");
                            getActivity().startActivityForResult(intent, 2);

                        }

                    });

                } else {
                    swipeRefreshLayout.setVisibility(View.GONE);
                    swipeRefreshLayoutEmptyView.setVisibility(View.VISIBLE);
                    tv_nothing.setText("暂无您想看的帖子");
                }

                isLoading = false;
            } else if (updateStyle == 1) {
                // By this point UPDATE_UI has already appended the page to caseBeans, so the
                // adapter is given the extended list.
                if (shareListRecyclerAdapter != null) {
                    if (caseBeans != null && caseBeans.size() > 0) {
                        shareListRecyclerAdapter.setCaseBeans(caseBeans);

                    }
                    shareListRecyclerAdapter.notifyDataSetChanged();

                }
                isLoading = false;
            }
        }
        if (shareListRecyclerAdapter != null) {
            // Sets the same list action that the constructor receives, after every fill.
            shareListRecyclerAdapter.setListAction("main_share_list_action");
        }
    }

    private boolean isLoading = false;


    /**
     * 搜索加载数据
     */
    private void fillSearchData() {
        onLoad();
        // Hides the keyboard, then applies searchCaseBeans to the popup list by updateStyle, in
        // the same way fillData does for the main list.
        hintSoft(mContext, et_share_search);
        if (updateStyle == -1) {
            if (searchCaseBeans != null && searchCaseBeans.size() > 0 && service != null) {
                setVisibility(false, true);
                // For -1 the search adapter is discarded and always rebuilt from searchCaseBeans.
                searchRecyclerAdapter = null;
                if (searchRecyclerAdapter == null) {
                    if (searchCaseBeans != null && searchCaseBeans.size() > 0) {
                        searchRecyclerAdapter = new ShareListRecyclerAdapter(null, null, mContext, searchCaseBeans, service, getLocationBean(),
                                "main_share_list_action");
                    }
                    searchRecyclerAdapter.setHandler(handler);
                    searchRecyclerView.setAdapter(searchRecyclerAdapter);

                }

                searchRecyclerAdapter.notifyDataSetChanged();

            } else {

                setVisibility(true, false);
                tvSearchNothing.setText("没有搜索结果");

            }
            isLoading = false;
        } else if (updateStyle == 0) {
            if (searchCaseBeans != null && searchCaseBeans.size() > 0) {
                setVisibility(false, true);
                if (searchRecyclerAdapter != null) {
                    searchRecyclerAdapter.clearCaseBeans();
                    if (searchCaseBeans != null && searchCaseBeans.size() > 0) {
                        searchRecyclerAdapter.setCaseBeans(searchCaseBeans);

                    }

                } else {
                    searchRecyclerAdapter = new ShareListRecyclerAdapter(null, null, mContext, searchCaseBeans, service, getLocationBean(),
                            "main_share_list_action");
                    searchRecyclerAdapter.setHandler(handler);
                }
                // Reattached on every refresh: a cancel followed by a new touch builds a new
                // searchRecyclerView, while searchRecyclerAdapter keeps the adapter object, and
                // only this step links the two again.
                searchRecyclerView.setAdapter(searchRecyclerAdapter);

                searchRecyclerAdapter.notifyDataSetChanged();

            } else {
                setVisibility(true, false);
                tvSearchNothing.setText("暂无您想看的帖子");
            }

            isLoading = false;
        } else if (updateStyle == 1) {
            // A page load keeps the result list visible and only notifies the adapter of the
            // appended hits.
            setVisibility(false, true);

            if (searchRecyclerAdapter != null) {
                if (searchCaseBeans != null && searchCaseBeans.size() > 0) {
                    searchRecyclerAdapter.setCaseBeans(searchCaseBeans);

                }
                searchRecyclerAdapter.notifyDataSetChanged();

            }
            isLoading = false;
        }
        if (searchRecyclerAdapter != null) {
            searchRecyclerAdapter.setListAction("main_share_list_action");
        }
    }


    RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            super.onScrollStateChanged(recyclerView, scrollState);

            // Any change of scroll state, including the start of a drag, hides the keyboard.
            hintSoft(getActivity(), et_share_search);

            // Load-more fires when the last visible position is the final item (20 items with
            // position 19 visible), the list has stopped (SCROLL_STATE_IDLE) and no load is
            // pending. isLoading is set here and cleared when fillData or fillSearchData applies
            // the result. An empty list, such as the hits a touch on the search box empties, has
            // no last item and loads nothing.
            int totalItemCount = 0;
            // Reads the layout manager of the RecyclerView that actually scrolled, because one
            // listener serves both the main and the search list.
            mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (!isSearching) {
                if (shareListRecyclerAdapter != null) {
                    totalItemCount = shareListRecyclerAdapter.getItemCount();
                }
            } else {

                if (searchRecyclerAdapter != null) {
                    totalItemCount = searchRecyclerAdapter.getItemCount();
                }
            }

            // 滑到最后一项并停止滚动时加载下一页
            if (!isLoading && totalItemCount > 0 && totalItemCount == mLayoutManager.findLastVisibleItemPosition() + 1) {
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {

                    // isLoading is set before the request is sent, and the page number is
                    // pre-incremented, so page 1 is the first extra page after page 0.
                    isLoading = true;
                    updateStyle = 1;

                    if (!isSearching) {
                        getCaseList(getUserToken(), ++pageNum, getLocationBean() == null ? "" : getLocationBean()
                                .getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude());

                    } else {
                        if (!TextUtils.isEmpty(et_share_search.getText().toString()))
                            getSearchCaseList(et_share_search.getText().toString(), getUserToken(),
                                    ++searchPageNum, getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                                    getLocationBean() == null ? "" : getLocationBean().getLatitude());
                    }

                }
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Pull-to-refresh is allowed only when the first laid-out child starts at or below the
            // list top. Example: a top of -40 px means the list is scrolled, so the pull is
            // disabled; an empty list counts as 0, so the pull stays enabled.
            super.onScrolled(recyclerView, dx, dy);
            // 第一个子项的顶部位置,列表在顶部时才允许下拉刷新
            int topRowVerticalPosition;

            if (recyclerView == null || recyclerView.getChildCount() == 0) {
                topRowVerticalPosition = 0;
            } else {
                View firstlyListedChild = recyclerView.getChildAt(0);
                topRowVerticalPosition = firstlyListedChild.getTop();
            }

            if (isSearching) {
                srlSearch.setEnabled(topRowVerticalPosition >= 0);
            } else {
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

            }
        }
    };

    /**
     * 结束刷新和加载状态
     */
    private void onLoad() {

        // Ends both the load-more and the refresh spinners on all layouts. srlSearch is skipped
        // until the search popup has been built.
        swipeRefreshLayout.setLoading(false);
        swipeRefreshLayoutEmptyView.setLoading(false);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayoutEmptyView.setRefreshing(false);
        if (srlSearch != null) {
            srlSearch.setLoading(false);
            srlSearch.setRefreshing(false);
        }
    }

    /**
     * 获取案例列表
     */
    private void getCaseList(String token, int page_num, final String lng, final String lat) {

        // Requests one page for the token and location. Missing coordinates are sent as empty
        // strings by every caller.
        getNetworkClient().requestPHP(new ShareFragmentProtocol("appv3.service.example", "mobile/v3.0/doctor/homedynamic", token,
                page_num, lng, lat), new RequestCallBack() {

            @Override
            public void success(BaseResponse baseResponse) {
                ShareFragmentResponse response = (ShareFragmentResponse) baseResponse;

                String code = response.getStatusData().resultId;

                // resultId 0 means success and 1010 an expired login; any other value posts
                // REFRESH_ERROR with the server's message.
                if (code.equals("0")) {

                    if (updateStyle == -1) {
                        // The shown list is emptied by fillData on the main thread, where the
                        // adapter is given the new list.
                        caseBeans = response.getCaseList();

                        handler.obtainMessage(UPDATE_UI, 1, 0).sendToTarget();
                    } else if (updateStyle == 0) {
                        // The shown list is emptied by fillData on the main thread, with the
                        // adapter told at once.
                        caseBeans = response.getCaseList();

                        handler.obtainMessage(UPDATE_UI, 1, 0).sendToTarget();
                    } else if (updateStyle == 1) {
                        // An empty page ends load-more and steps pageNum back to the last page
                        // that had data.
                        if (response.getCaseList().size() == 0) {
                            --pageNum;
                            handler.sendEmptyMessage(FINISH_REFRESH);
                        } else {
                            // The page is appended on the main thread; appending needs caseBeans
                            // to have been set by an earlier -1 or 0 load.
                            handler.obtainMessage(UPDATE_UI, 1, 0, response.getCaseList()).sendToTarget();
                        }
                    }
                } else if (code.equals("1010")) {
                    handler.sendEmptyMessage(USER_LOGIN_INVALID);
                } else {
                    AppLog.w(response.getStatusData().resultId + response.getStatusData().resultMsg);
                    Message msg = Message.obtain();
                    msg.what = REFRESH_ERROR;
                    msg.obj = response.getStatusData().resultMsg;
                    handler.sendMessage(msg);
                }

            }


            @Override
            public void faild(int errorCode, String errorMsg) {
                // A transport failure is logged and shown with a fixed message, and the empty
                // layout offers a retry.
                AppLog.e(errorCode + errorMsg);
                Message msg = Message.obtain();
                msg.what = UPDATE_ERROR;
                msg.obj = "哎呀,系统开小差了...";
                handler.sendMessage(msg);


            }
        });
    }

    /**
     * 获取搜索案例列表
     */
    private void getSearchCaseList(String keysWord, String token, int page_num, final String lng, final String lat) {

        // Same protocol flow as getCaseList, but for a keyword. Here an empty first page
        // (updateStyle -1 or 0) is also treated as "no results".
        getNetworkClient().requestPHP(new ShareSearchProtocol("appv3.service.example", "mobile/v3.0/doctor/feedsearch", keysWord, token,
                page_num, lng, lat), new RequestCallBack() {

            @Override
            public void success(BaseResponse baseResponse) {
                ShareFragmentResponse response = (ShareFragmentResponse) baseResponse;

                String code = response.getStatusData().resultId;

                if (code.equals("0")) {

                    if (updateStyle == -1) {

                        // The step back can make searchPageNum -1, but every new search or refresh
                        // sets it to 0 before its request.
                        if (response.getCaseList().size() == 0) {
                            --searchPageNum;
                            handler.sendEmptyMessage(REFRSH_FAILD);
                        } else {
                            // The shown list is left to its adapter; fillSearchData replaces the
                            // adapter on the main thread.
                            searchCaseBeans = response.getCaseList();
                            handler.sendEmptyMessage(UPDATE_UI);
                        }

                    } else if (updateStyle == 0) {
                        //无搜索结果
                        if (response.getCaseList().size() == 0) {
                            --searchPageNum;
                            handler.sendEmptyMessage(REFRSH_FAILD);
                        } else {
                            // Emptied with its adapter by fillSearchData on the main thread.
                            searchCaseBeans = response.getCaseList();
                            handler.sendEmptyMessage(UPDATE_UI);
                        }
                    } else if (updateStyle == 1) {
                        if (response.getCaseList().size() == 0) {
                            --searchPageNum;
                            handler.sendEmptyMessage(FINISH_REFRESH);
                        } else {
                            // The page is appended on the main thread, where the adapter reads it.
                            handler.obtainMessage(UPDATE_UI, 0, 0, response.getCaseList()).sendToTarget();
                        }
                    }
                } else if (code.equals("1010")) {
                    handler.sendEmptyMessage(USER_LOGIN_INVALID);
                } else {
                    AppLog.w(response.getStatusData().resultId + response.getStatusData().resultMsg);
                    Message msg = Message.obtain();
                    msg.what = REFRESH_ERROR;
                    msg.obj = response.getStatusData().resultMsg;
                    handler.sendMessage(msg);
                }

            }


            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
                Message msg = Message.obtain();
                msg.what = UPDATE_ERROR;
                msg.obj = "哎呀,系统开小差了...";
                handler.sendMessage(msg);


            }
        });
    }

    private LinearLayout ll_share_search;//搜索框
    private FrameLayout shareSearchLayout;//搜索框

    private LinearLayout notingLayout;
    /**
     * Page counter for the search, handled like pageNum. It is reset to 0 by every refresh, logout
     * and search submit.
     */
    private int searchPageNum;

    @Override
    public void onFragPause() {
        // Ends the analytics page timing that onFragResume starts under the same name.
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory() {

        // Setting the fields to null keeps a later initReceiver from unregistering receivers that
        // are already gone.
        if (logoutReceiver != null) {
            mContext.unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
        // Empties the lists in place, which the adapters were built with.
        if (caseBeans != null) {
            caseBeans.clear();
        }
        if (searchCaseBeans != null) {
            searchCaseBeans.clear();
        }
    }

    private PopupWindow popupWindow;
    private RelativeLayout notifiLayout;

    public void showPopWindow(View v) {

        // Builds a fresh menu popup on every call, a quarter of the screen wide, for example 270
        // px on a 1080 px screen.
        View layout = LayoutInflater.from(mContext)
                .inflate(R.layout.share_title_mean_popwindow_layout, null);

        shareMsgLayout = (LinearLayout) layout
                .findViewById(R.id.pop_share_msg_layout); // 交流信息
        contactsLayout = (LinearLayout) layout
                .findViewById(R.id.pop_contacts_layout); // 我的圈子
        customizeLayout = (LinearLayout) layout
                .findViewById(R.id.pop_customize_layout); // 我的定制

        notifiLayout = (RelativeLayout) layout
                .findViewById(R.id.pop_notifiaction_layout);    //通知
        shareMsgLayout.setOnClickListener(this);
        contactsLayout.setOnClickListener(this);
        customizeLayout.setOnClickListener(this);
        notifiLayout.setOnClickListener(this);

        int mScreenWidth = getActivity().getWindowManager()
                .getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽度

        popupWindow = new PopupWindow(layout, mScreenWidth / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside, together with a background drawable, lets a tap
        // outside or Back dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // The x offset of a full screen width pushes the popup to the right edge; PopupWindow
        // keeps it on screen by default.
        popupWindow.showAsDropDown(shareSearchLayout, mScreenWidth, 0);
    }

    private LinearLayout shareMsgLayout; // 分享
    private LinearLayout contactsLayout;
    private LinearLayout customizeLayout;


    @Override
    public void widgetClick(View v) {
        // Post, contacts, subscribe and the menu icon require a login. Without one they open
        // LoginActivity through the activity with request code 2, and a successful login reloads
        // the list.
        switch (v.getId()) {

            case R.id.tv_share_post://发布
                if (!isLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getActivity().startActivityForResult(intent, 2);
                } else {
                    Intent shareCase = new Intent(mContext, ShareArticleActivity.class);
                    shareCase.setAction("share_send_message_to_this_action");
                    // Started from the fragment with request code 0, a code onActivityResult does
                    // not reload on.
                    startActivityForResult(shareCase, 0);
                }
                break;
            case R.id.tv_share_contacts://联系人
                if (!isLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getActivity().startActivityForResult(intent, 2);
                } else {
                    Intent contactsIntent = new Intent(mContext, ContactsActivity.class);
                    contactsIntent.setAction("main_contact_to_this");
                    startActivity(contactsIntent);
                }
                break;
            case R.id.tv_share_subscribe://订阅
                if (!isLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getActivity().startActivityForResult(intent, 2);
                } else {
                    Intent subscibe = new Intent(mContext, AubscibeTagActivity.class);
                    subscibe.setAction(SHARE_FRAGMENT_SUBSCIBE);
                    startActivity(subscibe);
                }
                break;
            case R.id.tv_push_new_share_layout://最新分享
                // Shows the spinner at once, because onRefresh only reloads after its one-second
                // delay.
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
                newSharePushLayout.setVisibility(View.GONE);
                break;
            case R.id.nothing_page_layout://重新加载
                onRefresh();
                break;
            case R.id.iv_share_menu:

                if (!isLogin()) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getActivity().startActivityForResult(intent, 2);

                } else {
                    Intent dynamicIntent = new Intent(mContext, DynamicNotificationActivity.class);
                    startActivity(dynamicIntent);
                    notificRedImage.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_cancel_search://搜索取消

                // isSearching is cleared first, so that scrolling and refreshing act on the main
                // list again.
                isSearching = false;
                if (searchCaseBeans != null && searchRecyclerAdapter != null) {
                    searchRecyclerAdapter.clearCaseBeans();
                }

                tv_cancel_search.setVisibility(View.GONE);
                popMeauView.setVisibility(View.VISIBLE);
                iv_share_menu_notific_layout.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
                // searchPop is not null here: the cancel view gets its listener only in the touch
                // handler, after the popup exists.
                if (searchPop.isShowing()) {
                    searchPop.dismiss();
                }

                // Dropping the popup makes the next touch of the search box rebuild it with empty
                // views.
                searchPop = null;

                et_share_search.setText("");

                et_share_search.setHint("你想看什么?");
                ((MainActivity) mContext).hintSoft(mContext, et_share_search);
                // Hands the main adapter caseBeans again, so the list reflects any changes made to
                // caseBeans while searching.
                if (shareListRecyclerAdapter != null && caseBeans != null) {

                    shareListRecyclerAdapter.setCaseBeans(caseBeans);

                    shareListRecyclerAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.pop_notifiaction_layout://通知
                Toast.makeText(mContext, "通知", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // Any audio playing in service is stopped before the detail screen opens.
            // RemoteException comes from the cross-process call and is only logged.
            if (service.isPlaying()) {
                service.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The clicked row's item is cast to CaseBean and passed to CaseDetailActivity as the
        // "case" extra.
        CaseBean caseBean = (CaseBean) parent.getItemAtPosition(position);

        Intent intent = new Intent(mContext, CaseDetailActivity.class);
        intent.putExtra("case", caseBean);
        mContext.startActivity(intent);

    }


    // 页面恢复时调用的方法

    @Override
    public void onFragResume() {

        // Starts the analytics page timing that onFragPause ends.
        MobclickAgent.onPageStart("SplashScreen");

    }

    /**
     * 获取当前界面的信息。界面用的是startActivityForResult,返回的结果
     *
     * @param stringExtra
     */
    public void getResultData(String stringExtra) {

        // Only "OK" triggers a reload. It uses updateStyle -1 and resets pageNum to 0; searchPageNum
        // is left as it is.
        if ("OK".equals(stringExtra)) {

            // Reloads page 0 with updateStyle -1, so fillData rebuilds or refreshes the adapter
            // only when service is set.
            updateStyle = -1;
            pageNum = 0;
            getCaseList(getUserToken(), pageNum, getLocationBean() == null ? "" : getLocationBean()
                    .getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude());


        }
    }

    @Override
    public void onRefresh() {

        // Waits 1000 ms on the handler's thread before reloading, so a pull shows the spinner for
        // at least that long. It then loads page 0 of the search or of the main list, depending on
        // isSearching at that moment.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // A refresh also hides the new-share banner, since page 0 will include the new
                // cases.
                newSharePushLayout.setVisibility(View.GONE);
                updateStyle = 0;
                pageNum = 0;
                searchPageNum = 0;
                if (isSearching) {

                    getSearchCaseList(et_share_search.getText().toString(), getUserToken(),
                            searchPageNum, getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                            getLocationBean() == null ? "" : getLocationBean().getLatitude());
                } else {
                    getCaseList(getUserToken(), pageNum, getLocationBean() == null ? "" : getLocationBean()
                            .getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude());

                }
            }
        }, 1000);

    }

    private void searchPopwindow() {

        //搜索未显示页面

        iv_share_menu_notific_layout.setVisibility(View.GONE);

        // Builds the search popup and its views, which replace any views from an earlier popup.
        View v = View.inflate(mContext, R.layout.share_search_pop, null);
        srlSearch = (SwipeRefreshLayout) v.findViewById(R.id.srl_search);
        lvSearch = (ListView) v.findViewById(R.id.lv_search);
        searchRecyclerView = (RecyclerView) v.findViewById(R.id.lv_search_recycler_view);

        mLayoutManager = new LinearLayoutManager(searchRecyclerView.getContext());
        searchRecyclerView.setLayoutManager(mLayoutManager);
        // The shared scroll listener gives the search list the same load-more and pull rules as
        // the main list.
        searchRecyclerView.addOnScrollListener(recyclerScrollListener);
        tvSearchNothing = (TextView) v.findViewById(R.id.tv_search_nothing);
        srlSearch.setColor(android.R.color.holo_green_dark,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        srlSearch.setOnRefreshListener(this);

        // The popup starts by showing the prompt and hiding the empty result list.
        setVisibility(true, false);
        tvSearchNothing.setText("输入关键字,进行搜索...");
        // -1 is MATCH_PARENT, so the popup fills the width and height below the search bar.
        searchPop = new PopupWindow(v, -1, -1);
        searchPop.setOutsideTouchable(false);
        searchPop.setBackgroundDrawable(new BitmapDrawable());
        searchPop.showAsDropDown(shareSearchLayout);
        // The soft input settings let the keyboard open over the popup and resize it.
        searchPop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        searchPop.setAnimationStyle(R.style.view_animation);
        searchPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // update applies the settings made after showAsDropDown to the popup that is already
        // showing.
        searchPop.update();
    }

    /**
     * Switches between the message and the result list inside the popup. Both views exist only
     * after searchPopwindow has run.
     */
    private void setVisibility(boolean isNothing, boolean isSearchRefresh) {
        tvSearchNothing.setVisibility(isNothing ? View.VISIBLE : View.GONE);
        srlSearch.setVisibility(isSearchRefresh ? View.VISIBLE : View.GONE);
    }

    public void stopAudio(ImageView iv) {
        // Resets the given image view to the play icon.
        iv.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
    }


    public void refresh() {

        // Does nothing before initWidget has bound the views; otherwise it scrolls to the top,
        // shows the spinner and refreshes.
        if (swipeRefreshLayout != null) {
            recyclerView.scrollToPosition(0);
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }
}
