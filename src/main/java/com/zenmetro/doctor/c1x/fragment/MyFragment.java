/*
 * Shows a doctor profile page, either the signed-in user's own page (isMe) or another doctor's
 * page picked by uid, with a tab row that swaps child fragments below the header. initWidget binds
 * the views, wires the listeners and adds the default introduce fragment. It then posts message 0
 * to the handler, which starts the network request that matches isMe. On a successful result the
 * request callback stores its response in a field and posts message 1, whose handler runs initView
 * to fill the header from that stored response. The tabs rebuild the child back stack so that the
 * introduce fragment stays at the bottom and at most one other fragment sits above it.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocolByTa;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;
import com.zenmetro.doctor.c1x.procotol.response.PraiseResponse;
import com.zenmetro.doctor.c1x.procotol.response.ShareResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.DensityUtils;
import com.zenmetro.doctor.c1x.views.MyScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The only constructor takes arguments instead of a Bundle, and this annotation silences the lint
 * check that flags such fragments.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends BaseFragment implements MyScrollView.OnScrollListener {

	/**
	 * Layout
	 */
	private MyScrollView sv_my;
	private FrameLayout ll_my_doc_info;
	private RatingBar rb_my_doc_reputation;

	private LinearLayout ll_top_info_parent;
	
	
	// 医生信息
	private ImageView iv_my_doc_back;
	private ImageView iv_my_doc_more;
	private SimpleDraweeView riv_my_doc_photo;
	private TextView tv_my_doc_distance;
	// 医生声望
	private LinearLayout ll_my_doc_reputation_rank;
	private TextView tv_my_doc_reputation_rank;
	// 医生资料
	private TextView tv_my_doc_name;// 医生名字
	private TextView tv_my_doc_title;// 医生职位
	private TextView tv_my_doc_company;// 医生所在医院
	private TextView tv_my_doc_depart;// 医生科室
	// 无医学主页
	private LinearLayout ll_no_home;
	private TextView tv_collection_count;
	private TextView tv_praise_count;
	// 有医学主页
	private LinearLayout ll_have_home;
	private TextView tv_my_doc_des;
	private LinearLayout ll_doc_labels;

	private LinearLayout ll_is_me;
	private TextView tv_praise_count_me;
	private TextView tv_collection_count_me;

	private LinearLayout ll_not_me;
	private LinearLayout ll_my_praise;
	private LinearLayout ll_my_collection;
	
	private int meauLayoutTop;
	
	private LinearLayout ll_menu_parent;
	private LinearLayout ll_menu_new_parent;
	
	// 菜单栏
	private LinearLayout ll_my_menu;
	private RelativeLayout rl_my_introduce;
	private RelativeLayout rl_my_share;
	private RelativeLayout rl_my_circle;
	private RelativeLayout rl_my_report;
	private ImageView iv_my_introduce;
	private ImageView iv_my_share;
	private ImageView iv_my_circle;
	private ImageView iv_my_report;

	private FragmentManager fm;
	private WindowManager mWindowManager;

	/**
	 * 判断是不是我自己
	 */
	private boolean isMe;
	/**
	 * Replaced by the constructor argument and passed on to the request and to the child
	 * fragments.
	 */
	private String uid = "";

	/**
	 * 当前Fragment编码
	 */
	private static final int INTRODUCE_FRAGMENT = 0;
	private static final int SHARE_FRAGMENT = 1;
	private static final int CIRCLE_FRAGMENT = 2;
	private static final int REPORT_FRAGMENT = 3;
	private String token;
	private static final int ACTION_SHARE = 2;// 分享
	private static final int ACTION_PRAISE = 3;// 点赞
	/**
	 * Written by the network callbacks and read by initView, so initView must only run after the
	 * matching callback has stored a response.
	 */
	private MyFragmentResponse response;
	private MyFragmentResponseByTa responseByTa;
	private DoctorBean doctorInfo;
	private DoctorBean doctorInfoByTa;
	private DoctorBean doc;
	private PraiseResponse pResponse;
	private ShareResponse sResponse;
	private HospitalBean hos;
	
	
	
	public MyFragment(boolean isMe, String uid) {
		this.isMe = isMe;
		this.uid = uid;
	}

	@Override
	public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated only once and then reused across view creations. It is detached
		// from any earlier parent because a view that already has a parent cannot be added to
		// another, and the container would throw.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main_tab_my_layout, null);
		}
		@SuppressWarnings("deprecation")
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void initWidget() {
		// Stored once here, although the handler reads the token again when it starts the request.
		token = getUserToken();
		ll_my_doc_info = (FrameLayout) rootView.findViewById(R.id.ll_my_doc_info);
		sv_my = (MyScrollView) rootView.findViewById(R.id.sv_my);
		rb_my_doc_reputation = (RatingBar) rootView.findViewById(R.id.rb_my_doc_reputation);

		// 医生信息
		iv_my_doc_back = (ImageView) rootView.findViewById(R.id.iv_my_doc_back);
		iv_my_doc_more = (ImageView) rootView.findViewById(R.id.iv_my_doc_more);
		riv_my_doc_photo = (SimpleDraweeView) rootView.findViewById(R.id.riv_my_doc_photo);
		tv_my_doc_distance = (TextView) rootView.findViewById(R.id.tv_my_doc_distance);

		// 医生声望
		ll_my_doc_reputation_rank = (LinearLayout) rootView.findViewById(R.id.ll_my_doc_reputation_rank);
		tv_my_doc_reputation_rank = (TextView) rootView.findViewById(R.id.tv_my_doc_reputation_rank);
		// 医生资料
		tv_my_doc_name = (TextView) rootView.findViewById(R.id.tv_my_doc_name);
		tv_my_doc_title = (TextView) rootView.findViewById(R.id.tv_my_doc_title);
		tv_my_doc_company = (TextView) rootView.findViewById(R.id.tv_my_doc_company);
		tv_my_doc_depart = (TextView) rootView.findViewById(R.id.tv_my_doc_depart);
		// 无医生主页
		ll_no_home = (LinearLayout) rootView.findViewById(R.id.ll_no_home);
		tv_collection_count = (TextView) rootView.findViewById(R.id.tv_collection_count);
		tv_praise_count = (TextView) rootView.findViewById(R.id.tv_praise_count);
		// 有医生主页
		ll_have_home = (LinearLayout) rootView.findViewById(R.id.ll_have_home);
		tv_my_doc_des = (TextView) rootView.findViewById(R.id.tv_my_doc_des);
		ll_doc_labels = (LinearLayout) rootView.findViewById(R.id.ll_doc_labels);

		// -------是我
		ll_is_me = (LinearLayout) rootView.findViewById(R.id.ll_is_me);
		tv_praise_count_me = (TextView) rootView.findViewById(R.id.tv_praise_count_me);
		tv_collection_count_me = (TextView) rootView.findViewById(R.id.tv_collection_count_me);

		// -------不是我
		ll_not_me = (LinearLayout) rootView.findViewById(R.id.ll_not_me);
		ll_my_praise = (LinearLayout) rootView.findViewById(R.id.ll_my_praise);
		ll_my_collection = (LinearLayout) rootView.findViewById(R.id.ll_my_collection);
		
		
		ll_menu_parent = (LinearLayout) rootView.findViewById(R.id.ll_menu_parent);
		ll_menu_new_parent = (LinearLayout) rootView.findViewById(R.id.top_meau_layout);
		ll_top_info_parent = (LinearLayout) rootView.findViewById(R.id.ll_top_info_layout);
		
		// The pinned top container starts hidden; showSuspend is the method that moves the menu
		// row into it.
		ll_menu_new_parent.setVisibility(View.GONE);
		
		// 菜单栏
		ll_my_menu = (LinearLayout) rootView.findViewById(R.id.ll_my_menu);
		rl_my_introduce = (RelativeLayout) rootView.findViewById(R.id.rl_my_introduce);
		iv_my_introduce = (ImageView) rootView.findViewById(R.id.iv_my_introduce);
		rl_my_share = (RelativeLayout) rootView.findViewById(R.id.rl_my_share);
		iv_my_share = (ImageView) rootView.findViewById(R.id.iv_my_share);
		rl_my_circle = (RelativeLayout) rootView.findViewById(R.id.rl_my_circle);
		iv_my_circle = (ImageView) rootView.findViewById(R.id.iv_my_circle);
		rl_my_report = (RelativeLayout) rootView.findViewById(R.id.rl_my_report);
		iv_my_report = (ImageView) rootView.findViewById(R.id.iv_my_report);
		// Must come after every view above is bound, because each listener call dereferences one
		// of those fields.
		setListener();

		// fm has to be set before defaultFragment, since loadFragment and the back stack helpers
		// all go through it.
		fm = getChildFragmentManager();
		// 根据是否是我动态加载新的Fragment
		defaultFragment();

		mWindowManager = (WindowManager) mContext.getSystemService(getActivity().WINDOW_SERVICE);

		// 从网络获取数据
		handler.sendEmptyMessage(0);
	}
	
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
            // Sets the support Fragment's private child manager field to null after detach, so
            // that a later attach builds a new child manager instead of keeping the old one. If
            // the field cannot be found or written, the reflection error is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
	}
	

	/**
	 * Fills the shared header from whichever response matches isMe. For the user's own page it
	 * hides back, more and distance and shows the rank and own counters. For another doctor it
	 * shows back and distance, fills the other counters and always adds the tags, while leaving
	 * iv_my_doc_more and the home blocks as they are.
	 */
	private void initView(boolean isMe) {
		if (isMe) {
			doctorInfo = response.getDoctor();
			iv_my_doc_back.setVisibility(View.GONE);
			iv_my_doc_more.setVisibility(View.GONE);
			tv_my_doc_distance.setVisibility(View.GONE);
			ll_my_doc_reputation_rank.setVisibility(View.VISIBLE);
			ll_is_me.setVisibility(View.VISIBLE);
			ll_not_me.setVisibility(View.GONE);

			riv_my_doc_photo.setImageURI(Uri.parse(doctorInfo.getDocHeadUrl()));
			tv_my_doc_name.setText(doctorInfo.getDocName());
			tv_my_doc_title.setText(doctorInfo.getDocMajor().getOption());
			tv_my_doc_company.setText(doctorInfo.getDocForHospital());
			tv_my_doc_depart.setText(doctorInfo.getDocDepartment().getOption());
			// isFull "1" shows the full home block with description, tags and counts, and "0"
			// shows the no-home block. Any other value leaves both blocks at their layout
			// visibility.
			if ("1".equals(doctorInfo.getIsFull())) {
				ll_have_home.setVisibility(View.VISIBLE);
				ll_no_home.setVisibility(View.GONE);
				tv_my_doc_des.setText(doctorInfo.getDocTextDetail());
				addDocAdeptTagView(ll_doc_labels, doctorInfo.getAdeptTags());
				tv_praise_count_me.setText(doctorInfo.getDocPraiseCount());
				tv_collection_count_me.setText(doctorInfo.getDocCollectionCount());
			} else if ("0".equals(doctorInfo.getIsFull())) {
				ll_have_home.setVisibility(View.GONE);
				ll_no_home.setVisibility(View.VISIBLE);
			}
		} else {
			doctorInfoByTa = responseByTa.getDoctor();
			iv_my_doc_back.setVisibility(View.VISIBLE);
			tv_my_doc_distance.setVisibility(View.VISIBLE);
			ll_my_doc_reputation_rank.setVisibility(View.GONE);
			ll_is_me.setVisibility(View.GONE);
			ll_not_me.setVisibility(View.VISIBLE);
			
			riv_my_doc_photo.setImageURI(Uri.parse(doctorInfoByTa.getDocHeadUrl()));
			tv_my_doc_name.setText(doctorInfoByTa.getDocName());
			tv_my_doc_title.setText(doctorInfoByTa.getDocMajor().getOption());
			tv_my_doc_company.setText(doctorInfoByTa.getDocForHospital());
			tv_my_doc_depart.setText(doctorInfoByTa.getDocDepartment().getOption());
			tv_my_doc_distance.setText(doctorInfoByTa.getDocDistance());
			addDocAdeptTagView(ll_doc_labels, doctorInfoByTa.getAdeptTags());
			tv_praise_count.setText(doctorInfoByTa.getDocPraiseCount());
			tv_collection_count.setText(doctorInfoByTa.getDocCollectionCount());
		}

	}
	
	

	
	/**
	 * 用代码，将采集的擅长领域标签，动态添加进入页面即可
	 * @param layout
	 * @param adeptTags
	 */
	private void addDocAdeptTagView(LinearLayout layout, List<AdeptTag> adeptTags) {
		// Old children are removed first so that repeated calls do not stack up duplicate tags. An
		// empty list leaves the row blank.
		layout.setEnabled(false);
		layout.removeAllViews();
		for (int i = 0; i < adeptTags.size(); i++) {
			TextView tv = new TextView(mContext);
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(vlp);
			// Only tags after the first get a 5dp left gap. For three tags the gaps are 0, 5 and
			// 5dp. Setting the margin after setLayoutParams still works because vlp is the same
			// object the view holds.
			if (i != 0)//非第一个，设置margins左5dp
				vlp.setMargins(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
			tv.setText(adeptTags.get(i).getAdeptInfo());
			tv.setTextColor(mContext.getResources().getColor(R.color.my_doc_info_tabs_text_color));
			// TextView.setTextSize with no unit argument takes scaled pixels.
			tv.setTextSize(12.48f);
			layout.addView(tv);
		}
	}
	


	/**
	 * 判断是否是我返回数据不同
	 */
	private void initData(final String token, String act_type, int pageNum) {
		AppLog.i("MyFragment请求的Doctor--------");
		// The callback assumes that this protocol yields a MyFragmentResponse. When resultId is
		// not "0", and also on failure, nothing is posted, so the header keeps its layout
		// defaults.
		getNetworkClient().requestPHP(new MyFragmentProtocol("api.example",
				"mobile/v3.0/doctor/doctorhome", token, act_type, pageNum), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				response = (MyFragmentResponse) baseResponse;
				if (response.getStatusData().resultId.equals("0")) {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {

			}
		});
	}

	private void initDataByTa(String uid, String act_type, int pageNum) {
		// Same flow as initData, but it sends the other doctor's uid together with the current
		// token, and it fills responseByTa instead of response.
		getNetworkClient().requestPHP(new MyFragmentProtocolByTa("api.example",
				"mobile/v3.0/doctor/userhome", getUserToken(), uid, act_type, pageNum), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				responseByTa = (MyFragmentResponseByTa) baseResponse;
				if (responseByTa.getStatusData().resultId.equals("0")) {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {

			}
		});
	}

	/**
	 * 点击事件
	 */
	private void setListener() {
		rl_my_introduce.setOnClickListener(mClickListener);
		rl_my_share.setOnClickListener(mClickListener);
		rl_my_circle.setOnClickListener(mClickListener);
		rl_my_report.setOnClickListener(mClickListener);
		iv_my_doc_back.setOnClickListener(mClickListener);
		iv_my_doc_more.setOnClickListener(mClickListener);
		ll_my_praise.setOnClickListener(mClickListener);
		ll_my_collection.setOnClickListener(mClickListener);
		sv_my.setOnScrollListener(this);
	}
	
	
	
	
	/**
	 * 默认第一次进入选择介绍的Fragment
	 */
	private void defaultFragment() {
		// Added with isDefault true, so nothing is hidden. This introduce entry becomes the bottom
		// of the child back stack, which popAllFragmentsExceptTheBottomOne keeps.
		loadFragment(R.id.fl_my_doc_content, new IntroduceFragment(isMe, uid, 2), "IntroduceFragment", true);
		setMenuSelected(true, false, false, false);
	}

	/**
	 * 加载Fragment
	 * 
	 * @param fagementId
	 * @param fragment
	 * @param tag
	 */
	private void loadFragment(int fagementId, BaseFragment fragment, String tag, boolean isDefault) {
		// For a non-default load, the introduce fragment is found by its tag and hidden, and the
		// new fragment is added to the same container. Pushing the transaction under the tag means
		// a later pop undoes both the add and the hide, so introduce shows again.
		FragmentTransaction ft = fm.beginTransaction();
		if (!isDefault) {
			ft.hide(fm.findFragmentByTag("IntroduceFragment"));
		}
		ft.add(fagementId, fragment, tag);
		ft.addToBackStack(tag);
		ft.commit();
	}
	
	public void popAllFragmentsExceptTheBottomOne() {
		// Pops every entry above the bottom one. With two entries, introduce and share, it pops
		// one. With one or no entry the count is 0 or -1, so the loop does nothing.
		int mPopCount = fm.getBackStackEntryCount() - 1;
		for (int i = 0; i < mPopCount; i++) {
			fm.popBackStack();
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Back finishes the host activity and collection only shows a toast. A clicked view
			// with no case here does nothing.
			switch (v.getId()) {
			case R.id.iv_my_doc_back:// 医生信息 ---返回
				getActivity().finish();
				break;
			case R.id.ll_my_collection:// 收藏
				Toast.makeText(mContext, "收藏", Toast.LENGTH_SHORT).show();
				break;

			case R.id.rl_my_introduce:// 介绍
				setFragmentSelected(0);
				break;
			case R.id.rl_my_share:// 分享
				setFragmentSelected(1);
				break;
			case R.id.rl_my_circle:// 圈子
				setFragmentSelected(2);
				break;
			case R.id.rl_my_report:// 报告
				setFragmentSelected(3);
				break;
			}
		}
	};
	
	
	/**
	 * 按下菜单栏切换界面
	 * 
	 * @param fragment
	 */
	private void setFragmentSelected(int fragment) {
		switch (fragment) {
		case INTRODUCE_FRAGMENT:

			// Popping back to the introduce entry unhides it, so no new fragment is added for this
			// tab.
			setMenuSelected(true, false, false, false);
			popAllFragmentsExceptTheBottomOne();
			break;
		case SHARE_FRAGMENT:
			
			// The stack is cut back to introduce before share is added, which keeps it at two
			// entries however many times the tabs are pressed.
			popAllFragmentsExceptTheBottomOne();
			setMenuSelected(false, true, false, false);
			loadFragment(R.id.fl_my_doc_content, new MyShareFragment(isMe, uid, 2), "MyShareFragment", false);
			break;
		case CIRCLE_FRAGMENT:
			// Only pops back to introduce and marks this tab's icon, so the introduce content
			// stays visible.
			popAllFragmentsExceptTheBottomOne();
			setMenuSelected(false, false, true, false);
			break;
		case REPORT_FRAGMENT:
			popAllFragmentsExceptTheBottomOne();
			setMenuSelected(false, false, false, true);
			break;

		}
	}
	

	/**
	 * Every caller shown passes exactly one true, so exactly one tab icon is in the selected state
	 * at a time.
	 */
	private void setMenuSelected(boolean introduce, boolean share, boolean circle, boolean report) {
		iv_my_introduce.setSelected(introduce);
		iv_my_share.setSelected(share);
		iv_my_circle.setSelected(circle);
		iv_my_report.setSelected(report);
	}
	
	/**
	 * Message 0 starts the request chosen by isMe, and message 1 fills the views once a response
	 * is stored. Any other message is ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (isMe) {
					initData(getUserToken(), "home", 0);
				} else {
					initDataByTa(uid, "home", 0);
				}
				break;
			case 1:
				initView(isMe);
				break;
			default:
				break;
			}
		}
	};

	
	@Override
	public void onFragResume() {
		// Paired with onPageEnd in onFragPause, under the same page name, so the analytics page
		// timing opens and closes together.
		MobclickAgent.onPageStart("SplashScreen");
	}

	@Override
	public void onFragPause() {
		MobclickAgent.onPageEnd("SplashScreen");
	}

	@Override
	public void widgetClick(View v) {
		
	}

	@Override
	public void onFragDestory() {
		
	}
	
	@Override
	public void onScroll(int scrollY) {
		// Only logs the bottom edge of the info block and the current scroll offset. The menu row
		// is never moved from here.
		AppLog.e("ll_my_doc_info.getBottom()   ---   " + ll_my_doc_info.getBottom());
		AppLog.e("scrollY   ---   " + scrollY);
	}
	
	private void showSuspend() {
        // Moves the menu row out of its place in the scrolled content and into the pinned top
        // container. The parent check makes repeated calls do nothing, and removeView must come
        // first because a view that still has a parent cannot be added elsewhere.
        if (ll_my_menu.getParent() != ll_menu_new_parent) {
        	ll_menu_parent.removeView(ll_my_menu);
            ll_menu_new_parent.addView(ll_my_menu);
            ll_menu_new_parent.setBackgroundColor(Color.parseColor("#403f55"));
        }
    }
 
    private void removeSuspend() {
        // Moves the row back into its scrolled container, where addView places it last among that
        // container's children. The background colour set by showSuspend is left in place.
        if (ll_my_menu.getParent() != ll_menu_parent) {
        	ll_menu_new_parent.removeView(ll_my_menu);
            ll_menu_parent.addView(ll_my_menu);
        }
    }

}
