/*
 * Shows a hospital profile page, either as the signed-in user's own centre or as another
 * hospital's page depending on isMe, with a header, a four-item menu and a content area. Each menu
 * row goes through setFragmentSelected and switchContent, which hide the current child fragment
 * and then add or show the chosen one in the same container. Network callbacks, the host
 * activity's refresh hook and the info-changed broadcast post integer codes to the shared handler,
 * which redraws the header, shows toasts or sends the user to login. initWidget reads every view
 * from rootView, so setContentLayout must have run first.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.MoreActivity;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.utils.AddOrCancleReqUtil;
import com.zenmetro.doctor.c1x.procotol.MyFragmentHosProtocol;
import com.zenmetro.doctor.c1x.procotol.ShareProtocol;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.procotol.response.PraiseResponse;
import com.zenmetro.doctor.c1x.procotol.response.ShareResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

/**
 * The lint suppression allows the four-argument constructor. The values passed there live only in
 * fields, not in the arguments bundle. An instance the framework rebuilds through the empty
 * constructor therefore starts with isMe false, an empty uid and a null hospital.
 */
@SuppressLint("ValidFragment")
public class MyFragmentHospital extends BaseFragment {
    /**
     * Handler message codes. Inside handleMessage they share one number space with the literal
     * codes 0, 1, 8, 9 and 12. They are unrelated to the menu indices below, even where the
     * numbers match, as with REPORT_FRAGMENT.
     */
    private static final int ACTION_PRAISE = 3;
    private static final int ACTION_SHARE = 4;
    private static final int SHIELD_CASE_SUCCESS = 5;

    /**
     * Id of the hospital being shown. It is passed to each child fragment and to the block
     * request.
     */
    private String uid = "";
    private RefrshBroadcastReceiver receiver;

    private Button back;
    private TextView title;
    private ImageView rightView;
    private FragmentManager fm;
    private LinearLayout unReadLayout;
    private FrameLayout ll_my_doc_info;// 主页按照身份展示布局

    private LinearLayout ll_my_doc_reputation_rank;// 名声排名布局

    private TextView tv_my_doc_reputation_rank;

    private TextView tv_collection_count;
    private TextView tv_praise_count;

    private LinearLayout ll_is_me;
    private TextView tv_praise_count_me;
    private TextView tv_collection_count_me;

    private LinearLayout ll_not_me;

    private ImageView praiseView, collectionView;
    private int praiseCount;
    private PraiseResponse pResponse;
    private ShareResponse sResponse;

    // 判断点赞状态
    private int if_like;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams lp;

    /**
     * Chooses between the own-centre layout and the visitor layout. It is also read again on every
     * redraw and by the broadcast receiver.
     */
    private boolean isMe;
    private int userType;

    private View showView = null;//操作菜单弹出

    //我的获取 二级菜单
    private RelativeLayout rl_my_introduce;
    private RelativeLayout rl_my_share;
    private RelativeLayout rl_my_circle;
    private RelativeLayout rl_my_report;
    private RelativeLayout rl_my_comment;

    private ImageView iv_my_introduce;
    private ImageView iv_my_share;
    private ImageView iv_my_circle;
    private ImageView iv_my_report;
    private ImageView iv_my_comment;

    private LinearLayout ll_my_menu;
    private LinearLayout ll_menu_parent;
    private LinearLayout ll_menu_new_parent;
    private LinearLayout ll_top_info_parent;
    private PopupWindow operationPop;

    /**
     * Menu indices accepted by setFragmentSelected, one for each selectable menu row.
     */
    private static final int INTRODUCE_FRAGMENT = 0;
    private static final int SHARE_FRAGMENT = 1;
    private static final int CIRCLE_FRAGMENT = 2;
    private static final int REPORT_FRAGMENT = 3;

    private Fragment introduceFragment;
    private Fragment myShareFragment;
    private Fragment hospitalDocFragment;
    private Fragment reportFragment;

    /**
     * fromFragment is the child currently visible in the container. mContent is the target of the
     * last switch that actually ran, and it stays null until the first switch to a different
     * fragment.
     */
    private Fragment fromFragment, mContent;

    private int meauLayoutTop;
    private HospitalBean hospital;
    private HospitalBean hos;
    private DoctorBean doc;

    /**
     * Optional "action" argument. It decides whether the unread marker is shown at startup and is
     * forwarded to MoreActivity.
     */
    private String action = "";


    public MyFragmentHospital() {

    }

