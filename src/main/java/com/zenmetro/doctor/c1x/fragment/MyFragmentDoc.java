/*
 * Shows a doctor's personal center page, either the signed-in doctor's own page or another
 * doctor's card, with five tabbed child fragments inside one content frame. The page is built in a
 * fixed order: setContentLayout inflates or reuses the root view, then initWidget registers a
 * broadcast receiver, binds views and listeners, fills the header through initView and adds the
 * first tab. Network callbacks, broadcasts and relationship changes never touch views directly;
 * they post codes to a single Handler, which updates the header, toasts and the local DoctorBean
 * flags. When the page shows another doctor, a popup card offers share, shield and remove-relation
 * actions, each gated on login.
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
import android.text.TextUtils;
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
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.MoreActivity;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.im.utils.AddOrCancleReqUtil;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocol;
import com.zenmetro.doctor.c1x.procotol.PraiseProtocol;
import com.zenmetro.doctor.c1x.procotol.ShareProtocol;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponse;
import com.zenmetro.doctor.c1x.procotol.response.PraiseResponse;
import com.zenmetro.doctor.c1x.procotol.response.ShareResponse;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

/**
 * 个人中心
 */
@SuppressLint("ValidFragment")
public class MyFragmentDoc extends BaseFragment{
    /**
     * Tab indices passed to setFragmentSelected; they match the order of the five menu rows and
     * share one number space only with each other.
     */
    private static final int INTRODUCE_FRAGMENT = 0; // 简介
    private static final int SHARE_FRAGMENT = 1;  //分享
    private static final int CIRCLE_FRAGMENT = 2;  //圈子
    private static final int REPORT_FRAGMENT = 3;  //报告
    private static final int COMMENT_FRAGMENT = 4;  //评论
    /**
     * Handler message codes; they only need to differ from the other handler codes declared below,
     * since one handleMessage switch reads them all.
     */
    private static final int SHIELD_CASE_SUCCESS = 10; //屏蔽病例
    private static final int SHIELD_CASE_ERROR = 11; //屏蔽病例
    /**
     * ACTION_PRAISE and ACTION_SHARE are handler codes, so their values only matter inside
     * handleMessage and not against the tab indices that share the numbers 3 and 4.
     */
    private static final int ACTION_PRAISE = 3;
    private static final int ACTION_SHARE = 4;
    
    private Button back;  
    private TextView title;  
    private ImageView rightView;
    private LinearLayout unReadLayout;
    private TextView tv_my_doc_reputation_rank;
    private TextView tv_collection_count;
    private TextView tv_praise_count;
    private AddOrCancleReqUtil addOrCancleReqUtil;
    private TextView tv_praise_count_me;//被赞
    private TextView tv_collection_count_me;//被收藏
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams lp;
    /**
     * Holds the last target given to switchContent; together with fromFragment it stops a tab from
     * being shown twice.
     */
    private Fragment mContent; //当前正在显示的fragment
    private RefrshBroadcastReceiver receiver;
    private FragmentManager fm;
    private FrameLayout ll_my_doc_info;//医生身份信息
    private LinearLayout ll_my_doc_reputation_rank, ll_is_me,ll_not_me;
    private Fragment introduceFragment;//简介
    private Fragment introducesFragment;//简介
    private Fragment myShareFragment;//分享
    private Fragment circleFragment;//圈子
    private Fragment reportFragment;//报告
    private Fragment commentFragment;//评论
    private ImageView praiseView, collectionView;//被赞，收藏
    private LinearLayout ll_menu_parent;
    private LinearLayout ll_menu_new_parent;
    
