/*
 * Shows a profile page, either the signed-in user's own or someone else's. userType 2 takes the
 * doctor path and 3 the hospital path. The page has a header of rating, counts and tags above a
 * RecyclerView of introduction entries. Each network call posts its outcome as a Message to the
 * shared handler, and the view updates that follow a response run there. Message 0 picks the
 * endpoint; each successful load stores its response and the introduces list, then sends 1, which
 * rebuilds the list through initView() and initData(). The header is filled by initView(boolean)
 * through setDetailInfo, reached from message 12. Praise, collect and delete follow the same
 * request-then-message pattern, and two broadcasts trigger reloads until onFragDestory unregisters
 * the receiver.
 */
package com.zenmetro.doctor.c1x.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.ShareCaseActivity;
import com.zenmetro.doctor.c1x.activity.WriteBaseDocInfo1;
import com.zenmetro.doctor.c1x.adapter.PersonalCenterAdapter;
import com.zenmetro.doctor.c1x.base.BaseFragment;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.IntroduceBean;
import com.zenmetro.doctor.c1x.procotol.CancleCollectCaseRequest;
import com.zenmetro.doctor.c1x.procotol.CollectCaseRequest;
import com.zenmetro.doctor.c1x.procotol.DeleteMyInfoRequest;
import com.zenmetro.doctor.c1x.procotol.MyFragmentHosProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocol;
import com.zenmetro.doctor.c1x.procotol.MyFragmentProtocolByTa;
import com.zenmetro.doctor.c1x.procotol.PraiseProtocol;
import com.zenmetro.doctor.c1x.procotol.response.CancleCollectCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.CollectCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.DeleteMyinfoResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;
import com.zenmetro.doctor.c1x.procotol.response.PraiseResponse;
import com.zenmetro.doctor.c1x.recycleradapter.DoctorIntroducesRecyclerAdapter;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.DensityUtils;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.views.MyIntroduceView;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class IntroducesFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, MyIntroduceView.OnDeleteInfoListener {
	// True when the page shows the viewer's own profile; it picks the endpoints in message 0, the
	// visible header block and whether the add button may appear.
	private boolean isMe;
	// Profile id sent with the userhome and hospitalhome requests.
	private String uid;
	// Last successful own-doctor response; initView(boolean) reads its doctor for the own header.
	private MyFragmentResponse response;
	// Last successful hospital response, shared by the own and other-profile hospital loads.
	private MyFragmentHosResponse hosResponse;
	// Last successful response for another doctor's profile.
	protected MyFragmentResponseByTa responseByTa;
	private PersonalCenterAdapter personalCenterAdapter;
	private DoctorIntroducesRecyclerAdapter doctorIntroducesRecyclerAdapter;

	// 2 selects doctor data and 3 hospital data throughout; any other value skips both branches,
	// and the broadcasts may change it after construction.
	private int userType;
	// Entries of the list, null until the first load, replaced wholesale by each successful load
	// and handed to the adapter in initData.
	private List<IntroduceBean> introduces;
	private LinearLayout ll_person_introduce;
	private ImageView iv_add;

	private LinearLayout ll_is_me;
	private LinearLayout ll_not_me;
	private LinearLayout ll_my_doc_reputation_rank;
	private TextView tv_my_doc_reputation_rank;

	private ImageView iv_hos_or_doc_bg;
	private LinearLayout ll_my_praise, ll_my_collection;
	private ImageView praiseView, image_collection_image;
	private TextView tv_collection_count, tv_praise_count;
	private TextView tv_collection_count_me, tv_praise_count_me;

	private RatingBar rb_my_doc_reputation;
	private SimpleDraweeView riv_my_doc_photo;
	private TextView tv_my_doc_distance;
	private TextView tv_my_doc_name;
	private TextView tv_my_doc_title;
	private TextView tv_my_doc_company;
	private TextView tv_my_doc_depart;
	private TextView tv_my_write_introduce;
	private TextView tv_my_write_introduce_des;
	private LinearLayout ll_introduce;
	private LinearLayout ll_no_home;
	private LinearLayout ll_have_home;
	private ImageView iv_authentication_doc;
	private TextView tv_my_doc_des;
	private LinearLayout ll_doc_labels;
	private SwipeRefreshLayout ll_my_fragment_introduce_SwipeRefreshLayout;
	private RelativeLayout rl_base_docinfo_bg;
	// praiseCount and collectCount are seeded from the other profile's strings in setDetailInfo,
	// then changed locally by messages 3, 6 and 7. if_like comes from the last praise response and
	// is sent back with the next praise.
	private int praiseCount, collectCount, if_like, if_collect;

	// initData releases the images of any view held here and empties the list before each rebuild.
	private List<MyIntroduceView> viewList;
	// Operation popup, created lazily by showPopwindow and reused afterwards; showView is its
	// content view.
	private PopupWindow operationPop;
	private View showView = null;
	// Attributes of the host window, captured in initWidget; showPopwindow reads only the
	// WRAP_CONTENT constant through it.
	private WindowManager.LayoutParams lp;
	// doctorInfo backs the own header and the adapter. doctorInfoByTa is set only when another
	// doctor's header is drawn, and a non-null value is what routes a praise tap to the doctor
	// branch.
	private DoctorBean doctorInfo, doctorInfoByTa;
	private HospitalBean hospitalBean;

	private RecyclerView recyclerView;
	LinearLayoutManager mLayoutManager;
	// Set when the list comes to rest with its last row visible, and reset by initData.
	private boolean isLoading = false;
	private RefrshBroadcastReceiver receiver;

	// Handler message codes; the other codes appear as bare numbers in handleMessage.
	private static final int ACTION_PRAISE = 3;
	private static final int ACTION_SHARE = 4;

	// Used when the platform re-creates the fragment. isMe stays false, uid null and userType 0,
	// so neither the doctor nor the hospital branch runs until a broadcast sets userType.
	public IntroducesFragment() {
	}

	// Takes whether the profile is the viewer's own, its uid and its type (2 doctor, 3 hospital).
	// These are kept only in fields, not in fragment arguments, so they live as long as this
	// instance.
	public IntroducesFragment(boolean isMe, String uid, int userType) {
		super();
		this.isMe = isMe;
		this.uid = uid;
		this.userType = userType;
	}

	@Override
	public View setContentLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment machinery adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_my_tab_introduces, container, false);
	}

	// Looks up every view once and wires pull-to-refresh. It then starts the first load by posting
	// message 0, sets the click and scroll listeners, and registers the receiver for both reload
	// broadcasts. setListener and the handler's later work depend on the fields assigned above
	// them, so the lookups must come first.
	@Override
	public void initWidget() {
		viewList = new ArrayList<MyIntroduceView>();
		lp = ((Activity) mContext).getWindow().getAttributes();
		ll_introduce = (LinearLayout) rootView.findViewById(R.id.ll_introduce);
		ll_no_home = (LinearLayout) rootView.findViewById(R.id.ll_no_home);
		ll_person_introduce = (LinearLayout) rootView
				.findViewById(R.id.ll_person_introduce);
		tv_my_write_introduce = (TextView) rootView
				.findViewById(R.id.tv_my_write_introduce);
		tv_my_write_introduce_des = (TextView) rootView
				.findViewById(R.id.tv_my_write_introduce_des);
		iv_add = (ImageView) rootView.findViewById(R.id.iv_add);

		iv_authentication_doc = (ImageView) rootView.findViewById(R.id.iv_authentication_doc);
		rb_my_doc_reputation = (RatingBar) rootView
				.findViewById(R.id.rb_my_doc_reputation);
		riv_my_doc_photo = (SimpleDraweeView) rootView.findViewById(R.id.riv_my_doc_photo);
		tv_my_doc_distance = (TextView) rootView
				.findViewById(R.id.tv_my_doc_distance);
		tv_my_doc_name = (TextView) rootView.findViewById(R.id.tv_my_doc_name);
		tv_my_doc_title = (TextView) rootView
				.findViewById(R.id.tv_my_doc_title);
		tv_my_doc_company = (TextView) rootView
				.findViewById(R.id.tv_my_doc_company);
		tv_my_doc_depart = (TextView) rootView
				.findViewById(R.id.tv_my_doc_depart);

		ll_is_me = (LinearLayout) rootView.findViewById(R.id.ll_is_me);

		ll_not_me = (LinearLayout) rootView.findViewById(R.id.ll_not_me);

		ll_my_doc_reputation_rank = (LinearLayout) rootView
				.findViewById(R.id.ll_my_doc_reputation_rank);

		ll_have_home = (LinearLayout) rootView.findViewById(R.id.ll_have_home);
		tv_my_doc_des = (TextView) rootView.findViewById(R.id.tv_my_doc_des_s);
		ll_doc_labels = (LinearLayout) rootView.findViewById(R.id.ll_doc_labels_s);
		tv_praise_count_me = (TextView) rootView
				.findViewById(R.id.tv_praise_count_me);
		tv_collection_count_me = (TextView) rootView
				.findViewById(R.id.tv_collection_count_me);

		image_collection_image = (ImageView) rootView
				.findViewById(R.id.image_collection_image);
		praiseView = (ImageView) rootView.findViewById(R.id.image_praise_image);

		tv_collection_count = (TextView) rootView
				.findViewById(R.id.tv_collection_count);
		tv_praise_count = (TextView) rootView
				.findViewById(R.id.tv_praise_count);
		ll_my_praise = (LinearLayout) rootView.findViewById(R.id.ll_my_praise);
		ll_my_collection = (LinearLayout) rootView
				.findViewById(R.id.ll_my_collection);

		tv_my_doc_reputation_rank = (TextView) rootView
				.findViewById(R.id.tv_my_doc_reputation_rank);
		
		rl_base_docinfo_bg = (RelativeLayout) rootView.findViewById(R.id.rl_base_docinfo_bg);
		iv_hos_or_doc_bg = (ImageView) rootView.findViewById(R.id.iv_hos_or_doc_bg);
		ll_my_fragment_introduce_SwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ll_my_fragment_introduce_SwipeRefreshLayout);
		
		// Pulling is allowed only from the top; onScrolled also disables it unless the first row
		// is fully visible.
		ll_my_fragment_introduce_SwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
		ll_my_fragment_introduce_SwipeRefreshLayout.setColor(
				android.R.color.holo_green_dark,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		
		  ll_my_fragment_introduce_SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// A pull repeats the first load through message 0.
					handler.sendEmptyMessage(0);
				}
			});
		recyclerView = (RecyclerView) rootView.findViewById(R.id.doctor_introduce_recycler_view);
		mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		handler.sendEmptyMessage(0);
		setListener();
		
		 // One receiver instance is registered under two filters, so the single unregisterReceiver
		 // in onFragDestory removes both registrations.
		 receiver = new RefrshBroadcastReceiver();
		 IntentFilter refrshFilter = new IntentFilter("add_edit_myinfo_ok");
		 mContext.registerReceiver(receiver, refrshFilter);
		 IntentFilter refreshBase = new IntentFilter("refresh_doc_base_info");
		 mContext.registerReceiver(receiver, refreshBase);
		
	}

	
	// Runs from message 1 after each successful load. On the own page, a null or empty list shows
	// ll_no_home and hides iv_add; one or more entries do the reverse. Other profiles never show
	// either. It then rebuilds the list through initData.
	private void initView() {
		if (isMe) {
			iv_add.setVisibility(View.VISIBLE);
			if (introduces == null || introduces.size() < 1) {
				ll_no_home.setVisibility(View.VISIBLE);
				iv_add.setVisibility(View.GONE);
			} else {
				ll_no_home.setVisibility(View.GONE);
				iv_add.setVisibility(View.VISIBLE);
			}
		} else {
			ll_no_home.setVisibility(View.GONE);
			ll_introduce.setVisibility(View.VISIBLE);
			iv_add.setVisibility(View.GONE);
		}
		initData();
	}
	
	// Stops both the loading and the refreshing indicators; messages 8 and 9 call it so a failed
	// load does not leave the spinner running.
	private void onLoad() {
		ll_my_fragment_introduce_SwipeRefreshLayout.setLoading(false);
		ll_my_fragment_introduce_SwipeRefreshLayout.setRefreshing(false);
	}

	// Fills the header for the own profile (rank and own counts shown, distance hidden) or for
	// another's (distance and the praise and collect buttons shown). The own doctor comes from
	// response and the own hospital from hosResponse; another doctor comes from responseByTa.
	// Precondition: the matching response is loaded, since the other-profile branches dereference
	// it directly.
	private void initView(boolean isMe) {
		if (isMe) {
			tv_my_doc_distance.setVisibility(View.GONE);
			ll_my_doc_reputation_rank.setVisibility(View.VISIBLE);
			ll_is_me.setVisibility(View.VISIBLE);
			ll_not_me.setVisibility(View.GONE);
			if (userType == 2) {
				doctorInfo = response.getDoctor();
				if (doctorInfo != null) {
					setDetailInfo(doctorInfo,null);
					
					// The own-doctor description is cut inline to one line. Up to 18 characters
					// pass unchanged; a 30-character text becomes its first 18 characters plus
					// "...".
					this.iv_hos_or_doc_bg.setImageResource(R.drawable.yisheng);
					
					// 显示一行
					this.tv_my_doc_des
							.setText(doctorInfo.getDocTextDetail().length() <= 18 ? doctorInfo.getDocTextDetail()
									 : doctorInfo.getDocTextDetail()
											.substring(0, 18)
											+ "...");
					addDocAdeptTagView(ll_doc_labels, doctorInfo.getAdeptTags());
				}
			} else if (userType == 3) {
				// When hosResponse is null, hospitalBean keeps its previous value, so an earlier
				// hospital still fills the header.
				if (hosResponse != null) {
					hospitalBean = hosResponse.getHospitalBean();
				}
				if (hospitalBean != null) {
					this.iv_hos_or_doc_bg.setImageResource(R.drawable.yiyuan);
					setDetailInfo(null, hospitalBean);
					this.tv_my_doc_des
							.setText(hospitalBean.getHosEasyDetail());
					addDocAdeptTagView(ll_doc_labels,
							hospitalBean.getHosAdeptTags());
				}
			}

		} else {
			tv_my_doc_distance.setVisibility(View.VISIBLE);
			ll_my_doc_reputation_rank.setVisibility(View.GONE);
			ll_is_me.setVisibility(View.GONE);
			ll_not_me.setVisibility(View.VISIBLE);
			ll_have_home.setVisibility(View.VISIBLE);
			if (userType == 2) {
				// doctorInfoByTa is assigned only here, which lets the praise tap treat the page
				// as another doctor's.
				doctorInfoByTa = responseByTa.getDoctor();
				setDetailInfo(doctorInfoByTa, null);
				this.iv_hos_or_doc_bg.setImageResource(R.drawable.yisheng);
			} else if (userType == 3) {
				hospitalBean = hosResponse.getHospitalBean();
				this.iv_hos_or_doc_bg.setImageResource(R.drawable.yiyuan);
				setDetailInfo(null, hospitalBean);
			}
		}
	}

	// One argument is expected to be non-null; the doctor wins if both are. Rating and counts
	// arrive as strings and are parsed here, so a non-numeric level or count throws. The own
	// branch shows only rank and counts. The other-profile branch also sets the selection states,
	// description and tags, and seeds praiseCount and collectCount.
	private void setDetailInfo(DoctorBean doctorBean, HospitalBean hospitalBean) {
		if (doctorBean != null) {
			// A step of 0.1 lets a level such as 4.3 show as a partial star instead of being
			// snapped to the default half-star step.
			this.rb_my_doc_reputation.setStepSize(0.1f);
			this.rb_my_doc_reputation.setRating(Float.parseFloat(doctorBean.getDocLevel()));
			this.riv_my_doc_photo.setImageURI(Uri.parse(doctorBean.getDocHeadUrl()));
			this.tv_my_doc_name.setText(doctorBean.getDocName());
			this.tv_my_doc_title.setText(doctorBean.getDocMajor().getOption());
			this.tv_my_doc_company.setText(doctorBean.getDocForHospital());
			this.tv_my_doc_depart.setText(doctorBean.getDocDepartment().getOption());
			this.if_collect = doctorBean.getIsCollect();
			
			// Values other than 0 and 1 leave the badge's visibility as it was.
			if(0==doctorBean.getIsVip()){
				this.iv_authentication_doc.setVisibility(View.GONE);
			}else if(1==doctorBean.getIsVip()){
				this.iv_authentication_doc.setVisibility(View.VISIBLE);
				this.iv_authentication_doc.setImageResource(R.drawable.authentication_doc);
			}
			if (isMe) {
				tv_my_doc_reputation_rank.setText(doctorBean.getDocFameRanking());
				this.tv_praise_count_me.setText(doctorBean.getDocPraiseCount());
				this.tv_collection_count_me.setText(doctorBean.getDocCollectionCount());
			} else {
				// An empty distance hides the field; otherwise TextUitl.formatDistance formats it.
				if(!TextUtils.isEmpty(doctorBean.getDocDistance())){
					this.tv_my_doc_distance.setText(TextUitl.formatDistance(doctorBean.getDocDistance()));
				}
				else{
					tv_my_doc_distance.setVisibility(View.GONE);
				}
				// Any non-zero flag counts as already praised or collected. These selection states
				// later decide the toggle direction in message 3 and in the collection tap.
				this.praiseView.setSelected(doctorBean.getIsPraised() != 0);
				this.image_collection_image.setSelected(doctorBean.getIsCollect() != 0);
				this.tv_my_doc_des.setText(getTrueDes(doctorBean.getDocTextDetail()));
				addDocAdeptTagView(ll_doc_labels, doctorBean.getAdeptTags());
				// The handler increments and decrements these counters, so they start from the
				// same strings shown beside them.
				praiseCount = Integer.parseInt(doctorBean.getDocPraiseCount());
				collectCount = Integer.parseInt(doctorBean.getDocCollectionCount());
				this.tv_praise_count.setText(doctorBean.getDocPraiseCount());
				this.tv_collection_count.setText(doctorBean.getDocCollectionCount());
			}
		} 
		else if(hospitalBean != null){
			this.riv_my_doc_photo.setImageURI(Uri.parse(hospitalBean.getHosHeadUrl()));
			this.tv_my_doc_name.setText(hospitalBean.getHosName());
			this.tv_my_doc_title.setText("");
			// City, county and street are joined with no separator.
			this.tv_my_doc_company.setText(hospitalBean.getHos_area_name_city()
					+ hospitalBean.getHos_area_name_county() + hospitalBean .getHos_area_street());
			this.tv_my_doc_depart.setText("");
			this.rb_my_doc_reputation.setStepSize(0.1f);
			this.rb_my_doc_reputation.setRating(Float.parseFloat(hospitalBean.getHosStarLevel()));
			this.if_collect = hospitalBean.getIsCollect();
			
			if(0==hospitalBean.getIsVip()){
				this.iv_authentication_doc.setVisibility(View.GONE);
			}else if(1==hospitalBean.getIsVip()){
				this.iv_authentication_doc.setVisibility(View.VISIBLE);
				this.iv_authentication_doc.setImageResource(R.drawable.authentication_hos);
			}
			
			if (isMe) {
				this.tv_my_doc_reputation_rank.setText(hospitalBean.getHos_reputation_rank());
				this.tv_praise_count_me.setText(hospitalBean.getHosPraiseCount());
				this.tv_collection_count_me.setText(hospitalBean.getHosCollectCount());
			} else {
				// 判断距离是否为空，为空隐藏，不为空则正常显示距离
				if(!TextUtils.isEmpty(hospitalBean.getHosDistance())){
					this.tv_my_doc_distance.setText(TextUitl.formatDistance(hospitalBean.getHosDistance()));
				}
				else{
					tv_my_doc_distance.setVisibility(View.GONE);
				}
				praiseView.setSelected(hospitalBean.getIsPraise() != 0);
				image_collection_image.setSelected(hospitalBean.getIsCollect() != 0);
				tv_my_doc_des.setText(getTrueDes(hospitalBean.getHosEasyDetail()));
				addDocAdeptTagView(ll_doc_labels, hospitalBean.getHosAdeptTags());
				praiseCount = Integer.parseInt(hospitalBean.getHosPraiseCount());
				collectCount = Integer.parseInt(hospitalBean.getHosCollectCount());
				tv_praise_count.setText(hospitalBean.getHosPraiseCount());
				tv_collection_count.setText(hospitalBean.getHosCollectCount());
			}
		}
	}

	// Rebuilds the list. It clears the person-introduce container, frees any tracked views' images
	// and picks the doctor or hospital bean. It then creates the adapter once and on later calls
	// pushes new data through its setters. On the own page the beans come from the session through
	// getDoctorBean and getHospitalBean rather than from the responses.
	private void initData() {
		ll_person_introduce.removeAllViews();
		// 释放对图片的使用
		if (viewList != null) {
			for (int i = 0; i < viewList.size(); i++) {
				viewList.get(i).clearImage();
				viewList.get(i).setDrawingCacheEnabled(false);
				viewList.get(i).destroyDrawingCache();
			}
			viewList.clear();
		}

		if (isMe) {
			if (userType == 2) {
				doctorInfo = getDoctorBean();
			} else if (userType == 3) {
				hospitalBean = getHospitalBean();
			}
		} else if (userType == 2) {
			if (responseByTa != null) {
				doctorInfo = responseByTa.getDoctor();
			}

		} else if (userType == 3) {
			if (hosResponse != null) {
				hospitalBean = hosResponse.getHospitalBean();
			}
		}
		if(doctorIntroducesRecyclerAdapter == null){
			doctorIntroducesRecyclerAdapter = new DoctorIntroducesRecyclerAdapter(mContext, introduces, doctorInfo, hospitalBean, service, isMe, userType);
			// The handler is passed so the adapter can post messages to this fragment's
			// dispatcher.
			doctorIntroducesRecyclerAdapter.setmHandler(handler);
		}
		else{
			doctorIntroducesRecyclerAdapter.setDoctorBean(doctorInfo);
			doctorIntroducesRecyclerAdapter.setHospitalBean(hospitalBean);
			doctorIntroducesRecyclerAdapter.setIntroduceBeans(introduces);
			doctorIntroducesRecyclerAdapter.setIsMe(isMe);
			doctorIntroducesRecyclerAdapter.setUserType(userType);
			doctorIntroducesRecyclerAdapter.setmHandler(handler);
		}
		// setAdapter runs on every rebuild, which makes the RecyclerView lay out its rows again
		// with the new data.
		recyclerView.setAdapter(doctorIntroducesRecyclerAdapter);
		// Clears the flag set by the scroll listener.
		isLoading = false;
	}
	
	// Cuts a description longer than 18 characters to its first 18 plus "...", so 25 characters
	// become 21; 18 or fewer pass through. A null des throws.
	private String getTrueDes(String des){
		if(des.length()>18 || des.length() < 0){
			des = des.substring(0,18)+"...";
		}
		return des;
	}
	
	// Adds one TextView per tag, with an 18-character budget shared by all tags. Each tag's length
	// is subtracted from the budget. A tag that reaches or exceeds what remains is cut to that
	// remainder plus "...", and the loop stops once the budget is spent. Example: tags of 5, 8 and
	// 10 characters leave 13, then 5; the third shows its first 5 characters plus "..." and the
	// budget drops to -5. A tag exactly equal to the remainder also gets "...".
	private void addDocAdeptTagView(LinearLayout layout,
			List<AdeptTag> adeptTags) {
		// removeAllViews makes repeated calls replace the tags rather than append to them.
		layout.setEnabled(false);
		layout.removeAllViews();
		int maxLength = 18;
		for (int i=0;i<adeptTags.size();i++) {
			if(maxLength<=0){
				break;
			}
			TextView tv = new TextView(mContext);
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(vlp);
			// Every tag after the first gets a 5dp left margin.
			if (i != 0) {
				vlp.setMargins(
						DensityUtils.dp2px(mContext, 5.0f), 0,
						0, 0);
			}
			if((maxLength-adeptTags.get(i).getAdeptInfo().length())<=0){
				tv.setMaxEms(maxLength);
				tv.setSingleLine(true);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setText(adeptTags.get(i).getAdeptInfo().substring(0, maxLength)+"...");
			}
			else{
				tv.setText(adeptTags.get(i).getAdeptInfo());
			}
			maxLength -= adeptTags.get(i).getAdeptInfo().length();
			tv.setTextColor(mContext.getResources().getColor(
					R.color.my_doc_info_tabs_text_color));
			tv.setTextSize(12.48f);
			layout.addView(tv);
			
		}
	}

	// Registers this fragment as click listener for the header controls and adds the list's scroll
	// handling.
	private void setListener() {
		this.ll_my_praise.setOnClickListener(this);
		this.ll_my_collection.setOnClickListener(this);
		this.tv_my_write_introduce.setOnClickListener(this);
		this.iv_add.setOnClickListener(this);
		this.riv_my_doc_photo.setOnClickListener(this);
		this.rl_base_docinfo_bg.setOnClickListener(this);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {  
            @Override  
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {  
                // Holds the adapter's item count. Equality with the last visible position plus one
                // means the last row is on screen, for example 10 items with last visible index 9.
                int lastVisibleItem = doctorIntroducesRecyclerAdapter.getItemCount();  
                if( !isLoading&& lastVisibleItem == mLayoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {  
                    //lastVisibleItem是RecyclerView的Item个数
                	isLoading = true;
                }
            }  
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            	super.onScrolled(recyclerView, dx, dy);
            	// Pull-to-refresh is enabled only while the first row is fully visible, so
            	// scrolling back up inside the list is not taken as a refresh pull.
            	ll_my_fragment_introduce_SwipeRefreshLayout.setEnabled(mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        }); 
		
	}


	// Central dispatcher bound to the thread that constructs the fragment. Network callbacks and
	// the receiver only post here, and the resulting view changes run in handleMessage. It is also
	// handed to the adapter.
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0 loads the page. The own page picks its endpoint from the session bean rather than
			// from userType. Other profiles use userType, and a doctor load sends an empty token
			// when the user is not logged in.
			case 0:
				if (isMe) {
					if (getDoctorBean() != null) {
						getDataFromNet(getUserToken(), "home", 0);
					} else if (getHospitalBean() != null) {
						getDataByTaFromHos("mobile/v3.0/doctor/hospitalhome",
								getUserToken(), uid, userType, "home", 0, "", "");
					}
				} else {
					if (userType == 2) {
						getDataFromDoc(TextUtils.isEmpty(getUserToken()) ? "" : getUserToken(), uid, "home", 0);
					} else if (userType == 3) {
						getDataByTaFromHos("mobile/v3.0/doctor/userhome", getUserToken(), uid, userType, "home", 0, "", "");
					}
				}
				break;
			// 1 means a load succeeded: close the dialog and the spinner, then rebuild the list.
			case 1:
				customProgressDialog.dismiss();
				ll_my_fragment_introduce_SwipeRefreshLayout.setRefreshing(false);
				initView();
				break;
			case 2:
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			// Toggles locally after the server confirms: a selected icon means undo, so the count
			// drops. The shown value is clamped at 0 while the field may go negative; 0 with the
			// icon selected becomes -1 but shows 0.
			case ACTION_PRAISE:
				if (praiseView.isSelected()) {
					praiseCount--;
					praiseView.setSelected(false);
				} else {
					praiseCount++;
					praiseView.setSelected(true);
				}

				tv_praise_count.setText(String.valueOf(praiseCount > 0 ? praiseCount
						: 0));
				break;
			case ACTION_SHARE:
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			// 5 reloads with act_type "resume"; isMe alone picks the endpoint, and there is no
			// hospital branch.
			case 5:
				if (isMe) {
					getDataFromNet(getUserToken(), "resume", 0);
				} else {
					getDataFromDoc(getUserToken(), uid,
							"resume", 0);
				}
				break;
			// 6 and 7 follow a confirmed collect or uncollect, and the icon state set here is what
			// the next collection tap reads.
			case 6:
				collectCount++;
				tv_collection_count.setText(String.valueOf(collectCount > 0 ? collectCount
						: 0));
				image_collection_image.setSelected(true);
				Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				collectCount--;
				tv_collection_count.setText(String.valueOf(collectCount > 0 ? collectCount
						: 0));
				image_collection_image.setSelected(false);
				Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
				break;
			// 8 carries a server error message and 9 a transport failure. Both toast msg.obj and
			// stop the indicators only when that text is non-empty.
			case 8:
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					onLoad();
					Toast.makeText(mContext, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 9:
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					onLoad();
					Toast.makeText(mContext, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// 10 deletes the entry whose id is stored in the message's Bundle under "id".
			case 10:
				String id = msg.getData().getString("id");
				deleteInfos(getUserToken(), id);
				break;
			// 11 reloads only the base info, with act_type "base", for the own doctor or hospital.
			case 11:
				if (getDoctorBean() != null) {
					getDataFromNet(getUserToken(), "base", 0);
				} else if (getHospitalBean() != null) {
					getDataByTaFromHos(
							"mobile/v3.0/doctor/hospitalhome",
							getUserToken(), uid, userType, "base", 0, "", "");
				}
				break;
			// 12 redraws the header from data already loaded, without a request; this class does
			// not send 12 itself.
			case 12:
				refreshBaseInfo();
				break;

			}
		}
	};
	
	

	// Creates the popup on first use and stores it in operationPop; later calls pass it back and
	// reuse the same content view. Listeners are set again on each call. Focusable and
	// outside-touchable, with a background drawable, lets a tap outside dismiss the window.
	public void showPopwindow(PopupWindow pop, View partentView) {
		TextView commentView;
		TextView shareView;
		TextView shieldView;
		TextView deleteView;
		if (null == pop) {
			showView = LayoutInflater.from(mContext).inflate(
					R.layout.pop_operate_doc_layout, null);
			pop = new PopupWindow(showView, lp.WRAP_CONTENT, lp.WRAP_CONTENT,
					false);
			operationPop = pop;

		}
		commentView = (TextView) showView
				.findViewById(R.id.pop_operate_doc_comment_text);
		shareView = (TextView) showView
				.findViewById(R.id.pop_operate_doc_share_text);
		shieldView = (TextView) showView
				.findViewById(R.id.pop_operate_doc_pingbi_text);
		deleteView = (TextView) showView
				.findViewById(R.id.pop_operate_doc_delete_text);

		commentView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		shieldView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAsDropDown(partentView);
		pop.update();
	}

	// Serves both the own hospital (hospitalhome) and other hospital (userhome) loads. resultId
	// "0" replaces introduces and sends 1. Any other id sends 8 with the server message, and a
	// transport failure sends 9 with a fixed text and the error code in arg1.
	private void getDataByTaFromHos(String rurl, String token, String uid,
			int userType, String act_type, int pageNum, String gps_lng,
			String gps_lat) {
		getNetworkClient().requestPHP(
				new MyFragmentHosProtocol("api.example",
				rurl, token, uid, userType, act_type, pageNum, gps_lng, gps_lat),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						hosResponse = (MyFragmentHosResponse) baseResponse;
						if (hosResponse.getStatusData().resultId.equals("0")) {
							if (introduces != null) {
								// Clearing the old list also empties it for any other holder of
								// that same object, such as the adapter, until initData hands over
								// the new list.
								introduces.clear();
							}
							introduces = hosResponse.getIntroduces();
							handler.sendEmptyMessage(1);
						} else {
							AppLog.w(hosResponse.getStatusData().resultId + hosResponse.getStatusData().resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = hosResponse.getStatusData()
									.resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(IntroducesFragment.this.getTag() + errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀，系统开小差了...";
						msg.arg1 = errorCode;
						handler.sendMessage(msg);
					}
				});
	}

	// Loads the own doctor's page; act_type selects home, resume or base content. Outcomes map to
	// messages 1, 8 and 9 as in the hospital load.
	private void getDataFromNet(String token, String act_type, int pageNum) {
		getNetworkClient().requestPHP(
				new MyFragmentProtocol("api.example",
						"mobile/v3.0/doctor/doctorhome", token, act_type, pageNum),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						response = (MyFragmentResponse) baseResponse;
						if (response.getStatusData().resultId.equals("0")) {
							if (introduces != null) {
								introduces.clear();
							}
							introduces = response.getIntroduces();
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
						msg.obj = errorMsg;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 请求其他
	 * 
	 * @param token
	 * @param uid
	 * @param act_type
	 */
	private void getDataFromDoc(String token, String uid, String act_type,
			int pageNum) {
		// Loads another doctor's page by uid, and the token may be empty. Success stores
		// responseByTa, which initView(false) later reads.
		getNetworkClient().requestPHP(
				new MyFragmentProtocolByTa("api.example",
						"mobile/v3.0/doctor/userhome", token, uid, act_type, pageNum),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						responseByTa = (MyFragmentResponseByTa) baseResponse;
						if (responseByTa.getStatusData().resultId.equals("0")) {
							if (introduces != null) {
								introduces.clear();
							}
							introduces = responseByTa.getIntroduces();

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
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = errorMsg;
						handler.sendMessage(msg);
					}
				});
	}
	
	// Both actions change userType only when the intent carries 2 or 3; the default of -1 leaves
	// it unchanged. The first action reloads the whole page through message 0, the second only the
	// base info through 11.
	private class RefrshBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
          String action = intent.getAction();
          if("add_edit_myinfo_ok".equals(action)){
        	if(2 == intent.getIntExtra("userType", -1)){
        		userType = 2;
        	}
        	else if(3 == intent.getIntExtra("userType", -1)){
        		userType = 3;
        	}
        	handler.sendEmptyMessage(0);
          }
          else if("refresh_doc_base_info".equals(action)){
        	  AppLog.e("收到广播了....");
        		if(2 == intent.getIntExtra("userType", -1)){
            		userType = 2;
            	}
            	else if(3 == intent.getIntExtra("userType", -1)){
            		userType = 3;
            	}
        	handler.sendEmptyMessage(11);
          }
		}
	}
	/*
	 * 更新个人信息 头部基本信息
	 */
	private void refreshBaseInfo(){
		// Applies the empty-state rule, which here also hides ll_introduce when there are no
		// entries, then fills the header without touching the list.
		if (isMe) {
			iv_add.setVisibility(View.VISIBLE);
			if (introduces == null || introduces.size() < 1) {
				ll_no_home.setVisibility(View.VISIBLE);
				ll_introduce.setVisibility(View.GONE);
			} else {
				ll_no_home.setVisibility(View.GONE);
				ll_introduce.setVisibility(View.VISIBLE);
			}
		} else {
			ll_no_home.setVisibility(View.GONE);
			ll_introduce.setVisibility(View.VISIBLE);
			iv_add.setVisibility(View.GONE);
		}
		initView(isMe);
	}

	// Deletes one entry by id. Success sends 2, which only shows a toast; this path does not
	// reload the list.
	private void deleteInfos(String token, String resourceid) {
		getNetworkClient().requestPHP(
				new DeleteMyInfoRequest("api.example",
						"mobile/v3.0/doctor/delpage", token, resourceid),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						DeleteMyinfoResponse dmfr = (DeleteMyinfoResponse) baseResponse;
						if ("0".equals(dmfr.responseStatusData.resultId)) {
							handler.sendEmptyMessage(2);
						} else {
							AppLog.w(dmfr.responseStatusData.resultId
									+ dmfr.responseStatusData.resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = dmfr.responseStatusData.resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = errorMsg;
						handler.sendMessage(msg);
					}
				});

	}

	// The same id goes in as both feed_id and entity_id, and entity_type 2 or 3 matches doctor or
	// hospital. Success stores the returned if_like for the next call before sending
	// ACTION_PRAISE.
	private void praise(String token, String feed_id, String entity_id,
			int entity_type, String lng, String lat, String geolocation,
			int iflike) {

		getNetworkClient().requestPHP(
				new PraiseProtocol("api.example",
						"mobile/v3.0/doctor/feedlike", token, feed_id,
						entity_id, entity_type, lng, lat, geolocation, iflike),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						PraiseResponse pResponse = (PraiseResponse) baseResponse;
						if (pResponse.getStatusData().resultId.equals("0")) {
							if_like = pResponse.getIf_like();
							handler.sendEmptyMessage(ACTION_PRAISE);
						} else {
							AppLog.w(pResponse.getStatusData().resultId
									+ pResponse.getStatusData().resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = pResponse.getStatusData().resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = errorMsg;
						handler.sendMessage(msg);
					}
				});

	}

	// Collects a doctor ("2") or a hospital ("3"); on success, message 6 raises the count and
	// selects the icon.
	private void collectCase(String token, String entity_id,
			String entity_type, String operationFeedId) {
		getNetworkClient().requestPHP(
				new CollectCaseRequest("api.example",
						"mobile/v3.0/doctor/collection", token, entity_id, entity_type,
						operationFeedId), new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						CollectCaseResponse ccr = (CollectCaseResponse) baseResponse;
						if ("0".equals(ccr.responseStatusData.resultId)) {
							handler.sendEmptyMessage(6);
						} else {
							AppLog.w(ccr.responseStatusData.resultId
									+ ccr.responseStatusData.resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = ccr.responseStatusData.resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = errorMsg;
						handler.sendMessage(msg);
					}
				});
	}

	// Counterpart of collectCase; success sends 7, which lowers the count and deselects the icon.
	private void cancleCollect(String token, String entity_id,
			String entity_type) {
		getNetworkClient().requestPHP(
				new CancleCollectCaseRequest("api.example",
						"mobile/v3.0/doctor/cancelcollect", token, entity_id,
						entity_type), new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						CancleCollectCaseResponse ccr = (CancleCollectCaseResponse) baseResponse;
						if ("0".equals(ccr.responseStatusData.resultId)) {
							handler.sendEmptyMessage(7);
						} else {
							AppLog.w(ccr.responseStatusData.resultId
									+ ccr.responseStatusData.resultMsg);
							Message msg = Message.obtain();
							msg.what = 8;
							msg.obj = ccr.responseStatusData.resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e(errorCode + errorMsg);
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = errorMsg;
						handler.sendMessage(msg);
					}
				});
	}

	@Override
	public void onFragResume() {
		// Starts page analytics; onFragPause ends the same page name.
		MobclickAgent.onPageStart("SplashScreen");
		// On the own page, pushes the current session bean into the adapter, so edits made on
		// other screens show without a reload.
		if (isMe) {
			if (getDoctorBean() != null) {
				if(doctorIntroducesRecyclerAdapter!=null){
				doctorIntroducesRecyclerAdapter.setDoctorBean(getDoctorBean());
				doctorIntroducesRecyclerAdapter.notifyDataSetChanged();
				}

			} else if (getHospitalBean() != null) {
				if(doctorIntroducesRecyclerAdapter!=null){
					doctorIntroducesRecyclerAdapter.setHospitalBean(getHospitalBean());
					doctorIntroducesRecyclerAdapter.notifyDataSetChanged();
					}
							}
		}
	}

	@Override
	public void onFragPause() {
		MobclickAgent.onPageEnd("SplashScreen");
	}

	@Override
	public void onFragDestory() {
		// One call removes the receiver from both filters registered in initWidget.
		if(receiver!=null){
		mContext.unregisterReceiver(receiver);
		}

	}

	// Handles clicks by view id. Editing the header is available only on the own page. Praise and
	// collect require login; otherwise the login screen starts from the host activity with request
	// code 2, so its result goes to the activity.
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			Intent addintent = new Intent(mContext, ShareCaseActivity.class);
			addintent.setAction("my_fragment_add_myinfo_to_this_action");
			addintent.putExtra("userType", userType);
			startActivity(addintent);
			break;
		case R.id.iv_my_doc_more:
			showPopwindow(operationPop, v);
			break;
		case R.id.riv_my_doc_photo:
		case R.id.rl_base_docinfo_bg:
			if (isMe) {
				Intent writeIntent = new Intent(mContext, WriteBaseDocInfo1.class);
				if (userType == 2) {
					writeIntent.putExtra("doctor", doctorInfo);
					
				} else if (userType == 3) {
					writeIntent.putExtra("hospital", hospitalBean);
					
				}
				startActivity(writeIntent);
			}
			break;
		case R.id.ll_my_praise:
			if (isLogin()) {
				// A non-null doctorInfoByTa routes to the doctor praise; otherwise the hospital
				// bean is used. A missing location becomes empty strings.
				if (doctorInfoByTa != null) {
					// 点赞
					praise(
							getUserToken(),
							doctorInfoByTa.getId(),
							doctorInfoByTa.getId(),
							2,
							getLocationBean() == null ? "" : getLocationBean()
									.getLongitude(),
							getLocationBean() == null ? "" : getLocationBean()
									.getLatitude(), getLocationBean() == null ? ""
									: getLocationBean().getLocation(), if_like);
				} else if (hospitalBean != null) {
					praise(
							getUserToken(),
							hospitalBean.getId(),
							hospitalBean.getId(),
							3,
							getLocationBean() == null ? "" : getLocationBean()
									.getLongitude(),
							getLocationBean() == null ? "" : getLocationBean()
									.getLatitude(), getLocationBean() == null ? ""
									: getLocationBean().getLocation(), if_like);
				}

			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				getActivity().startActivityForResult(intent,
						2);
			}

			break;
		case R.id.ll_my_collection:
			if (isLogin()) {
				if (userType == 2) {
					// The icon's selection, set by setDetailInfo and messages 6 and 7, decides
					// collect versus uncollect.
					if (image_collection_image.isSelected()) {
						cancleCollect(getUserToken(), doctorInfoByTa.getId(), "2");
					} else {
						collectCase(getUserToken(), doctorInfoByTa.getId(), "2", "");
					}
				} else if (userType == 3) {
					if (image_collection_image.isSelected()) {
						cancleCollect(getUserToken(), hospitalBean.getId(),
								"3");
					} else {
						collectCase(getUserToken(), hospitalBean.getId(),
								"3", "");
					}

				}
			} else {
				Intent intent = new Intent(mContext, LoginActivity.class);
				getActivity().startActivityForResult(intent,
						2);
			}
			break;
		case R.id.tv_my_write_introduce:
			// Same target as the add button, but without the userType extra.
			Intent intent = new Intent(mContext, ShareCaseActivity.class);
			intent.setAction("my_fragment_add_myinfo_to_this_action");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows only a toast with the position.
		Toast.makeText(mContext, "点击" + position, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void deleteInfo(IntroduceBean introduceBean) {
		// Called through MyIntroduceView's delete listener; the result arrives as message 2, 8 or
		// 9.
		deleteInfos(getUserToken(), introduceBean.getId());
	}

}