    /**
     * Stores the setup values only. The child fragments that receive them are built later, in
     * initWidget.
     */
    public MyFragmentHospital(boolean isMe, String uid, int userType, HospitalBean hospitalBean) {
        this.isMe = isMe;
        this.uid = uid;
        this.userType = userType;
        this.hospital = hospitalBean;
    }

    // 当切换回此页面,隐藏了的fragment需要的处理
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the page is hidden, the analytics page is closed. When it is shown again, the
        // fragment broadcasts the info-changed action with userType 3. Its own receiver turns that
        // into handler code 0, so the header is redrawn each time the page reappears.
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragPause();
        } else {
            Intent intent = new Intent("add_edit_myinfo_ok");
            intent.putExtra("userType", 3);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused across view recreations, so the widget references
        // found in initWidget keep pointing at the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_tab_my_layout, null);
        }
        // Window attributes are captured only so showPopwindow can use their WRAP_CONTENT size
        // constant.
        lp = ((Activity) mContext).getWindow().getAttributes();
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent. The reused root is detached from its old container
        // before it is returned, otherwise attaching it again would fail.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void initWidget() {
        // The action argument is only read when an arguments bundle exists, so without one it
        // keeps its empty default.
        if (getArguments() != null) {
            action = getArguments().getString("action");
        }

        back = (Button) rootView.findViewById(R.id.base_activity_title_back);
        title = (TextView) rootView.findViewById(R.id.base_activity_title_text);
        rightView = (ImageView) rootView.findViewById(R.id.base_title_detail_more_iamge);
        unReadLayout = (LinearLayout) rootView.findViewById(R.id.base_title_detail_more_unread_layout);

        ll_my_doc_info = (FrameLayout) rootView.findViewById(R.id.ll_my_doc_info);
        ll_my_doc_reputation_rank = (LinearLayout) rootView.findViewById(R.id.ll_my_doc_reputation_rank);
        tv_my_doc_reputation_rank = (TextView) rootView.findViewById(R.id.tv_my_doc_reputation_rank);
        tv_collection_count = (TextView) rootView.findViewById(R.id.tv_collection_count);
        tv_praise_count = (TextView) rootView.findViewById(R.id.tv_praise_count);

        ll_is_me = (LinearLayout) rootView.findViewById(R.id.ll_is_me);
        tv_praise_count_me = (TextView) rootView.findViewById(R.id.tv_praise_count_me);
        tv_collection_count_me = (TextView) rootView.findViewById(R.id.tv_collection_count_me);


        ll_not_me = (LinearLayout) rootView.findViewById(R.id.ll_not_me);
        praiseView = (ImageView) rootView.findViewById(R.id.image_praise_image);
        collectionView = (ImageView) rootView.findViewById(R.id.image_collection_image);

        ll_menu_parent = (LinearLayout) rootView.findViewById(R.id.ll_menu_parent);
        ll_menu_new_parent = (LinearLayout) rootView.findViewById(R.id.top_meau_layout);
        ll_top_info_parent = (LinearLayout) rootView.findViewById(R.id.ll_top_info_layout);

        //我的
        ll_my_menu = (LinearLayout) rootView.findViewById(R.id.ll_my_menu);
        rl_my_introduce = (RelativeLayout) rootView.findViewById(R.id.rl_my_introduce);
        iv_my_introduce = (ImageView) rootView.findViewById(R.id.iv_my_introduce);
        rl_my_share = (RelativeLayout) rootView.findViewById(R.id.rl_my_share);
        iv_my_share = (ImageView) rootView.findViewById(R.id.iv_my_share);
        rl_my_circle = (RelativeLayout) rootView.findViewById(R.id.rl_my_circle);
        iv_my_circle = (ImageView) rootView.findViewById(R.id.iv_my_circle);
        rl_my_report = (RelativeLayout) rootView.findViewById(R.id.rl_my_report);
        iv_my_report = (ImageView) rootView.findViewById(R.id.iv_my_report);
        rl_my_comment = (RelativeLayout) rootView.findViewById(R.id.rl_my_comment);
        iv_my_comment = (ImageView) rootView.findViewById(R.id.iv_my_comment);

        // The comment row and its icon are always hidden, which leaves the four rows wired up in
        // setListener.
        rl_my_comment.setVisibility(View.GONE);
        iv_my_comment.setVisibility(View.GONE);

        ImageView view = (ImageView) rootView.findViewById(R.id.ll_top_info_imageview);
        // Alpha 200 out of 255 makes the header backdrop about 78 percent opaque.
        view.getBackground().setAlpha(200);


        // The child manager hosts the four content fragments inside fl_my_doc_content.
        fm = getChildFragmentManager();

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // Runs after every findViewById above, because initView writes to back, title and the
        // rank, me and not-me layouts.
        initView(isMe);

        // All four children are built up front. switchContent can then compare them by reference,
        // and isAdded tells whether one has been added yet.
        introduceFragment = new IntroducesFragment(isMe, uid, userType);
        myShareFragment = new MyShareFragment(isMe, uid, userType);
        hospitalDocFragment = new HospitalDocFragment(isMe, uid);
        reportFragment = new ReportFragment(isMe, uid, userType);

        initFragment();

        setListener();

        // One receiver instance is registered under three filters. The single unregister in
        // onDestroyView removes it from all three.
        receiver = new RefrshBroadcastReceiver();
        IntentFilter refrshFilter = new IntentFilter("add_edit_myinfo_ok");
        IntentFilter orderFilter = new IntentFilter("push_case_action");
        IntentFilter unReadFilter = new IntentFilter("cancle_set_unread_action");
        mContext.registerReceiver(receiver, refrshFilter);
        mContext.registerReceiver(receiver, orderFilter);
        mContext.registerReceiver(receiver, unReadFilter);

        // Only HosInfoActivity offers the refresh hook. Its refreshPage posts code 0, which
        // redraws the header from the current fields.
        if (getActivity() instanceof HosInfoActivity) {
            HosInfoActivity main = (HosInfoActivity) getActivity();
            main.setRefreshListener(new BaseActivity.IRefreshInterface() {

                @Override
                public void refreshPage() {
                    handler.sendEmptyMessage(0);
                }
            });
        }

        // When the page opens with one of these three action codes, the unread marker starts
        // visible. The receiver applies the same three codes to later pushes.
        if ("20201".equals(action)
                || "20301".equals(action)
                || "20302".equals(action)) {
            unReadLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The introduce fragment is added directly and pushed as the single back-stack entry. It then
     * becomes fromFragment, so the following setFragmentSelected call finds from and to equal and
     * adds nothing twice.
     */
    private void initFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_my_doc_content, introduceFragment, "introduceFragment");
        ft.addToBackStack("introduceFragment");
        ft.commitAllowingStateLoss();

        fromFragment = introduceFragment;
        setFragmentSelected(INTRODUCE_FRAGMENT);//初始化的时候显示介绍
    }

    /**
     * Trace: after initFragment, mContent is null and fromFragment is the introduce fragment.
     * Tapping share runs switchContent(introduce, share), which hides introduce, adds share and
     * sets mContent to share. Tapping introduce afterwards hides share and shows the already-added
     * introduce. Neither transaction goes on the back stack.
     */
    public void switchContent(Fragment from, Fragment to) {
        // This check skips a tap on the fragment already targeted. The from != to check skips the
        // initial call where both are the introduce fragment.
        if (mContent != to) {
            if (from != to) {
                mContent = to;
                fromFragment = to;
                FragmentTransaction transaction = fm.beginTransaction();
                if (!to.isAdded()) {    // 先判断是否被add过
                    transaction.hide(from).add(R.id.fl_my_doc_content, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support library's private child-manager field by reflection, so the next
            // attach builds a fresh child manager. A missing field or refused access surfaces as a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }


    // 初始化view
    private void initView(boolean isMe) {
        // Both branches show the more icon. Only the own-centre branch shows the reputation rank
        // and the me-counters, and only the visitor branch shows the back button and the not-me
        // layout.
        if (isMe) {
            back.setVisibility(View.GONE);
            title.setText("个人中心");
            rightView.setVisibility(View.VISIBLE);
            rightView.setImageResource(R.drawable.more);
            ll_my_doc_reputation_rank.setVisibility(View.VISIBLE);
            ll_is_me.setVisibility(View.VISIBLE);
            ll_not_me.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
            // The title stays unchanged until a hospital is available, for example when the empty
            // constructor was used.
            if (hospital != null) {
                title.setText(hospital.getHosName());
            }
            rightView.setVisibility(View.VISIBLE);
            rightView.setImageResource(R.drawable.more);
            ll_my_doc_reputation_rank.setVisibility(View.GONE);
            ll_is_me.setVisibility(View.GONE);
            ll_not_me.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fetches the hospital profile. Code "0" stores the returned hospital and posts 1 to redraw
     * the header. "1010" posts 12 to force re-login. Any other code posts 8 with the server
     * message. A transport failure posts 8 with a fixed text.
     */
    private void initDataByTa(final String rurl, final String token, String uid, final int userType, String act_type, int pageNum, String gps_lng, String gps_lat) {
        AppLog.i("MyFragmentHospital请求的hospital--------");
        getNetworkClient().requestPHP(new MyFragmentHosProtocol("appv3.example", rurl, token, uid, userType, act_type, pageNum, gps_lng, gps_lat), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                MyFragmentHosResponse response = (MyFragmentHosResponse) baseResponse;
                String code = response.getStatusData().resultId;
                if (code.equals("0")) {
                    hospital = response.getHospitalBean();
                    handler.sendEmptyMessage(1);
                } else if (code.equals("1010")) {
                    handler.sendEmptyMessage(12);
                } else {
                    AppLog.w(response.getStatusData().resultId + response.getStatusData().resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 8;
                    msg.obj = response.getStatusData().resultMsg;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                Message msg = Message.obtain();
                msg.what = 8;
                msg.obj = "哎呀,系统开小差了...";
                handler.sendMessage(msg);
            }
        });
    }


    // 设置监听器
    private void setListener() {

        rl_my_introduce.setOnClickListener(mClickListener);
        rl_my_share.setOnClickListener(mClickListener);
        rl_my_circle.setOnClickListener(mClickListener);
        rl_my_report.setOnClickListener(mClickListener);
        back.setOnClickListener(mClickListener);
        rightView.setOnClickListener(mClickListener);

    }

    /**
     * Pops all back-stack entries except the first. With three entries, count is 2 and two pops
     * are queued. With zero or one entry, count is at most 0 and the loop does nothing.
     * popBackStack runs asynchronously, so the pops take effect later.
     */
    public void popAllFragmentsExceptTheBottomOne() {
        int count = fm.getBackStackEntryCount() - 1;
        for (int i = 0; i < count; i++) {
            fm.popBackStack();
        }
    }

    // fragment显示状态的切换
    private void setFragmentSelected(int fragment) {
        // Each case highlights exactly one menu row and then switches to the matching child. Only
        // the share case first trims the child back stack. Indices outside 0 to 3 do nothing.
        switch (fragment) {
            case INTRODUCE_FRAGMENT:
                setMenuSelected(true, false, false, false);
                switchContent(fromFragment, introduceFragment);
                break;
            case SHARE_FRAGMENT:
                popAllFragmentsExceptTheBottomOne();
                setMenuSelected(false, true, false, false);
                switchContent(fromFragment, myShareFragment);
                break;
            case CIRCLE_FRAGMENT:
                setMenuSelected(false, false, true, false);
                switchContent(fromFragment, hospitalDocFragment);
                break;
            case REPORT_FRAGMENT:
                setMenuSelected(false, false, false, true);
                switchContent(fromFragment, reportFragment);
                break;
        }
    }

    /**
     * Each selected row gets the light lavender #d1d1e6 background and the others white. Each
     * row's icon is marked selected for its drawable state.
     */
    private void setMenuSelected(boolean introduce, boolean share, boolean circle, boolean report) {
        iv_my_introduce.setSelected(introduce);
        if (introduce) {
            rl_my_introduce.setBackgroundColor(Color.parseColor("#d1d1e6"));
        } else {
            rl_my_introduce.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if (share) {
            rl_my_share.setBackgroundColor(Color.parseColor("#d1d1e6"));
        } else {
            rl_my_share.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if (circle) {
            rl_my_circle.setBackgroundColor(Color.parseColor("#d1d1e6"));
        } else {
            rl_my_circle.setBackgroundColor(getResources().getColor(R.color.white));
        }

        if (report) {
            rl_my_report.setBackgroundColor(Color.parseColor("#d1d1e6"));
        } else {
            rl_my_report.setBackgroundColor(getResources().getColor(R.color.white));
        }


        iv_my_share.setSelected(share);
        iv_my_circle.setSelected(circle);
        iv_my_report.setSelected(report);
    }


    /**
     * This handler is the single place where async results change the UI. It is created on the
     * thread that builds the fragment, which is the main thread in normal use.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // Codes 0 and 1 both just rerun initView, so a refreshed hospital or a profile
                // edit redraws the title.
                case 0:
                    initView(isMe);
                    break;

                case 1:
                    initView(isMe);
                    break;

                // 8 carries a server or fixed error message and 9 a share transport failure. Both
                // expect msg.obj to hold the text.
                case 8:
                case 9:
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;

                // Session displaced: opens the login screen, then broadcasts clear_token so other
                // listeners can drop the stored token.
                case 12:
                    Toast.makeText(mContext, "账号在其他地方登陆，请重新登录~~", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                    Intent clearTokenIntent = new Intent("clear_token");
                    mContext.sendBroadcast(clearTokenIntent);
                    break;

                case ACTION_PRAISE:

                    // if_like chooses the direction. For example, with praiseCount 5 and if_like 1
                    // the icon turns selected and the count becomes 6. Any other value turns it
                    // normal and the count becomes 4.
                    if (if_like == 1) {
                        praiseView.setBackgroundResource(R.drawable.praise_selected);
                        praiseCount += 1;
                        tv_praise_count.setText(String.valueOf(praiseCount));
                    } else {
                        praiseView.setBackgroundResource(R.drawable.praise_normal);
                        praiseCount -= 1;
                        tv_praise_count.setText(String.valueOf(praiseCount));

                    }
                    break;
                case ACTION_SHARE:
                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                // Dismisses the operations popup, if one was created, before confirming the block.
                case SHIELD_CASE_SUCCESS:
                    if (operationPop != null) {
                        operationPop.dismiss();
                    }
                    Toast.makeText(mContext, "已屏蔽成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_my_introduce:
                    setFragmentSelected(INTRODUCE_FRAGMENT);
                    break;
                case R.id.rl_my_share:
                    setFragmentSelected(SHARE_FRAGMENT);
                    break;
                case R.id.rl_my_circle:
                    setFragmentSelected(CIRCLE_FRAGMENT);
                    break;
                case R.id.rl_my_report:
                    setFragmentSelected(REPORT_FRAGMENT);
                    break;
                case R.id.base_activity_title_back:
                    getActivity().finish();
                    break;
                case R.id.base_title_detail_more_iamge:
                    // The own centre opens MoreActivity with the hospital, userType 3 and the
                    // launch action. A visitor gets the operations popup instead.
                    if (isMe) {
                        Intent i = new Intent(mContext, MoreActivity.class);
                        i.putExtra("hospital", hospital);
                        i.putExtra("userType", 3);
                        i.putExtra("action", action);
                        startActivity(i);
                    } else {
                        showPopwindow(operationPop, v);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    // 操作菜单弹出
    public void showPopwindow(PopupWindow pop, View partentView) {
        // The first call receives the still-null operationPop. It inflates the layout, builds the
        // popup and stores both, and later calls reuse the stored showView.
        if (pop == null) {
            showView = LayoutInflater.from(mContext).inflate(R.layout.pop_operate_doc_layout, null);
            pop = new PopupWindow(showView, lp.WRAP_CONTENT, lp.WRAP_CONTENT, false);
            operationPop = pop;
        }
        TextView commentView = (TextView) showView.findViewById(R.id.pop_operate_doc_comment_text);
        TextView shareView = (TextView) showView.findViewById(R.id.pop_operate_doc_share_text);
        TextView shieldView = (TextView) showView.findViewById(R.id.pop_operate_doc_pingbi_text);
        TextView deleteView = (TextView) showView.findViewById(R.id.pop_operate_doc_delete_text);

        // A visitor's menu has no delete item and labels the block item as blocking a hospital.
        if (!isMe) {
            deleteView.setVisibility(View.GONE);
            shieldView.setText("屏蔽医院");
        }

        // Popup item clicks are routed through this fragment. In widgetClick the share and block
        // items are handled.
        commentView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        shieldView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        // Focusable and outside-touchable together with a background drawable let a tap outside or
        // the back key close the popup.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(partentView);
        pop.update();
    }

    @Override
    public void onFragResume() {
        // Opens and closes the analytics page under the fixed name "SplashScreen". These calls
        // pair with onFragResume and onFragPause, which onHiddenChanged also calls on hide.
        MobclickAgent.onPageStart("SplashScreen");
    }

    @Override
    public void onFragPause() {
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field after unregistering keeps a repeated onDestroyView from unregistering
        // twice.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.pop_operate_doc_share_text://分享
                // Logged-in users get the share dialog and the popup closes. Otherwise login
                // starts through the activity with request code 2, so the result is delivered to
                // the activity, not to this fragment.
                if (isLogin()) {
                    showShareDialog();

                    if (operationPop != null) {
                        operationPop.dismiss();
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getActivity().startActivityForResult(intent, 2);
                }
                break;
            case R.id.pop_operate_doc_pingbi_text://屏蔽医院, the same relationship request as a doctor's page
                if (isLogin()) {
                    // A successful block request posts SHIELD_CASE_SUCCESS, which closes the popup
                    // and shows a toast. The relationship value passed to the listener is not
                    // used.
                    AddOrCancleReqUtil addOrCancleReqUtil = new AddOrCancleReqUtil(getActivity());
                    addOrCancleReqUtil.setOnAddOrCancleSueeseLinsner(new AddOrCancleReqUtil.OnAddOrCancleSueeseLinsner() {
                        @Override
                        public void onSueese(int relationship) {
                            handler.sendEmptyMessage(SHIELD_CASE_SUCCESS);
                        }
                    });
                    addOrCancleReqUtil.addOrCancleIM(getUserToken(), uid, 7);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getActivity().startActivityForResult(intent, 2);
                }
                break;
        }
    }


    /**
     * Sends a share of one entity with the optional location and user text. The result is handed
     * back to the handler as ACTION_SHARE, 12, 8 or 9.
     */
    private void share(String token, String feed_id, String entity_id, int entity_type, String lng, String lat, String geolocation, String text) {
        getNetworkClient().requestPHP(new ShareProtocol("appv3.example", "mobile/v3.0/doctor/feedshare", token, feed_id, entity_id, entity_type, lng, lat, geolocation, text), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                sResponse = (ShareResponse) baseResponse;
                String code = sResponse.getStatusData().resultId;
                // "0" reports success and "1010" forces re-login. Other codes show the server
                // message, and transport failures a fixed one.
                if (code.equals("0")) {
                    handler.sendEmptyMessage(ACTION_SHARE);
                } else if (code.equals("1010")) {
                    handler.sendEmptyMessage(12);
                } else {
                    AppLog.w(code + sResponse.getStatusData().resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 8;
                    msg.obj = sResponse.getStatusData().resultMsg;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                // Failures post code 9, which shows the same toast handling as code 8.
                AppLog.e(errorCode + errorMsg);
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = "哎呀,系统开小差了...";
                handler.sendMessage(msg);
            }
        });
    }


    //点击分享的输入文字对话框
    private void showShareDialog() {
        // The dialog is shown before its buttons are looked up. Both buttons are found in the
        // inflated entry view, not in the dialog window.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);

        dialog.setView(textEntryView, 0, 0, 0, 0);
        dialog.show();

        Button sureButton = (Button) textEntryView.findViewById(R.id.share_case_dialog_sure_btn);
        Button cancleButton = (Button) textEntryView.findViewById(R.id.share_case_dialog_cancle_btn);
        final EditText text = (EditText) textEntryView.findViewById(R.id.et_share);

        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a hospital there is nothing to share, so the dialog just closes.
                if (hospital == null) {
                    dialog.dismiss();
                    return;
                }
                // The hospital id serves as both feed id and entity id, with entity type 3. Each
                // location part falls back to an empty string when no location is known.
                share(getUserToken(), hospital.getId(), hospital.getId(), 3, getLocationBean() == null ? "" : getLocationBean().getLongitude(), getLocationBean() == null ? "" : getLocationBean().getLatitude(), getLocationBean() == null ? "" : getLocationBean().getLocation(), text.getText().toString());
                dialog.dismiss();
            }
        });

        cancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Listens for the three actions registered in initWidget and updates either the header or the
     * unread marker.
     */
    private class RefrshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This local action shadows the fragment's action field. It holds the broadcast's
            // action string, not the launch argument.
            String action = intent.getAction();
            if ("add_edit_myinfo_ok".equals(action)) {
                // A missing userType extra reads as -1 and is ignored. Only type 3 redraws,
                // matching what onHiddenChanged sends.
                int type = intent.getIntExtra("userType", -1);
                if (3 == type) {
                    handler.sendEmptyMessage(0);
                }
            } else if ("push_case_action".equals(action)) {
                String actionType = intent.getStringExtra("action");
                if ("20201".equals(actionType)
                        || "20301".equals(actionType)
                        || "20302".equals(actionType)) {
                    // Pushes with these codes only show the unread marker on the user's own
                    // centre. Visitor pages ignore them.
                    if (isMe) {
                        unReadLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("cancle_set_unread_action".equals(action)) {
                // Clearing unread state hides the marker, again only on the own centre.
                if (isMe) {
                    unReadLayout.setVisibility(View.GONE);
                }
            }
        }
    }

}