    private LinearLayout ll_my_menu;
    private RelativeLayout rl_my_introduce, rl_my_share, rl_my_circle, rl_my_report, rl_my_comment;
    private ImageView iv_my_introduce, iv_my_share, iv_my_circle, iv_my_report, iv_my_comment;    
    /**
     * Both values feed the ACTION_PRAISE branch: if_like holds the server's answer and praiseCount
     * is the displayed total that the branch adds to or takes from.
     */
    private int if_like;//是否点赞
    private int praiseCount;//赞总数
    private PraiseResponse pResponse;
    private ShareResponse sResponse;
    private String uid = "";
    /**
     * Decides the whole layout: true shows the own-profile header and the More screen, false shows
     * the other doctor's name and the operations popup.
     */
    private boolean isMe;
    private int meauLayoutTop;
    /**
     * Created lazily by showPopwindow on first use and reused afterwards; handler branches dismiss
     * it after a relationship change succeeds.
     */
    private PopupWindow operationPop;//操作名片
    private View showView = null;
    private OnCancleFriendSueeseLinsner onCancleFriendSueeseLinsner;
    private String actionType ="";
    private int userType;
    /**
     * The child fragment currently visible, used as the one to hide on the next switch;
     * initFragment seeds it with the introduction tab.
     */
    private Fragment fromFragment;
    /**
     * The viewed doctor's data; its shield, friend and teacher flags drive the popup labels and
     * are flipped locally once a server change succeeds.
     */
    private DoctorBean doctorInfoByTa;
    
    /**
     * Empty constructor, so the fragment can also be built without arguments; uid then stays empty
     * and isMe false.
     */
    public MyFragmentDoc(){
        
    }
    /**
     * Takes its state through constructor arguments rather than a Bundle, so the values exist only
     * in this instance and are passed on to each child tab.
     */
    public MyFragmentDoc(boolean isMe, String uid, int userType, DoctorBean doctorBean) {
        super();
        this.isMe = isMe;
        this.uid = uid;
        this.userType = userType;
        doctorInfoByTa = doctorBean;
    }

    /**
     * Pausing on hide ends the analytics page; on show it sends the same refresh broadcast the own
     * receiver listens for, with userType 2, so the header is rebuilt through REFRESH_PAGE.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragPause();
        } else {
            Intent intent = new Intent("add_edit_myinfo_ok");
            intent.putExtra("userType", 2);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view is inflated once and kept; when the fragment's view is created again, the
        // cached view is detached from its old parent first, because a view cannot be added to two
        // parents.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_main_tab_my_layout, null);
        }
        // Caches the host window's layout attributes; this needs the context to be an Activity,
        // otherwise the cast fails.
        lp = ((Activity)mContext).getWindow().getAttributes();
        ViewGroup parent = (ViewGroup) rootView.getParent();  
        if (parent != null) {  
            parent.removeView(rootView);  
        }  
        return rootView;
    }

    /**
     * Must run after setContentLayout, since every lookup reads from rootView, and before any tab
     * click, since the child fragments and fm are created here.
     */
    @Override
    public void initWidget() {
        if (getArguments() != null) {
            actionType = getArguments().getString("action");
        }
        addOrCancleReqUtil = new AddOrCancleReqUtil(getActivity());
        receiver = new RefrshBroadcastReceiver();
        IntentFilter refrshFilter = new IntentFilter(
                "add_edit_myinfo_ok");
        IntentFilter orderFilter = new IntentFilter(
                "push_case_action");
        IntentFilter unReadFilter = new IntentFilter(
                "cancle_set_unread_action");
        // The same receiver object is registered with three filters; a single unregisterReceiver
        // in onFragDestory removes all three registrations.
        mContext.registerReceiver(receiver, refrshFilter); // 注册医生广播
        mContext.registerReceiver(receiver, orderFilter); // 注册订单广播
        mContext.registerReceiver(receiver, unReadFilter); // 注册未读广播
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
        back.setVisibility(View.GONE);
        // Listeners are attached before initView so the header buttons respond as soon as the
        // views are shown.
        setListener();
        // Uses the child fragment manager because the tabs are nested inside this fragment's
        // content frame, not in the activity's.
        fm = getChildFragmentManager();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // initView needs addOrCancleReqUtil, created above, when isMe is false, so this call must
        // stay after that line.
        initView(isMe);
        // All five tabs receive the same isMe, uid and userType, so they show the same doctor as
        // the header.
        introducesFragment = new IntroducesFragment(isMe, uid, userType);
        myShareFragment = new MyShareFragment(isMe, uid, userType);
        circleFragment = new CircleFragment(isMe, uid, userType);
        reportFragment = new ReportFragment(isMe, uid, userType);
        commentFragment = new CommentFragment(isMe, uid, userType);
        initFragment();
        // Only inside DocInfoActivity does the host get a refresh hook; it rebuilds the header
        // through the handler rather than directly.
        if (getActivity() instanceof DocInfoActivity) {
            DocInfoActivity main = (DocInfoActivity) getActivity();
            main.setRefreshListener(new BaseActivity.IRefreshInterface() {

                @Override
                public void refreshPage() {
                    handler.sendEmptyMessage(REFRESH_PAGE);
                }
            });
        }
        // The unread marker is shown at start only for these three action values from the
        // arguments; the receiver can show it later for the same values.
        if ("20201".equals(actionType)
                || "20301".equals(actionType)
                || "20302".equals(actionType) ) {
            unReadLayout.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Adds the introduction tab with a back stack entry, then marks it as fromFragment. Calling
     * setFragmentSelected(0) afterwards only highlights the menu: switchContent gets the same
     * fragment as from and to, so it commits nothing and mContent stays null.
     */
    private void initFragment(){
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_my_doc_content, introducesFragment, "introduceFragment");
        ft.addToBackStack("introduceFragment");
        ft.commitAllowingStateLoss();
        fromFragment = introducesFragment;
        setFragmentSelected(0);
    }
    
    /**
     * Skips the switch when the target is already current or equals the source. Example: from
     * introduction to share the first time, share is not added yet, so introduction is hidden and
     * share added; switching back later hides share and shows introduction, because it is already
     * added. State loss is allowed, so a switch after the host saved its state is not restored.
     */
    public void switchContent(Fragment from, Fragment to) {
        if (mContent != to && from != to) {
            mContent = to;
            fromFragment = to;
            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add過
                transaction.hide(from).add(R.id.fl_my_doc_content, to).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }
    /**
     * After detaching, sets the support Fragment's private child manager field to null through
     * reflection; if the field does not exist or cannot be written, the error is rethrown as a
     * RuntimeException and stops the detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 填充数据
     */
    private void initView(boolean isMe) {
        // For the own profile the cached doctor comes from getDoctorBean and the reputation row
        // and own counters are shown; otherwise the title is the viewed doctor's name, when one
        // was given, and the other counters are shown.
        if (isMe) {//我自己的个人信息
            doctorInfo = getDoctorBean();
            back.setVisibility(View.GONE);
            title.setText("个人中心");
            rightView.setVisibility(View.VISIBLE);
            rightView.setImageResource(R.drawable.more);
            ll_my_doc_reputation_rank.setVisibility(View.VISIBLE);
            ll_is_me.setVisibility(View.VISIBLE);
            ll_not_me.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
            if (doctorInfoByTa != null) {
                title.setText(doctorInfoByTa.getDocName());
            }
            rightView.setVisibility(View.VISIBLE);
            rightView.setImageResource(R.drawable.more);
            ll_my_doc_reputation_rank.setVisibility(View.GONE);
            ll_is_me.setVisibility(View.GONE);
            ll_not_me.setVisibility(View.VISIBLE);
            // Relationship codes follow the popup actions in widgetClick: 4 and 6 end a friend or
            // teacher relation and go to ACTION_CANCLE_FRIEND with the code in arg1; 7 and 8
            // shield or unshield and go to SHIELD_CASE_SUCCESS. Other codes are ignored.
            addOrCancleReqUtil.setOnAddOrCancleSueeseLinsner(new AddOrCancleReqUtil.OnAddOrCancleSueeseLinsner() {
                
                @Override
                public void onSueese(int relationship) {
                    if (4 == relationship
                            || 6 == relationship) {
                        //取消好友关系
                        handler.sendMessage(handler.obtainMessage(ACTION_CANCLE_FRIEND, relationship, 0));
                    } else if (7 == relationship
                            || 8 == relationship) {
                        //屏蔽或取消屏蔽
                        handler.sendEmptyMessage(SHIELD_CASE_SUCCESS);
                    }
                }
            });
        }
    }

    /**
     * 拉取数据
     */
    private void initData(String token, String act_type, int pageNum) {
        // The callback runs off this fragment's view code, so it only stores the response and
        // posts a code: "0" rebuilds the header, "1010" forces a new login, and any other result
        // posts NET_ERROR with the server's message.
        getNetworkClient().requestPHP(
                new MyFragmentProtocol("api.example",
                "mobile/v3.0/doctor/doctorhome", token, act_type, pageNum ),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        response = (MyFragmentResponse) baseResponse;
                        String code = response.getStatusData().resultId;

                        if(code.equals("0")){
                            handler.sendEmptyMessage(NET_SUCCESS);
                        } else if (code.equals("1010")) {
                            handler.sendEmptyMessage(EXIT_OF_PLACE);
                        }else{
                            Message msg = Message.obtain();
                            msg.what = NET_ERROR;
                            msg.obj = response.getStatusData().resultMsg;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        Message msg = Message.obtain();
                        msg.what = NET_ERROR;
                        msg.obj = "哎呀,系统开小差了...";
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * The last home-page response and doctor beans; doctorInfo is set only on the own-profile path
     * and is passed to MoreActivity.
     */
    private MyFragmentResponse response;
    private DoctorBean doc;
    private DoctorBean doctorInfo;
    private HospitalBean hos;

    /**
     * Remaining handler codes; together with the ones above, every value posted to the handler
     * must stay unique or two branches would merge.
     */
    private static final int REFRESH_PAGE = 0;
    private static final int NET_SUCCESS = 1;
    private static final int ACTION_CANCLE_FRIEND = 5;
    private static final int NET_ERROR = 8;
    private static final int EXIT_OF_PLACE = 12;
    /**
     * Created with the thread that builds the fragment, so handleMessage runs on that thread's
     * looper; this is where all view changes from callbacks and broadcasts take place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case NET_SUCCESS:
                initView(isMe);
                break;
            case NET_ERROR:
            // Code 9 is posted by a failed share request and shows its message the same way as
            // NET_ERROR.
            case 9:
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    // 弹吐司
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case REFRESH_PAGE:
                initView(isMe);
                break;
            case ACTION_PRAISE:
                // The server's if_like decides the direction: with a count of 5, if_like 1 shows
                // the selected icon and 6, any other value shows the normal icon and 4.
                if (if_like == 1)
                {
                    praiseView.setBackgroundResource(R.drawable.praise_selected);
                    praiseCount++;
                    tv_praise_count.setText(String.valueOf(praiseCount));
                }
                else
                {
                    praiseView.setBackgroundResource(R.drawable.praise_normal);
                    praiseCount--;
                    tv_praise_count.setText(String.valueOf(praiseCount));
                }
                break;
            case ACTION_SHARE:
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            // Closing the popup first means the next showPopwindow call builds its labels from the
            // flags updated here.
            case ACTION_CANCLE_FRIEND:
                // 关闭操作名片
                if (operationPop != null) {
                    operationPop.dismiss();
                }
                // msg.arg1 holds the op code that succeeded; the matching local flag is cleared so
                // the next showPopwindow reflects the new state.
                if (msg.arg1 == 4) {
                    Toast.makeText(mContext, "已取消好友关系", Toast.LENGTH_SHORT).show();
                    doctorInfoByTa.setIsFriend(0);
                } else if (msg.arg1 == 6){
                    Toast.makeText(mContext, "已取消师徒关系", Toast.LENGTH_SHORT).show();
                    doctorInfoByTa.setIsTeacher(0);
                }
                if (onCancleFriendSueeseLinsner != null) {
                    // The listener, when set, lets the host show its add-relation layout again
                    // after a relation has ended.
                    onCancleFriendSueeseLinsner.onShowAddLayout();
                }
                break;
            case SHIELD_CASE_SUCCESS:
                // 关闭操作名片
                if (operationPop != null) {
                    operationPop.dismiss();
                }
                // The local flag is flipped to match the server change just made: a shield value
                // of 1 becomes 0 with the cancelled toast, any other value becomes 1.
                if (doctorInfoByTa.getIsShield() == 1) {
                    Toast.makeText(mContext, "已取消成功", Toast.LENGTH_SHORT).show();
                    doctorInfoByTa.setIsShield(0);
                } else {
                    Toast.makeText(mContext, "已屏蔽成功", Toast.LENGTH_SHORT).show();
                    doctorInfoByTa.setIsShield(1);
                }
                break;
            // Sent for result code "1010": opens the login screen, then broadcasts token clearing
            // and logout so other listeners can react.
            case EXIT_OF_PLACE:
                Toast.makeText(mContext, "账号在其他地方登陆，请重新登录~~",
                        Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                Intent clearTokenIntent = new Intent("clear_token");
                mContext.sendBroadcast(clearTokenIntent);
                Intent loginoutintent = new Intent("login_out_action");
                mContext.sendBroadcast(loginoutintent);
                break;
            default:
                break;
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts at -1 and is set only for the five tab rows before being passed on.
            int currentItem = -1;
            switch (v.getId()) {

            case R.id.base_activity_title_back:
                getActivity().finish();
                break;

            case R.id.base_title_detail_more_iamge:
                // Own profile opens MoreActivity with userType 2, the cached doctor and the
                // current action; another doctor's page opens the operations popup under the
                // clicked image.
                if (isMe) {
                    Intent i = new Intent(mContext, MoreActivity.class);
                    i.putExtra("userType", 2);
                    i.putExtra("doctor", doctorInfo);
                    i.putExtra("action", actionType);
                    startActivity(i);
                } else {
                    showPopwindow(operationPop, v);
                }
                break;
            case R.id.rl_my_introduce:
                currentItem = INTRODUCE_FRAGMENT;
                setFragmentSelected(currentItem);
                break;
            case R.id.rl_my_share:
                currentItem = SHARE_FRAGMENT;
                setFragmentSelected(currentItem);
                break;
            case R.id.rl_my_circle:
                currentItem = CIRCLE_FRAGMENT;
                setFragmentSelected(currentItem);
                break;
            case R.id.rl_my_report:
                currentItem = REPORT_FRAGMENT;
                setFragmentSelected(currentItem);
                break;
            case R.id.rl_my_comment:
                currentItem = COMMENT_FRAGMENT;
                setFragmentSelected(currentItem);
                break;
            default:
                break;
            }
        }
    };

    /**
     * 注册监听
     */
    private void setListener() {
        rl_my_introduce.setOnClickListener(mClickListener);
        rl_my_share.setOnClickListener(mClickListener);
        rl_my_circle.setOnClickListener(mClickListener);
        rl_my_report.setOnClickListener(mClickListener);
        rl_my_comment.setOnClickListener(mClickListener);
        back.setOnClickListener(mClickListener);
        rightView.setOnClickListener(mClickListener);
    }
    
    /**
     * Reads the entry count once, then pops one less than that. Example: 3 entries pop 2 and keep
     * the bottom one; with 1 entry nothing is popped, and with 0 the count is -1 so the loop does
     * not run.
     */
    public void popAllFragmentsExceptTheBottomOne() {
        int count = fm.getBackStackEntryCount() - 1;
        for (int i = 0; i < count; ++i) {
            fm.popBackStack();
        }
    }

    /**
     * 设置fragment的显示
     */
    private void setFragmentSelected(int fragment) {
        switch (fragment) {
        case INTRODUCE_FRAGMENT:
            setMenuSelected(true, false, false, false, false);
            switchContent(fromFragment, introducesFragment);
            break;
        case SHARE_FRAGMENT:
            popAllFragmentsExceptTheBottomOne();
            setMenuSelected(false, true, false, false, false);
            switchContent(fromFragment, myShareFragment);
            break;
        case CIRCLE_FRAGMENT:
            setMenuSelected(false, false, true, false, false);
            switchContent(fromFragment, circleFragment);
            break;
        case REPORT_FRAGMENT:
            setMenuSelected(false, false, false, true, false);
            switchContent(fromFragment, reportFragment);
            break;
        case COMMENT_FRAGMENT:
            setMenuSelected(false, false, false, false, true);
            switchContent(fromFragment, commentFragment);
            break;
        }
    }

    /**
     * 设置菜单默认是否选中
     */
    private void setMenuSelected(boolean introduce, boolean share,
            boolean circle, boolean report, boolean comment) {
        iv_my_introduce.setSelected(introduce);
        if (introduce){
            rl_my_introduce.setBackgroundColor(Color.parseColor("#d1d1e6"));
        } else {
            rl_my_introduce.setBackgroundColor(getResources().getColor(R.color.white));
        }
        if (share){
            rl_my_share.setBackgroundColor(Color.parseColor("#d1d1e6"));
        } else {
            rl_my_share.setBackgroundColor(getResources().getColor(R.color.white));
        }
        if (circle){
            rl_my_circle.setBackgroundColor(Color.parseColor("#d1d1e6"));
        } else {
            rl_my_circle.setBackgroundColor(getResources().getColor(R.color.white));
        }
        if (report){
            rl_my_report.setBackgroundColor(Color.parseColor("#d1d1e6"));
        } else {
            rl_my_report.setBackgroundColor(getResources().getColor(R.color.white));
        }
        if (comment){
            rl_my_comment.setBackgroundColor(Color.parseColor("#d1d1e6"));
        } else {
            rl_my_comment.setBackgroundColor(getResources().getColor(R.color.white));
        }
        iv_my_share.setSelected(share);
        iv_my_circle.setSelected(circle);
        iv_my_report.setSelected(report);
        iv_my_comment.setSelected(comment);
    }

    /**
     * 名片操作弹窗
     */
    public void showPopwindow(PopupWindow pop, View partentView) {
        if (pop == null) {
            showView = LayoutInflater.from(mContext).inflate(R.layout.pop_operate_doc_layout, null);
            pop = new PopupWindow(showView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            operationPop = pop;
        }
        TextView shareView = (TextView) showView.findViewById(R.id.pop_operate_doc_share_text);
        TextView shieldView = (TextView) showView.findViewById(R.id.pop_operate_doc_pingbi_text);
        TextView deleteView = (TextView) showView.findViewById(R.id.pop_operate_doc_delete_text);
        // The fragment itself receives these clicks; widgetClick switches on the same three ids.
        shareView.setOnClickListener(this);
        shieldView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // Labels are refreshed on every show. When the viewed doctor is both friend and teacher,
        // the teacher label is set last and replaces the friend label.
        if (doctorInfoByTa != null) {
            if (doctorInfoByTa.getIsShield() == 1) {
                shieldView.setText("取消屏蔽");
            } else if (doctorInfoByTa.getIsShield() == 0){
                shieldView.setText("屏蔽此人");
            }
            if (doctorInfoByTa.getIsFriend() == 1 || doctorInfoByTa.getIsTeacher() == 1) {
                deleteView.setVisibility(View.VISIBLE);
                if (doctorInfoByTa.getIsFriend() == 1) { // 解除好友
                    deleteView.setText("解除好友");
                }
                if (doctorInfoByTa.getIsTeacher() == 1) { // 解除师徒
                    deleteView.setText("解除师徒");
                }
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }
        // Focusable, outside-touchable and a background drawable are set together so a touch
        // outside the popup closes it; it then drops down below the anchor view.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(partentView);
        pop.update();
    }

    /**
     * Analytics page tracking: start on resume and end on pause under the same page name, so each
     * start is paired with an end.
     */
    @Override
    public void onFragResume() {
        MobclickAgent.onPageStart("SplashScreen");
    }

    @Override
    public void onFragPause() {
        MobclickAgent.onPageEnd("SplashScreen");
    }

    /**
     * The receiver is set to null after unregistering, so a second destroy call does not
     * unregister it again.
     */
    @Override
    public void onFragDestory() {
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Each popup action first requires login; without it the host activity opens LoginActivity
     * with request code 2 and nothing else happens. The share action closes the popup at once,
     * while shield and delete leave it open until the handler closes it on success.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
        case R.id.pop_operate_doc_share_text:
            //分享功能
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
        case R.id.pop_operate_doc_pingbi_text:
            if (isLogin()) {
                if (doctorInfoByTa != null) {
                    // Shield state 1 sends code 8 to lift the shield; any other state sends 7 to
                    // apply it. The result comes back through the listener set in initView.
                    if (doctorInfoByTa.getIsShield() == 1) { // 取消屏蔽
                        addOrCancleReqUtil.addOrCancleIM(getUserToken(), uid, 8);
                    } else {
                        addOrCancleReqUtil.addOrCancleIM(getUserToken(), uid, 7);
                    }
                }
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                getActivity().startActivityForResult(intent, 2);
            }
            break;
        case R.id.pop_operate_doc_delete_text:
            if (isLogin()) {
                if (doctorInfoByTa != null) {
                    // Both checks are independent, so a doctor who is friend and teacher gets two
                    // requests, codes 4 and then 6.
                    if (doctorInfoByTa.getIsFriend() == 1) { // 解除好友
                        addOrCancleReqUtil.addOrCancleIM(getUserToken(), uid, 4);
                    }
                    if (doctorInfoByTa.getIsTeacher() == 1) { // 解除师徒
                        addOrCancleReqUtil.addOrCancleIM(getUserToken(), uid, 6);
                    }
                }
            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                getActivity().startActivityForResult(intent, 2);
            }
            break;
        }
    }


    /**
     * 点赞
     */
    private void praise(String token, String feed_id, String entity_id,
            int entity_type, String lng, String lat,
            String geolocation, int iflike) {
        getNetworkClient().requestPHP(
                new PraiseProtocol("api.example",
                "mobile/v3.0/doctor/feedlike", token, feed_id, entity_id, entity_type
                , lng, lat, geolocation, iflike),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        pResponse = (PraiseResponse) baseResponse;
                        if(pResponse.getStatusData().resultId.equals("0")){
                            if_like = pResponse.getIf_like();
                            handler.sendEmptyMessage(ACTION_PRAISE);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                    }
                });
    }
    
    /**
     * 分享
     */
    private void share(String token, String feed_id, String entity_id,
            int entity_type, String lng, String lat,
            String geolocation, String text) {
        getNetworkClient().requestPHP(
                new ShareProtocol("api.example",
                "mobile/v3.0/doctor/feedshare", token, feed_id, entity_id, entity_type
                , lng, lat, geolocation, text),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse baseResponse) {
                        sResponse = (ShareResponse) baseResponse;
                        String code = sResponse.getStatusData().resultId;
                        if(code.equals("0")){
                            handler.sendEmptyMessage(ACTION_SHARE);
                        } else if (code.equals("1010")) {
                            handler.sendEmptyMessage(EXIT_OF_PLACE);
                        }else{
                            Message msg = Message.obtain();
                            msg.what = NET_ERROR;
                            msg.obj = sResponse.getStatusData().resultMsg;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int errorCode, String errorMsg) {
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.obj = "哎呀,系统开小差了...";
                        handler.sendMessage(msg);
                    }
                });
    }
    
    /**
     * 分享弹窗
     */
    private void showShareDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share,
                null);
        dialog.setView(textEntryView, 0, 0, 0, 0);
        dialog.show();
        Button sureButton = (Button) textEntryView
                .findViewById(R.id.share_case_dialog_sure_btn);
        Button cancleButton = (Button) textEntryView
                .findViewById(R.id.share_case_dialog_cancle_btn);
        final EditText text = (EditText) textEntryView
                .findViewById(R.id.et_share);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享请求
                if (doctorInfoByTa != null) {
                // The viewed doctor's id is sent as both feed and entity id, with entity type 2;
                // each location field becomes an empty string when no location is known. The
                // dialog is closed whether or not a request is sent.
                share(getUserToken(),
                        doctorInfoByTa.getId(),
                        doctorInfoByTa.getId(),
                        2, 
                        getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                        getLocationBean() == null ? "" : getLocationBean().getLatitude(),
                        getLocationBean() == null ? "" : getLocationBean().getLocation(),
                        text.getText().toString());
                }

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
     * Handles the three registered actions: a profile refresh for userType 2, an action push that
     * may show the unread marker, and a cancel that hides it. The unread changes apply only to the
     * own profile.
     */
    private class RefrshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("add_edit_myinfo_ok".equals(action)) {
                if (2 == intent.getIntExtra("userType", -1)) { // 医生
                    handler.sendEmptyMessage(REFRESH_PAGE);
                }
            } else if ("push_case_action".equals(action)) {
                // The pushed action value replaces actionType even when the marker is not shown,
                // so MoreActivity later receives the latest value.
                actionType = intent.getStringExtra("action");
                if (("20201".equals(actionType)
                        || "20301".equals(actionType)
                        || "20302".equals(actionType) )
                        && isMe) {
                    unReadLayout.setVisibility(View.VISIBLE);
                }
            } else if ("cancle_set_unread_action".equals(action)){
                if (isMe) {
                    unReadLayout.setVisibility(View.GONE);
                }
                
            }

        }

    }
    
    /**
     * Sets the single listener told when a friend or teacher relation has been removed; a later
     * call replaces the earlier one.
     */
    public void setOnCancleFriendSueeseLinsner(OnCancleFriendSueeseLinsner onCancleFriendSueeseLinsner) {
        this.onCancleFriendSueeseLinsner = onCancleFriendSueeseLinsner;
    }

    /**
     * Callbacks for the host to show or hide its add-relation layout.
     */
    public interface OnCancleFriendSueeseLinsner {

        void onShowAddLayout();

        void onUnShowAddLayout();
    }
}
