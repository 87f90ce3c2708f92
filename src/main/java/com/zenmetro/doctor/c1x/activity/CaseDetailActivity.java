/*
 * Shows one shared feed item (an article, a doctor card or a hospital card) with its praisers and
 * comments, and lets the viewer praise, comment or reply, share, collect, shield or delete it.
 * Loading starts in initWidget, which takes the feed id from the launching intent and queues
 * message 0 on the main-thread handler. Network callbacks never touch views themselves; they send
 * numbered messages that the handler turns into UI work: 4 fills the item, 2 the comments, 1 the
 * praisers, 13 the deleted notice, 6 reports success and closes the page. The loaded CaseBean
 * lives in one field that many click paths read without a null check, so those actions assume the
 * detail request has already succeeded. The share and operate popups share one dimming scheme:
 * opening sets the window alpha to 0.3, and any dismissal sets it back to 1.
 */
package com.zenmetro.doctor.c1x.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.adapter.CaseDetailPraiseListAdapter;
import com.zenmetro.doctor.c1x.adapter.CommentListAdapter;
import com.zenmetro.doctor.c1x.adapter.ShareItemGridviewAdapter;
import com.zenmetro.doctor.c1x.base.BaseActivity;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.CommentBean;
import com.zenmetro.doctor.c1x.beans.ContactBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.broadcast.PlayAudioCompleteCallBack;
import com.zenmetro.doctor.c1x.procotol.CancleCollectCaseRequest;
import com.zenmetro.doctor.c1x.procotol.CaseDetailCommentProtocol;
import com.zenmetro.doctor.c1x.procotol.CaseDetailPraiseProtocol;
import com.zenmetro.doctor.c1x.procotol.CaseDetailRequest;
import com.zenmetro.doctor.c1x.procotol.CollectCaseRequest;
import com.zenmetro.doctor.c1x.procotol.CommentProtocol;
import com.zenmetro.doctor.c1x.procotol.DeleteCaseRequest;
import com.zenmetro.doctor.c1x.procotol.PraiseProtocol;
import com.zenmetro.doctor.c1x.procotol.ShareProtocol;
import com.zenmetro.doctor.c1x.procotol.ShieldCaseProtocol;
import com.zenmetro.doctor.c1x.procotol.response.CancleCollectCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.CaseDetailCommentResponse;
import com.zenmetro.doctor.c1x.procotol.response.CaseDetailPraiseResponse;
import com.zenmetro.doctor.c1x.procotol.response.CaseDetailResponse;
import com.zenmetro.doctor.c1x.procotol.response.CollectCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.CommentResponse;
import com.zenmetro.doctor.c1x.procotol.response.DeleteCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.PraiseResponse;
import com.zenmetro.doctor.c1x.procotol.response.ShareResponse;
import com.zenmetro.doctor.c1x.procotol.response.ShieldCaseResponse;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.BitmapUitls;
import com.zenmetro.doctor.c1x.utils.DensityUtils;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.views.HorizontalListView;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.zenmetro.doctor.c1x.views.MyScrollView;
import com.zenmetro.doctor.c1x.wxapi.UMShareUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MyScrollView.OnScrollListener so onScroll can decide which praise/share bar is
 * visible; views registered with this as their listener are handled by id in widgetClick,
 * including the items inside both popups.
 */
public class CaseDetailActivity extends BaseActivity implements MyScrollView.OnScrollListener {

	private LinearLayout up_shareLayout;
	private FrameLayout share_card_hospital_layout;
	//标题的点赞及分享布局
	private LinearLayout title_shareLayout;
	private MyScrollView scrollView;
	private HorizontalListView praiseListView;
	private ListView commentListView;
	private LinearLayout bottomLayout;

	private Button back;
	private TextView tv;
	private Button sendCommentBtn;
	private ImageView title_parise;
	private ImageView title_share;
	//赞列表
	private CaseDetailPraiseListAdapter caseDetailPraiseListAdapter;
	//评论列表
	private CommentListAdapter commentListAdapter;
	//评论实体数据
	private List<CommentBean> commentBeans;

	//赞列表的用户集合
	private List<ContactBean> praiseList;
	//赞数
	private int praiseNum;
	/**
	 * Praise state sent with the next praise request, 1 after a praise and 0 otherwise. initData
	 * seeds it from iscIsPraised, the praise response replaces it, and handler message 5 reads it
	 * to pick the icons.
	 */
	private int if_like;


	private LinearLayout item_content_layout;

	//发布時間文本、分享地址文本、类容文本
	private TextView case_detaile_share_time_text,
			case_detaile_share_address_text,
			case_detaile_doctor_name_text,
			case_detaile_doctor_major_text,
			case_detaile_doctor_msgtag_text, caseDetailView, parsieView, tv_share_content;
	private MyGridView gv_group_pic;
	private RelativeLayout rl_single_video, rl_single_audio;
	private SimpleDraweeView case_detaile_doctor_head_iamge;
	private ImageView case_detaile_ups_image, case_detaile_share_image;
	//删除明细时显示的提示文本
	private TextView deleteShowView;
	private EditText etCommentText;
	//点赞数量文本
	private TextView praiseCount;

	private SimpleDraweeView riv_single_video, iv_single_pic;
	private ImageView iv_single_audio_image, iv_authentication_title;

	/**
	 * Intent action that decided how initWidget read its extras; initCommentData checks it again
	 * to jump to the comments when the page was opened from a comment entry.
	 */
	private String action;

	private TextView docNameView;
	private TextView docShareTimeView;
	private TextView docShareAddressView;


	private ImageView docHeadView;
	private ImageView moreImage;
	private ImageView praiseView;
	private ImageView shareView;

	/**
	 * 刚查看时进入该页面
	 */
	public static final String SHARE_FRAGMENT_TO_THIS_ACTION = "share_fragment_to_this_action";
	/**
	 * 跳转到评论，进入该页面
	 */
	public static final String SHARE_LIST_COMMENT_TO_THIS_ACTION = "share_list_comment_to_this_action";
	/**
	 * 有通知列表进入该页面
	 */
	public static final String NOTIFICATION_LIST_TO_THIS_ACTION = "notification_list_to_this_action";
	private View shareMeauView;
	private PopupWindow shareMeauPop;
	/**
	 * The loaded item. It stays null until the detail response sets it and is reassigned in
	 * showPopWindowMeau; widgetClick and the popup listeners dereference it directly.
	 */
	private CaseBean caseBean;
	private View operateCaseView;
	private PopupWindow operateCasePop;
	/**
	 * feed_id goes to the detail, praise and comment requests; entity_id and entity_type are
	 * filled only on the notification path and serve as comment fallbacks when caseBean is null.
	 */
	private String feed_id;
	private String entity_id;
	private int entity_type;
	private LinearLayout ll_hospital;
	private LinearLayout ll_doctor;
	private LinearLayout ll_article;
	private RelativeLayout rootLayout;
	private LinearLayout case_detail_up_share_layout;
	//点赞列表的响应
	private CaseDetailPraiseResponse pResponse;

	private ShareItemGridviewAdapter shareItemGridviewAdapter;

	private int keyboardHeight;
	/**
	 * This activity's window attributes, kept so the popups can dim the screen with alpha 0.3 and
	 * restore it with alpha 1.
	 */
	private WindowManager.LayoutParams lp;
	private WindowManager wm;
	/**
	 * Width in pixels of the default display, passed to BitmapUitls when building the single-image
	 * thumbnail URL.
	 */
	private int windowWidth;
	//显示删除或不显示删除的布局
	private RelativeLayout noDeleteLayout;
	/**
	 * meauLayoutTop, meauLayoutHeight and myScrollViewTop are refreshed by measureShareLayout on
	 * every scroll event.
	 */
	private int meauLayoutTop;
	private int meauLayoutHeight;
	private int myScrollViewTop;

	// 医院
	private SimpleDraweeView iv_hospital_photo; // 医院头像
	private TextView tv_hospital_name; // 医院名字
	private RatingBar rb_hospital_reputation; // 医院星级
	private TextView tv_hospital_des; // 医院描述
	private LinearLayout ll_hospital_labels; // 擅长领域
	private TextView tv_hospital_location; // 医院地址
	private TextView tv_hospital_distance; // 医院距离
	private ImageView iv_authentication_hos; // 认证类型

	// 医生
	private RatingBar rb_doc_reputation; // 医生星级
	private SimpleDraweeView ci_doc_photo; // 医生头像
	private TextView tv_distance; // 医生距离
	private TextView tv_doc_name; // 医生名字
	private TextView tv_doc_title; // 医生头衔
	private TextView tv_doc_des; // 医生描述
	private LinearLayout ll_doc_labels; // 医生擅长领域
	private TextView tv_doc_company; // 医生所在公司
	private TextView tv_doc_depart; // 医生所在科室
	private ImageView iv_authentication_doc; // 医生认证类型

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_case_detail_layout);
	}

	/**
	 * Binds the views, reads the item's ids according to the intent action, then queues message 0.
	 * The message runs only after this method returns, so listeners are attached before the
	 * progress dialog appears and the detail request starts.
	 */
	@Override
	public void initWidget() {
		lp = ((Activity) mContext).getWindow().getAttributes();
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		windowWidth = wm.getDefaultDisplay().getWidth();
		action = getIntent().getAction();

		back = (Button) this.findViewById(R.id.base_activity_title_back);
		tv = (TextView) this.findViewById(R.id.text_notuse);
		moreImage = (ImageView) this.findViewById(R.id.base_title_detail_more_iamge);
		title_share = (ImageView) this.findViewById(R.id.base_title_detail_share_iamge);
		title_parise = (ImageView) this.findViewById(R.id.base_title_detail_parise_iamge);
		scrollView = (MyScrollView) this.findViewById(R.id.case_detaile_myscrollview);
		praiseListView = (HorizontalListView) this.findViewById(R.id.case_detail_praise_listview);
		commentListView = (ListView) this.findViewById(R.id.case_detail_comment_listview);
		up_shareLayout = (LinearLayout) this.findViewById(R.id.case_detail_up_share_layout);
		ll_hospital = (LinearLayout) findViewById(R.id.ll_hospital);
		share_card_hospital_layout = (FrameLayout) findViewById(R.id.share_card_hospital_layout);
		ll_doctor = (LinearLayout) findViewById(R.id.ll_doctor);
		ll_article = (LinearLayout) findViewById(R.id.ll_article);
		title_shareLayout = (LinearLayout) this.findViewById(R.id.base_title_detail_up_or_share_layout);
		case_detaile_doctor_head_iamge = (SimpleDraweeView) this.findViewById(R.id.case_detaile_doctor_head_iamge);
		case_detaile_doctor_name_text = (TextView) this.findViewById(R.id.case_detaile_doctor_name_text);
		case_detaile_doctor_major_text = (TextView) this.findViewById(R.id.case_detaile_doctor_major_text);
		case_detaile_doctor_msgtag_text = (TextView) this.findViewById(R.id.case_detaile_doctor_msgtag_text);
		case_detaile_share_time_text = (TextView) this.findViewById(R.id.case_detaile_share_time_text);
		case_detaile_share_address_text = (TextView) this.findViewById(R.id.case_detaile_share_address_text);
		case_detaile_ups_image = (ImageView) this.findViewById(R.id.case_detaile_ups_image);
		case_detaile_share_image = (ImageView) this.findViewById(R.id.case_detaile_share_image);
		praiseCount = (TextView) this.findViewById(R.id.case_detail_praise_count_text);
		item_content_layout = (LinearLayout) this.findViewById(R.id.item_content_layout);
		tv_share_content = (TextView) findViewById(R.id.tv_share_content);
		gv_group_pic = (MyGridView) findViewById(R.id.gv_group_pic);
		rl_single_video = (RelativeLayout) findViewById(R.id.rl_single_video);
		riv_single_video = (SimpleDraweeView) findViewById(R.id.riv_single_video);
		rl_single_audio = (RelativeLayout) findViewById(R.id.rl_single_audio);
		iv_single_audio_image = (ImageView) findViewById(R.id.iv_single_audio_image);
		iv_authentication_title = (ImageView) findViewById(R.id.iv_authentication_title);
		iv_single_pic = (SimpleDraweeView) findViewById(R.id.iv_single_pic);
		gv_group_pic = (MyGridView) findViewById(R.id.gv_group_pic);
		riv_single_video = (SimpleDraweeView) findViewById(R.id.riv_single_video);
		rl_single_video = (RelativeLayout) findViewById(R.id.rl_single_video);
		rl_single_audio = (RelativeLayout) findViewById(R.id.rl_single_audio);
		bottomLayout = (LinearLayout) this.findViewById(R.id.et_comment_layout);
		rootLayout = (RelativeLayout) this.findViewById(R.id.case_detail_root_view_layout);
		noDeleteLayout = (RelativeLayout) this.findViewById(R.id.case_no_delete_layout);
		deleteShowView = (TextView) this.findViewById(R.id.case_delete_show_text);

		iv_hospital_photo = (SimpleDraweeView) findViewById(R.id.iv_hospital_photo);//头像
		tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);//医院名字
		rb_hospital_reputation = (RatingBar) findViewById(R.id.rb_hospital_reputation);//医院星级
		tv_hospital_des = (TextView) findViewById(R.id.tv_hospital_des);//医院描述
		ll_hospital_labels = (LinearLayout) findViewById(R.id.ll_hospital_labels);//医院擅长领域
		tv_hospital_location = (TextView) findViewById(R.id.tv_hospital_location);//医院地址
		tv_hospital_distance = (TextView) findViewById(R.id.tv_hospital_distance);//医院距离
		iv_authentication_hos = (ImageView) findViewById(R.id.iv_authentication_hos);//医院标签

		rb_doc_reputation = (RatingBar) findViewById(R.id.rb_doc_reputation); // 医生星级
		ci_doc_photo = (SimpleDraweeView) findViewById(R.id.ci_doc_photo);//医生头像
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);//医生名字
		tv_doc_title = (TextView) findViewById(R.id.tv_doc_title);//医生头衔
		tv_doc_des = (TextView) findViewById(R.id.tv_doc_des);//医生描述
		ll_doc_labels = (LinearLayout) findViewById(R.id.ll_doc_labels);//医生擅长领域的标签
		tv_doc_company = (TextView) findViewById(R.id.tv_doc_company);//医生所在公司
		tv_doc_depart = (TextView) findViewById(R.id.tv_doc_depart);//医生所在科室
		iv_authentication_doc = (ImageView) findViewById(R.id.iv_authentication_doc);//医生标签

		etCommentText = (EditText) this.findViewById(R.id.et_comment_text);
		sendCommentBtn = (Button) this.findViewById(R.id.et_comment_send_button);
		// Both list actions take only the fid of the serialized CaseBean. The bean is a local
		// variable, so the caseBean field stays null until the detail response fills it. An action
		// matching none of the three branches leaves feed_id null.
		if (SHARE_FRAGMENT_TO_THIS_ACTION.equals(action)) {
			CaseBean caseBean = (CaseBean) getIntent().getSerializableExtra("case");
			feed_id = caseBean.getFid();
		} else if (NOTIFICATION_LIST_TO_THIS_ACTION.equals(action)) {
			// Notifications carry plain ids instead of a bean; entity_type defaults to 0 when the
			// extra is missing.
			feed_id = getIntent().getStringExtra("feed_id");
			entity_id = getIntent().getStringExtra("entity_id");
			entity_type = getIntent().getIntExtra("entity_type", 0);
		} else if (SHARE_LIST_COMMENT_TO_THIS_ACTION.equals(action)) {
			CaseBean caseBean = (CaseBean) getIntent().getSerializableExtra("case");
			feed_id = caseBean.getFid();
		}
		// Message 0 shows the progress dialog and calls getCaseDetail with the feed id read above.
		handler.sendEmptyMessage(0);
		setListener();
		title_shareLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Used only to post the scroll-to-comments runnable in initCommentData; the numbered messages
	 * go through handler.
	 */
	Handler mHandler = new Handler();

	/**
	 * Views given this as listener are handled by id in widgetClick. The picture grid gets its own
	 * item listener because it needs the tapped position.
	 */
	private void setListener() {

		back.setOnClickListener(this);
		title_share.setOnClickListener(this);
		title_parise.setOnClickListener(this);
		sendCommentBtn.setOnClickListener(this);
		share_card_hospital_layout.setOnClickListener(this);
		ll_doctor.setOnClickListener(this);
		moreImage.setOnClickListener(this);
		scrollView.setOnScrollListener(this);
		case_detaile_ups_image.setOnClickListener(this);
		case_detaile_share_image.setOnClickListener(this);

		//视频，音频，图片
		iv_single_pic.setOnClickListener(this);
		rl_single_video.setOnClickListener(this);
		rl_single_audio.setOnClickListener(this);
		// Opens the pager at the tapped index over the full image list. The grid only gets an
		// adapter from initArticleData, after caseBean is loaded.
		gv_group_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imageBrower(position, caseBean.getcImagesUrls());
			}
		});
		etCommentText.setOnClickListener(this);

		case_detaile_doctor_head_iamge.setOnClickListener(this);
	}

	/**
	 * Runs from handler message 4 after the detail response has set caseBean. It resets the
	 * deleted-notice views, seeds if_like from the praised flag, and shows one of the article,
	 * doctor or hospital sections by entity type; any other type leaves all three sections as they
	 * were.
	 */
	private void initData() {
		//刚打开时隐藏
		deleteShowView.setVisibility(View.GONE);
		noDeleteLayout.setVisibility(View.VISIBLE);
		if (caseBean != null) {
			if_like = caseBean.iscIsPraised() ? 1 : 0;
			switch (caseBean.getEntityType()) {
				case 1://文章
					title_parise.setSelected(caseBean.iscIsPraised());
					case_detaile_ups_image.setSelected(caseBean.iscIsPraised());
					// Only the article branch sets the inline praise icon; the doctor and hospital
					// branches set just the title-bar icon. Articles always show the more icon,
					// while for cards moreImageIsShow decides.
					setVisiableByType(true, false, false);
					initArticleData();
					moreImage.setVisibility(View.VISIBLE);
					break;
				case 2://医生
					title_parise.setSelected(caseBean.iscIsPraised());
					setVisiableByType(false, true, false);
					moreImageIsShow();
					initDoctorData();
					break;
				case 3://医院
					title_parise.setSelected(caseBean.iscIsPraised());
					setVisiableByType(false, false, true);
					initHospitalData();
					moreImageIsShow();
					break;
			}
		} else {
			// Reached only when caseBean is null. It re-requests the detail for a logged-in user;
			// otherwise nothing is loaded.
			if (isLogin()) {
				getCaseDetail(getUserToken(), feed_id, "");
			}
		}
	}

	/**
	 * 医生自己的医生病例不显示更多图标
	 */
	private void moreImageIsShow() {
		// Compares the viewer's id with the id on the shared card. A doctor viewing its own doctor
		// card, or a hospital viewing its own hospital card, hides the menu icon, and other
		// pairings show it. With neither a doctor nor a hospital signed in, the icon keeps its
		// current visibility.
		if (getDoctorBean() != null) {
			if (caseBean.getcShareDocDetail() != null) {
				if (getDoctorBean().getId().equals(caseBean.getcShareDocDetail().getId())) {//医生自己看到自己的分享不显示更多菜单
					moreImage.setVisibility(View.GONE);
				} else {
					moreImage.setVisibility(View.VISIBLE);
				}
			} else {
				if (caseBean.getcShareHosDetail() != null) {//医生看到的是医院分享就显示更多菜单
					moreImage.setVisibility(View.VISIBLE);
				}
			}

		} else if (getHospitalBean() != null) {
			if (caseBean.getcShareHosDetail() != null) {//医院自己看到医院的分享
				if (getHospitalBean().getId().equals(caseBean.getcShareHosDetail().getId())) {//医院自己看到自己的分享不显示更多菜单
					moreImage.setVisibility(View.GONE);
				} else {
					moreImage.setVisibility(View.VISIBLE);
				}
			} else {
				if (caseBean.getcShareDocDetail() != null) {//医院看到的是医生的分享就显示更多
					moreImage.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/**
	 * 初始化医院数据
	 */
	private void initHospitalData() {
		// Does nothing when the item carries no hospital card.
		if (caseBean.getcShareHosDetail() != null) {
			iv_hospital_photo.setImageURI(Uri.parse(caseBean.getcShareHosDetail().getHosHeadUrl()));
			tv_hospital_name.setText(caseBean.getcShareHosDetail().getHosName());
			// Star level arrives as a string. Float.parseFloat throws NumberFormatException for
			// null or non-numeric text, so the server must send a number such as "4.5".
			rb_hospital_reputation.setRating(Float.parseFloat(caseBean.getcShareHosDetail().getHosStarLevel()));
			tv_hospital_des.setText(caseBean.getcShareHosDetail().getHosEasyDetail());

			//进行认证状态的变更
			//0-未认证,1-已认证
			if (caseBean.getcShareHosDetail().getIsVip() == 0) {
				// An isVip other than 0 or 1 matches neither branch and leaves the badge as the
				// layout set it.
				iv_authentication_hos.setVisibility(View.GONE);
			} else if (1 == caseBean.getcShareHosDetail().getIsVip()) {
				iv_authentication_hos.setVisibility(View.VISIBLE);
				iv_authentication_hos.setImageResource(R.drawable.authentication_hos);
			}

			// 地址
			if (!TextUtils.isEmpty(caseBean.getcShareHosDetail().getHosAddress())) {
				tv_hospital_location.setVisibility(View.VISIBLE);
				tv_hospital_location.setText(caseBean.getcShareHosDetail().getHosAddress()); // 地址
			} else {
				tv_hospital_location.setVisibility(View.GONE);
			}

			// 距离
			if (!TextUtils.isEmpty(caseBean.getcShareHosDetail().getHosDistance())) {
				tv_hospital_distance.setVisibility(View.VISIBLE);
				// formatDistance builds the display text from the raw distance string; an empty or
				// null distance hides the view instead.
				tv_hospital_distance.setText(TextUitl.formatDistance(caseBean.getcShareHosDetail().getHosDistance()));
			} else {
				tv_hospital_distance.setVisibility(View.GONE);
			}
			// The tag list must be non-null, because addDocAdeptTagView reads its size straight
			// away.
			addDocAdeptTagView(ll_hospital_labels, caseBean.getcShareHosDetail().getHosAdeptTags());
		}
	}

	/**
	 * Rebuilds the tag row within a budget of 18 characters. maxLength starts at 18 and drops by
	 * each tag's length after that tag is added, and the loop stops once the budget is zero or
	 * below or the tags run out. Example: tags of length 5, 12 and 3 leave budgets 13 and then 1,
	 * so the first two show in full, the third shows 1 character plus "...", and a fourth would
	 * not be added.
	 */
	private void addDocAdeptTagView(LinearLayout layout, List<AdeptTag> adeptTags) {
		layout.setEnabled(false);
		layout.removeAllViews();
		int i = 0;
		for (int maxLength = 18; i < adeptTags.size()
				&& maxLength > 0; maxLength -= adeptTags.get(i)
				.getAdeptInfo().length(), i++) {
			TextView tv = new TextView(mContext);
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(vlp);
			// Every tag after the first gets a 5dp left margin. vlp is already attached to tv, so
			// setting margins on the same object still takes effect.
			if (i != 0) {
				vlp.setMargins(DensityUtils.dp2px(mContext, 5f),
						0, 0, 0);
			}

			// A tag exactly as long as the remaining budget also lands here (difference 0) and
			// shows in full with "..." appended. The substring stays in range because maxLength is
			// positive inside the loop and no longer than the tag in this branch.
			if (maxLength
					- adeptTags.get(i).getAdeptInfo().length() <= 0) {
				tv.setMaxEms(maxLength);
				tv.setSingleLine(true);
				tv.setEllipsize(TextUtils.TruncateAt.END);
				tv.setText(adeptTags.get(i).getAdeptInfo()
						.substring(0, maxLength)
						+ "...");
			} else {
				tv.setText(adeptTags.get(i).getAdeptInfo());
			}
			tv.setTextColor(mContext.getResources().getColor(
					R.color.my_doc_info_tabs_text_color));
			tv.setTextSize(12.48f);
			layout.addView(tv);
		}
	}

	/**
	 * 初始化医生数据
	 */
	private void initDoctorData() {
		// Fills the doctor card only when the item carries one. The major is null-checked and
		// falls back to empty text, while getDocDepartment() is read directly, so the card expects
		// a department.
		if (caseBean.getcShareDocDetail() != null) {
			ci_doc_photo.setImageURI(Uri.parse(caseBean.getcShareDocDetail().getDocHeadUrl()));
			tv_doc_name.setText(caseBean.getcShareDocDetail().getDocName());
			//进行认证状态的变更
			//0-未认证,1-已认证
			if (caseBean.getcShareDocDetail().getIsVip() == 0) {
				iv_authentication_doc.setVisibility(View.GONE);
			} else if (1 == caseBean.getcShareDocDetail().getIsVip()) {
				iv_authentication_doc.setVisibility(View.VISIBLE);
				iv_authentication_doc.setImageResource(R.drawable.authentication_doc);
			}
			if (caseBean.getcShareDocDetail().getDocMajor() != null) {
				tv_doc_title.setText(caseBean.getcShareDocDetail().getDocMajor().getOption());  // 标题
			} else {
				tv_doc_title.setText("");
			}

			if (!TextUtils.isEmpty(caseBean.getcShareDocDetail().getDocDistance())) {
				tv_distance.setVisibility(View.VISIBLE);
				tv_distance.setText(TextUitl.formatDistance(caseBean.getcShareDocDetail().getDocDistance()));
			} else {
				tv_distance.setVisibility(View.GONE);
			}

			tv_doc_des.setText(caseBean.getcShareDocDetail().getDocTextDetail());     // 描述
			tv_doc_company.setText(caseBean.getcShareDocDetail().getDocForHospital());  // 医院
			tv_doc_depart.setText(caseBean.getcShareDocDetail().getDocDepartment().getOption()); // 科室

			// Same 18-character tag budget as the hospital card; the tag list must be non-null.
			addDocAdeptTagView(ll_doc_labels, caseBean.getcShareDocDetail().getAdeptTags());
		}
	}

	/**
	 * Fills the article header from whichever writer is present, checking the doctor writer before
	 * the hospital writer. It then fills the body text and the single media block chosen by
	 * content type.
	 */
	private void initArticleData() {
		if (caseBean.getCaseWriterDoc() != null) {
			//显示写分享的用户信息
			DoctorBean doc = caseBean.getCaseWriterDoc();
			case_detaile_doctor_head_iamge.setImageURI(Uri.parse(doc.getDocHeadUrl()));
			case_detaile_doctor_name_text.setText(doc.getDocName());
			case_detaile_share_time_text.setText(doc.getDocShareTime());

			//进行认证状态的变更
			//0-未认证,1-已认证
			if (doc.getIsVip() == 0) {
				iv_authentication_title.setVisibility(View.GONE);
			} else if (1 == doc.getIsVip()) {
				iv_authentication_title.setVisibility(View.VISIBLE);
				iv_authentication_title.setImageResource(R.drawable.authentication_doc);
			}
			if (!TextUtils.isEmpty(doc.getDocAddress())) {
				case_detaile_share_address_text.setVisibility(View.VISIBLE);
				case_detaile_share_address_text.setText(doc.getDocAddress());
			} else {
				case_detaile_share_address_text.setVisibility(View.GONE);
			}

			// A doctor writer needs a non-null major here. The hospital branch has no major line
			// and leaves that text as it was.
			case_detaile_doctor_major_text.setText(doc.getDocMajor().getOption());

			if (caseBean.getcMessageTag() != null) {
				case_detaile_doctor_msgtag_text.setText(caseBean.getcMessageTag().getMsgInfo());
			}
		} else if (caseBean.getCaseWriterHos() != null) {
			HospitalBean hos = caseBean.getCaseWriterHos();
			case_detaile_doctor_head_iamge.setImageURI(Uri.parse(hos.getHosHeadUrl()));
			case_detaile_doctor_name_text.setText(hos.getHosName());
			case_detaile_share_time_text.setText(hos.getHosShareTime());
			//进行认证状态的变更
			//0-未认证,1-已认证
			if (hos.getIsVip() == 0) {
				iv_authentication_title.setVisibility(View.GONE);
			} else if (1 == hos.getIsVip()) {
				iv_authentication_title.setVisibility(View.VISIBLE);
				iv_authentication_title.setImageResource(R.drawable.authentication_hos);
			}
			if (!TextUtils.isEmpty(hos.getHosAddress())) {
				case_detaile_share_address_text.setVisibility(View.VISIBLE);
				case_detaile_share_address_text.setText(hos.getHosAddress());
			} else {
				case_detaile_share_address_text.setVisibility(View.GONE);
			}
			if (caseBean.getcMessageTag() != null) {
				case_detaile_doctor_msgtag_text.setText(caseBean.getcMessageTag().getMsgInfo());
			}
		}
		// Lifts any line limit so the full text shows. An empty body hides the view, and nothing
		// in this method makes it visible again on a later load.
		tv_share_content.setMaxLines(Integer.MAX_VALUE);
		if (!TextUtils.isEmpty(caseBean.getcTextDetail())) {
			tv_share_content.setText(caseBean.getcTextDetail());
		} else {
			tv_share_content.setVisibility(View.GONE);
		}
		//显示写分享的内容
		switch (caseBean.getContentType()) {
			// Content types 8 to 11 each show exactly one media view (audio, video, single image,
			// image grid) through setMediaVisiable. Type 12 hides all four, and any other value
			// leaves them as the layout set them.
			case 8:
				// Registers with the shared playback callback. When playback reports a URL equal
				// to this item's voice URL, the audio icon goes back to the play image; the item's
				// voice URL must be non-null for the comparison.
				PlayAudioCompleteCallBack.getInstance().setCallBack(new PlayAudioCompleteCallBack.ICallBack() {
					@Override
					public void updateUI(int position, String cAudioUrl) {

						if (caseBean.getcVoiceUrl().equals(cAudioUrl)) {
							stopAudio(iv_single_audio_image);
						}
					}
				});
				setMediaVisiable(false, false, true, false);
				break;


			case 9:
				setMediaVisiable(false, false, false, true);
				riv_single_video.setImageURI(Uri.parse(caseBean.getcVideothumbnail()));
				break;


			case 10:
				setMediaVisiable(true, false, false, false);
				// The thumbnail URL is sized to the window width, and the view's aspect ratio is
				// taken from the image URL, so the single picture keeps its proportions.
				iv_single_pic.setImageURI(Uri.parse(BitmapUitls.getImageThumbUrl(mContext, caseBean.getcOneImageUrl(), windowWidth, false)));
				iv_single_pic.setAspectRatio(BitmapUitls.getViewAspectRatio(caseBean.getcOneImageUrl()));

				// oneList holds only this image URL, so a tap on the picture opens the pager at
				// index 0. On a reload it is cleared and refilled rather than recreated.
				if (oneList != null) {
					oneList.clear();
				} else {
					oneList = new ArrayList<String>();
				}
				oneList.add(caseBean.getcOneImageUrl());
				break;


			case 11:
				setMediaVisiable(false, true, false, false);
				// The adapter is built once with the first image list; later reloads reuse it
				// without passing in a new list.
				if (shareItemGridviewAdapter == null) {
					shareItemGridviewAdapter = new ShareItemGridviewAdapter(mContext, caseBean.getcImagesUrls());
				}
				gv_group_pic.setAdapter(shareItemGridviewAdapter);
				GridViewUtil.updateGridViewLayoutParams(gv_group_pic, 3);
				break;
			case 12:
				setMediaVisiable(false, false, false, false);
				break;
		}

	}

	/**
	 * Puts the play image back on the given audio icon. The playback callback registered in
	 * initArticleData calls it.
	 */
	public void stopAudio(ImageView iv) {
		iv.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
	}

	/**
	 * 根据分享的类型的不同，显示不同的布局
	 *
	 * @param isArticle
	 * @param isDoctor
	 * @param isHospital
	 */
	private void setVisiableByType(boolean isArticle, boolean isDoctor, boolean isHospital) {
		// Callers in this class pass exactly one true flag, so one section shows and the other two
		// are GONE.
		ll_article.setVisibility(isArticle ? View.VISIBLE : View.GONE);
		ll_doctor.setVisibility(isDoctor ? View.VISIBLE : View.GONE);
		ll_hospital.setVisibility(isHospital ? View.VISIBLE : View.GONE);
	}

	/**
	 * 填充评论列表的数据
	 */
	private void initCommentData() {
		// Runs from handler message 2. An empty or null list leaves the current adapter and rows
		// untouched. The first non-empty list creates the adapter and its reply listener, and
		// later lists go to setComments.
		if (commentBeans != null && commentBeans.size() > 0) {
			deleteShowView.setVisibility(View.GONE);
			noDeleteLayout.setVisibility(View.VISIBLE);
			if (commentListAdapter == null) {
				commentListAdapter = new CommentListAdapter(mContext, commentBeans);
				commentListView.setAdapter(commentListAdapter);
				commentListAdapter.setICommentOther(new CommentListAdapter.ICommentOther() {

					@Override
					public void onClick(int position) {
						// A row tap writes a reply prefix into the input, places the cursor after
						// it and opens the keyboard. The tapped comment is kept in comment so its
						// id is sent as the parent id. The name comes from the first non-null of
						// the doctor, hospital and patient beans, so the patient bean must exist
						// when the other two are null. Example: a doctor named X gives 回复:@X :
						if (position >= 0) {
							comment = (CommentBean) commentListAdapter.getItem(position);


							//通过getDoctor()，getHospital()，getSick()获取不为null的那个，给name赋值
							String name = comment.getDoctorBean() == null ?
									(comment.getHospitalBean() == null ? comment.getSickBean().getNickName()
											: comment.getHospitalBean().getHosName())
									: comment.getDoctorBean().getDocName();

							// replyPrefix keeps the exact prefix so that the send handler can remove it
							// again. The cursor is placed right after it.
							replyPrefix = "回复:@" + name + " :";
							etCommentText.setText(replyPrefix);
							etCommentText.setFocusable(true);
							etCommentText.setFocusableInTouchMode(true);
							etCommentText.requestFocus();
							etCommentText.setSelection(replyPrefix.length());
							showSoft(etCommentText);


						} else {
							// A negative position clears the input but keeps comment and
							// replyPrefix as they were.
							etCommentText.setText("");
						}
					}
				});
			} else {
				commentListAdapter.setComments(commentBeans);
			}
		}

		// Entry from a comment link jumps straight to the comment header. Posting to mHandler runs
		// the scroll after the current message, once the list set above has had a pass to lay out,
		// and then shows the title-bar praise/share layout.
		if (SHARE_LIST_COMMENT_TO_THIS_ACTION.equals(action)) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 获取控件的位置
					scrollView.scrollTo(0, (int) findViewById(R.id.case_detail_comment_top_layout).getY());
					title_shareLayout.setVisibility(View.VISIBLE);
					up_shareLayout.setVisibility(View.INVISIBLE);
				}
			});

		}
	}

	/**
	 * 填充赞列表的数据
	 */
	private void initPraiseData() {

		// Runs from handler message 1. It reads praiseList and praiseNum, which only the detail
		// response sets; pResponse is not read here. Example: praiseNum 3 shows "3 人赞过". A null
		// list keeps the old adapter, and a non-null one gets a fresh adapter each time.
		deleteShowView.setVisibility(View.GONE);
		noDeleteLayout.setVisibility(View.VISIBLE);
		praiseCount.setText(praiseNum + " " + "人赞过");
		//如果赞列表不为空
		if (praiseList != null) {
			caseDetailPraiseListAdapter = new CaseDetailPraiseListAdapter(this, praiseList);
			praiseListView.setAdapter(caseDetailPraiseListAdapter);
		}
	}

	/**
	 * URL list for the single-image pager, filled only for content type 10.
	 */
	private List<String> oneList;


	/**
	 * @param tagImage  单图是否显示
	 * @param tagGroup  组图是否显示
	 * @param tagAudio  音频是否显示
	 * @param tagVideos 视频是否显示
	 */
	private void setMediaVisiable(boolean tagImage, boolean tagGroup, boolean tagAudio, boolean tagVideos) {
		// Each flag maps to one view: true shows it and false sets it GONE, so a hidden view takes
		// no space.
		iv_single_pic.setVisibility(tagImage ? View.VISIBLE : View.GONE);
		gv_group_pic.setVisibility(tagGroup ? View.VISIBLE : View.GONE);
		rl_single_audio.setVisibility(tagAudio ? View.VISIBLE : View.GONE);
		rl_single_video.setVisibility(tagVideos ? View.VISIBLE : View.GONE);
	}

	/**
	 * Toggles playback through the service field. When idle it shows the stop icon, opens the URL
	 * at the given position and starts. When the same position is already playing it stops; when
	 * another position is playing it switches to this URL. With a null service the tap does
	 * nothing.
	 */
	private void startOrStopAudio(String url, int position) {
		try {
			if (service != null) {
				if (!service.isPlaying()) {
					iv_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
					service.openAudio(url, position);
					service.start();
				} else {
					//正在播放
					if (position == service.getCurrentPlayAudioPosition()) {//同一条音频则停止
						service.stop();

					} else {//播放不同音频
						service.openAudio(url, position);
						service.start();
					}
				}
			}
		} catch (RemoteException e) {
			// RemoteException comes from the cross-process service call; it is only printed, so
			// the icon may already show the stop image.
			e.printStackTrace();
		}

	}


	/**
	 * Starts PlayVideosActivity with the video URL and thumbnail in the url and thumb extras.
	 */
	private void playVideo(String url, String thumb) {
		Intent intent = new Intent(mContext, PlayVideosActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("thumb", thumb);
		mContext.startActivity(intent);
	}


	/**
	 * Starts ImagePagerActivity at the given index. The cast needs an ArrayList, so any other List
	 * type throws ClassCastException.
	 */
	private void imageBrower(int postion, List<String> list) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putStringArrayListExtra("image_urls", (ArrayList<String>) list);
		intent.putExtra("image_index", postion);
		mContext.startActivity(intent);
	}


	/**
	 * 获取病例详细
	 *
	 * @param feed_id
	 * @param token
	 * @param limit
	 */
	private void getCaseDetail(String token, String feed_id, String limit) {
		// On result "0" it stores the item, comments, praisers and count, then queues message 4
		// before 2 and 1, so the handler fills the item before the lists. The lists are queued
		// only when the item is non-null. Result "617" queues 13, which dismisses the dialog and
		// shows the deleted notice; any other result does nothing more.
		getNetworkClient().requestPHP(new CaseDetailRequest("api.doctorapp.example", "mobile/v3.0/doctor/feeddetail", token, feed_id, limit), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				CaseDetailResponse cdr = (CaseDetailResponse) baseResponse;
				if ("0".equals(cdr.responseStatusData.resultId)) {
					caseBean = cdr.getCaseBean();
					commentBeans = cdr.getCommentBeans();
					praiseList = cdr.getLikeBeans();
					praiseNum = cdr.praiseCount;
					if (caseBean != null) {
						handler.sendEmptyMessage(4);
						if (commentBeans != null) {
							handler.sendEmptyMessage(2);
						}
						if (praiseList != null) {
							handler.sendEmptyMessage(1);
						}
					}
				} else {
					if ("617".equals(cdr.responseStatusData.resultId)) {
						handler.sendEmptyMessage(13);
					}
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				AppLog.e(errorCode + errorMsg);
				// The dismiss is posted to handler like every other view change in this class.
				// Message 9 then shows the fallback error toast.
				handler.post(new Runnable() {
					@Override
					public void run() {
						customProgressDialog.dismiss();
					}
				});
				Message msg = Message.obtain();
				msg.what = 9;
				msg.obj = "哎呀,系统开小差了...";
				handler.sendMessage(msg);
			}
		});
	}

	// 获取点赞的用户列表,根据类型
	private void getPraiseDataFromNet(String entity_id, String limit) {
		// On result "0" it keeps the response in pResponse and queues message 1; failures are only
		// logged.
		getNetworkClient().requestPHP(new CaseDetailPraiseProtocol("api.doctorapp.example", "mobile/v3.0/doctor/feeddetailshare",
						entity_id, limit),
				new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {
						pResponse = (CaseDetailPraiseResponse) baseResponse;
						if ("0".equals(pResponse.getResponseStatusData().resultId)) {
							handler.sendEmptyMessage(1);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.w(errorCode + "赞列表获取失败" + errorMsg);
					}
				});

	}

	// 获取评论列表，根据类型
	private void getCommentDataFromNet(String entity_id) {
		// Called after a successful post (message 3). On result "0" the old list is cleared and
		// then replaced by the new one, and message 2 redraws only when the new list is non-null.
		// A null new list leaves commentBeans null and the old list emptied.
		getNetworkClient().requestPHP(new CaseDetailCommentProtocol("api.doctorapp.example", "mobile/v3.0/doctor/feeddetailcomment",
						entity_id),
				new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {
						CaseDetailCommentResponse cResponse = (CaseDetailCommentResponse) baseResponse;
						if ("0".equals(cResponse.getResponseStatusData().resultId)) {
							if (commentBeans != null) {
								commentBeans.clear();
							}
							commentBeans = cResponse.getComments();
							if (cResponse.getComments() != null) {
								handler.sendEmptyMessage(2);
							}
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.w(errorCode + "评论列表获取失败" + errorMsg);
					}
				});
	}

	/**
	 * 点赞
	 */
	private void praise(String token, String feed_id, String entity_id, int entity_type, String lng, String lat, String geolocation, int if_like) {
		// Sends the current if_like along with the location and address. On result "0" the
		// response's if_like replaces the field and message 5 swaps the icons; "1010" goes to
		// message 12 to sign in again; other results show the server's message through message 8.
		getNetworkClient().requestPHP(new PraiseProtocol("api.doctorapp.example", "mobile/v3.0/doctor/feedlike", token, feed_id, entity_id, entity_type, lng, lat, geolocation, if_like), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				PraiseResponse response = (PraiseResponse) baseResponse;
				if (response.getStatusData().resultId.equals("0")) {
					CaseDetailActivity.this.if_like = response.getIf_like();
					handler.sendEmptyMessage(5);
				} else if ("1010".equals(response.getStatusData().resultId)) {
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
				AppLog.e(errorCode + errorMsg);
				Message msg = Message.obtain();
				msg.what = 9;
				msg.obj = "哎呀,系统开小差了...";
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 评论
	 *  @param token
	 * @param entity_id
	 * @param content
	 * @param entity_type
	 */
	private void postComment(String token, String entity_id, String content, String operationFeedId, String parentCommentId, int entity_type) {

		// isPostingComment is reset in both callbacks, so sends are blocked only while a request
		// is in flight. Only result "0" queues message 3; other results leave the input text as
		// typed.
		getNetworkClient().requestPHP(new CommentProtocol("api.doctorapp.example", "mobile/v3.0/doctor/commentfeed", token, entity_id, content, operationFeedId, parentCommentId, entity_type) {
                }
				,
				new RequestCallBack() {
					@Override
					public void success(BaseResponse baseResponse) {
						isPostingComment = false;
						response = (CommentResponse) baseResponse;
						if ("0".equals(response.getStatusData().resultId)) {
							handler.sendEmptyMessage(3);
						}

					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						isPostingComment = false;
					}
				});
	}


	//响应事件
	@Override
	public void widgetClick(View v) {
		// Dispatches by view id for the page and for both popups. Many branches read caseBean
		// directly and assume the detail has loaded.
		switch (v.getId()) {
			case R.id.et_comment_text:
				// Tapping the input while signed out hides the keyboard and opens the login page;
				// signed-in taps just let the field take input.
				if (!isLogin()) {
					hintSoft(this, etCommentText);
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			//评论按钮
			case R.id.et_comment_send_button:
				String content = etCommentText.getText().toString();
				// Strips the reply prefix that the comment-list click handler wrote, so only the
				// typed text is sent. With no reply chosen, replyPrefix is null or empty and the content
				// is unchanged.
				if (TextUtils.isEmpty(replyPrefix)) {
					content = content.replace("", "");
				} else {
					content = content.replace(replyPrefix, "");
				}
				// The flag blocks a second send until the first returns. With the item loaded, the
				// stripped text goes out with the item id, its feed id, its entity type and, after
				// a row tap, the tapped comment's id as parent. Without the item, the intent's
				// entity id, feed id and type go out with the raw input and no parent. Example:
				// after tapping X's comment the field holds 回复:@X :thanks, and only thanks is
				// sent.
				if (isLogin()) {
					if (!isPostingComment) {
						isPostingComment = true;
						if (caseBean != null) {
							postComment(getUserToken(), caseBean.getId(), content, caseBean.getFid(), (comment == null) ? "" : comment.getId(), caseBean.getEntityType());
						} else {
							postComment(getUserToken(), entity_id, etCommentText.getText().toString(), feed_id, "", entity_type);
						}
					}
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				//隐藏键盘
				hintSoft(this, etCommentText);
				break;
			// The writer avatar opens a profile only when audit_status is 1; any other status
			// shows a toast. The hospital writer is checked before the doctor writer.
			case R.id.case_detaile_doctor_head_iamge:
				//如果是医院
				if (caseBean.getCaseWriterHos() != null) {
					//如果是审核状态的医院才可以显示
					if (caseBean.getCaseWriterHos().getAudit_status() == 1) {
						jumpToHosInfoPage(caseBean.getCaseWriterHos().getId());
					} else {
						Toast.makeText(CaseDetailActivity.this, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				} else if (caseBean.getCaseWriterDoc() != null) {
					if (caseBean.getCaseWriterDoc().getAudit_status() == 1) {
						jumpToDocInfoPage(caseBean.getCaseWriterDoc().getId());
					} else {
						Toast.makeText(CaseDetailActivity.this, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				}


				break;
			case R.id.case_detaile_ups_image:
			case R.id.base_title_detail_parise_iamge:

				// Both praise icons share this branch. The geolocation sent is the signed-in
				// doctor's address, else the signed-in hospital's address, else empty; longitude
				// and latitude are empty when no location is known.
				if (!isLogin()) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivity(intent);
				} else {
					//点赞
					praise(getUserToken(), feed_id, caseBean.getId(), caseBean.getEntityType(),
							locationBean == null ? "" : locationBean.getLongitude(),
							locationBean == null ? "" : locationBean.getLatitude(),
							doctorBean == null ? (hospitalBean == null ? "" : hospitalBean.getHosAddress()) : doctorBean.getDocAddress(),
							if_like);
				}

				break;
			case R.id.case_detaile_share_image:
			case R.id.base_title_detail_share_iamge:
				if (!isLogin()) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					// Passes the current share popup, which is null on the first tap;
					// showPopWindowMeau builds it and stores it in shareMeauPop.
					showPopWindowMeau(v, shareMeauPop, caseBean);
				}

				break;
			case R.id.base_activity_title_back://退出按钮
				finish();
				break;

			case R.id.base_title_detail_more_iamge://菜单操作按钮

				// The more icon is shown only by initData and moreImageIsShow, which run after the
				// item is loaded.
				showPopWindowMeau(v, operateCasePop, caseBean);

				break;

			//播放视屏
			case R.id.rl_single_video:
				playVideo(caseBean.getcVideoUrl(), caseBean.getcVideothumbnail());
				break;
			case R.id.rl_single_audio:
				// This page's audio always uses position 0, so a second tap while it plays stops
				// it.
				startOrStopAudio(caseBean.getcVoiceUrl(), 0);
				break;


			case R.id.operate_meau_pop_cancle_btn:
				if (operateCasePop != null) {
					dissPopWindow(operateCasePop);
				}
				break;
			case R.id.share_meau_pop_now_share_layout:
				// The share dialog closes the share popup itself when either of its buttons is
				// pressed.
				showShareDialog();
				break;
			case R.id.share_meau_pop_weixin_share_layout:
				// The share SDK targets WEIXIN, WEIXIN_CIRCLE and SINA each receive the whole
				// caseBean; these branches do not dismiss the share popup.
				UMShareUtils.getInstance(this).WXShare(SHARE_MEDIA.WEIXIN, caseBean);
				break;
			case R.id.share_meau_pop_friends_share_layout:
				UMShareUtils.getInstance(this).WXShare(SHARE_MEDIA.WEIXIN_CIRCLE, caseBean);
				break;
			case R.id.share_meau_pop_weibo_share_layout:
				UMShareUtils.getInstance(this).SinaShare(SHARE_MEDIA.SINA, caseBean);
				break;
			case R.id.share_meau_pop_cancle_btn:
				if (shareMeauPop != null) {
					dissPopWindow(shareMeauPop);
				}
				break;

			case R.id.iv_single_pic:
				// oneList is filled only for the single-image content type, which is also the only
				// type that shows this view.
				imageBrower(0, oneList);
				break;
			// The doctor and hospital cards open a profile only when audit_status is 1; a missing
			// card makes the tap do nothing.
			case R.id.ll_doctor:
				if (caseBean.getcShareDocDetail() != null) {
					if (caseBean.getcShareDocDetail().getAudit_status() == 1) {
						jumpToDocInfoPage(caseBean.getcShareDocDetail().getId());
					} else {
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.share_card_hospital_layout:
				if (caseBean.getcShareHosDetail() != null) {
					if (caseBean.getcShareHosDetail().getAudit_status() == 1) {
						jumpToHosInfoPage(caseBean.getcShareHosDetail().getId());
					} else {
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}

	/**
	 * 跳转至医生信息
	 */
	private void jumpToDocInfoPage(String uid) {
		// Tapping one's own id does nothing; any other id opens DocInfoActivity with the id in the
		// uid extra.
		if (isMyself(uid)) {
		} else {
			Intent intent = new Intent(mContext, DocInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 跳转至医院信息页面
	 */
	private void jumpToHosInfoPage(String uid) {
		// Same rule as jumpToDocInfoPage, but it opens HosInfoActivity.
		if (isMyself(uid)) { // 如果是自己
		} else {
			Intent intent = new Intent(mContext, HosInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}

	}

	/**
	 * 分享
	 */
	private void share(String token, String feed_id, String entity_id, int entity_type, String lng, String lat, String geolocation, String text) {
		// On result "0", message 6 broadcasts send_message_ok, finishes this page and shows the
		// success toast. "1010" asks the user to sign in again, and other results show the server
		// message.
		getNetworkClient().requestPHP(new ShareProtocol("api.doctorapp.example", "mobile/v3.0/doctor/feedshare", token, feed_id, entity_id, entity_type, lng, lat, geolocation, text), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				ShareResponse sResponse = (ShareResponse) baseResponse;
				String code = sResponse.getStatusData().resultId;
				if (code.equals("0")) {
					Message msg = Message.obtain();
					msg.what = 6;
					msg.obj = "分享成功";
					handler.sendMessage(msg);
				} else if ("1010".equals(code)) {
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
				AppLog.e(errorCode + errorMsg);
				Message msg = Message.obtain();
				msg.what = 9;
				msg.obj = "哎呀,系统开小差了...";
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 *   弹出分享对话框
	 */
	private void showShareDialog() {
		// Asks for an optional note. Confirm sends the share with the current location and the
		// note; both buttons close the share popup and the dialog. Unlike praise, the geolocation
		// here is the location bean's location text.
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
				share(getUserToken(), caseBean.getFid(), caseBean.getId(), caseBean.getEntityType(),
						locationBean == null ? "" : locationBean.getLongitude(),
						locationBean == null ? "" : locationBean.getLatitude(),
						locationBean == null ? "" : locationBean.getLocation(),
						text.getText().toString());
				dissPopWindow(shareMeauPop);
				dialog.dismiss();
			}
		});
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dissPopWindow(shareMeauPop);
				dialog.dismiss();
			}
		});
	}

	/**
	 * 弹出菜单选项的弹框
	 *
	 * @param v
	 */
	private void showPopWindowMeau(View v, PopupWindow menuPop, final CaseBean caseBean) {
		// Dims the window, builds on first use the popup that matches the tapped view's id, wires
		// its items, then shows it at the bottom. The caseBean parameter is copied into the field,
		// and both calls in this class pass the field's own value.
		lp.alpha = 0.3f;
		((Activity) mContext).getWindow().setAttributes(lp);
		if (this.caseBean != null) {
			this.caseBean = null;
		}
		this.caseBean = caseBean;
		switch (v.getId()) {
			case R.id.case_detaile_share_image:
			case R.id.base_title_detail_share_iamge:
				// menuPop is null only on first use. The new popup is saved to shareMeauPop, so
				// later taps pass it back in and it is reused, while the item listeners are set
				// again on every show.
				if (menuPop == null) {
					shareMeauView = LayoutInflater.from(mContext).inflate(
							R.layout.share_meau_popwindow_layout, null);
					menuPop = new PopupWindow(shareMeauView,
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
							false);
					shareMeauPop = menuPop;
				}
				LinearLayout now_share = (LinearLayout) shareMeauView.findViewById(R.id.share_meau_pop_now_share_layout);
				LinearLayout wenxin_share = (LinearLayout) shareMeauView.findViewById(R.id.share_meau_pop_weixin_share_layout);
				LinearLayout friends_share = (LinearLayout) shareMeauView.findViewById(R.id.share_meau_pop_friends_share_layout);
				LinearLayout sina_share = (LinearLayout) shareMeauView.findViewById(R.id.share_meau_pop_weibo_share_layout);
				Button cancleShare = (Button) shareMeauView.findViewById(R.id.share_meau_pop_cancle_btn);
				now_share.setOnClickListener(this);
				wenxin_share.setOnClickListener(this);
				friends_share.setOnClickListener(this);
				sina_share.setOnClickListener(this);
				cancleShare.setOnClickListener(this);
				break;
			case R.id.base_title_detail_more_iamge://菜单操作按钮
				// Same lazy creation for the operate menu, kept in operateCasePop; its inflated
				// view is reused, so visibilities set below carry over between showings.
				if (menuPop == null) {
					operateCaseView = LayoutInflater.from(mContext).inflate(
							R.layout.operate_case_meau_popwindow_layout, null);
					menuPop = new PopupWindow(operateCaseView,
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
							false);
					operateCasePop = menuPop;
				}
				final Button cancleOperate = (Button) operateCaseView.findViewById(R.id.operate_meau_pop_cancle_btn);

				LinearLayout isSelfLayout = (LinearLayout) operateCaseView.findViewById(R.id.operate_meau_is_self_layout);
				LinearLayout msgTagNoNull = (LinearLayout) operateCaseView.findViewById(R.id.operate_meau_shield_user_tag_case_layout);
				LinearLayout msgTagNull = (LinearLayout) operateCaseView.findViewById(R.id.operate_meau_shield_user_case_layout);
				LinearLayout doctorLayout = (LinearLayout) operateCaseView.findViewById(R.id.operate_meau_doctor_layout);

				TextView docNameTagNoNull = (TextView) operateCaseView.findViewById(R.id.operate_meau_doc_tag_nonull_name_text);
				TextView docNameNull = (TextView) operateCaseView.findViewById(R.id.operate_meau_doc_tag_null_name_text);
				TextView deleteCase = (TextView) operateCaseView.findViewById(R.id.operate_meau_delete_case_layout);
				final TextView collectView = (TextView) operateCaseView.findViewById(R.id.operate_meau_collect_layout);
				TextView shieldView = (TextView) operateCaseView.findViewById(R.id.operate_meau_shield_user_layout);


				cancleOperate.setOnClickListener(this);
				//0-收藏,1-已收藏
				if (caseBean.getcIsCollect() == 0) {//显示收藏
					collectView.setText("收藏");
				} else { //已收藏
					collectView.setText("取消收藏");
				}
				// The shield options send type "1" with the message tag text, or "2" and "3" with
				// an empty tag. Each names the writer through getUid and does nothing when signed
				// out. The tag option needs a non-null message tag.
				msgTagNoNull.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isLogin()) {
							shieldCase(getUserToken(), "1", caseBean.getcMessageTag().getMsgInfo(), caseBean.getId(), getUid(caseBean));
						}
					}
				});
				msgTagNull.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isLogin()) {
							shieldCase(getUserToken(), "2", "", caseBean.getId(), getUid(caseBean));
						}
					}
				});

				// Collect sends the shared entity: the item id for types 0 and 1, the doctor card
				// id for 2, the hospital card id for 3, each with the type as a string. Uncollect
				// always sends the item id. Any other type does nothing, and there is no sign-in
				// check here.
				collectView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (caseBean.getType()) {
							case 0:
							case 1://文章

								if (caseBean.getcIsCollect() == 0) {//收藏
									collectCase(getUserToken(), caseBean.getId(), "1", caseBean.getFid());
								} else { //取消收藏
									cancleCollect(getUserToken(), caseBean.getId(), "1");
								}
								break;

							case 2://医生

								if (caseBean.getcIsCollect() == 0) {//收藏
									collectCase(getUserToken(), caseBean.getcShareDocDetail().getId(), "2", caseBean.getFid());
								} else { //取消收藏
									cancleCollect(getUserToken(), caseBean.getId(), "2");
								}
								break;

							case 3://医院

								if (caseBean.getcIsCollect() == 0) {//收藏
									collectCase(getUserToken(), caseBean.getcShareHosDetail().getId(), "3", caseBean.getFid());
								} else { //取消收藏
									cancleCollect(getUserToken(), caseBean.getId(), "3");
								}
								break;
						}
					}
				});

				shieldView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isLogin()) {
							shieldCase(getUserToken(), "3", "", caseBean.getId(), getUid(caseBean));
						}
					}
				});
				// Delete sends the item's feed id; a success goes through message 6, which closes
				// the page.
				deleteCase.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteCase(getUserToken(), caseBean.getFid());
					}
				});
				cancleOperate.setOnClickListener(this);


				//对菜单显示内容进行控制
				//如果是文章的话
				if (caseBean.getType() == 0 || caseBean.getType() == 1) {
					//菜单中显示的是作者的名字
					if (caseBean.getCaseWriterDoc() != null) {
						// For articles the writer's id is compared with the signed-in account. The
						// writer sees delete and no shield section; anyone else sees the shield
						// section with the writer's name, plus the tag line when the message tag
						// has text.
						if (this.isLogin()) {
							//自己的分享案例，显示删除
							if (getDoctorBean() != null) {//如果是医生
								if (caseBean.getCaseWriterDoc().getId().equals(getDoctorBean().getId())) { //自己的病例
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								} else {//别人的病例
									deleteCase.setVisibility(View.GONE);
									isSelfLayout.setVisibility(View.VISIBLE);
									//如果界面的消息tag标签为空，不显示屏蔽消息
									if (caseBean.getcMessageTag() != null) {
										if (TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
											msgTagNoNull.setVisibility(View.GONE);
										} else {
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(caseBean.getCaseWriterDoc().getDocName() + " " + caseBean.getcMessageTag().getMsgInfo());
										}
									} else {
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(caseBean.getCaseWriterDoc().getDocName());//此处不用判断
								}
							} else {//如果是医院
								// Reached when signed in with no doctor bean, so getHospitalBean()
								// must be non-null here.
								if (caseBean.getCaseWriterDoc().getId().equals(getHospitalBean().getId())) { //自己的病例
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								} else {//别人的病例
									deleteCase.setVisibility(View.GONE);
									isSelfLayout.setVisibility(View.VISIBLE);
									//如果界面的消息tag标签为空，不显示屏蔽消息
									if (caseBean.getcMessageTag() != null) {
										if (TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
											msgTagNoNull.setVisibility(View.GONE);
										} else {
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(caseBean.getCaseWriterDoc().getDocName() + " " + caseBean.getcMessageTag().getMsgInfo());
										}
									} else {
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(caseBean.getCaseWriterDoc().getDocName());//此处不用判断
								}
							}
						} else {
							// Signed-out viewers see the shield section too; its click handlers
							// check sign-in and do nothing without it.
							deleteCase.setVisibility(View.GONE);
							isSelfLayout.setVisibility(View.VISIBLE);

							if (caseBean.getcMessageTag() != null) {
								if (TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
									msgTagNoNull.setVisibility(View.GONE);
								} else {
									msgTagNoNull.setVisibility(View.VISIBLE);
									docNameTagNoNull.setText(caseBean.getCaseWriterDoc().getDocName() + " " + caseBean.getcMessageTag().getMsgInfo());
								}
							} else {
								msgTagNoNull.setVisibility(View.GONE);
							}
							docNameNull.setText(caseBean.getCaseWriterDoc().getDocName());//此处不用判断
						}
					}
					//菜单中显示的是作者的名字
					else if (caseBean.getCaseWriterHos() != null) {
						if (this.isLogin()) {
							//自己的分享案例，显示删除
							if (getDoctorBean() != null) {//如果是医生
								if (caseBean.getCaseWriterHos().getId().equals(getDoctorBean().getId())) { //自己的病例
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								} else {//别人的病例
									isSelfLayout.setVisibility(View.VISIBLE);
									deleteCase.setVisibility(View.GONE);
									//如果界面的消息tag标签为空，不显示屏蔽消息
									if (caseBean.getcMessageTag() != null) {
										if (TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
											msgTagNoNull.setVisibility(View.GONE);
										} else {
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(caseBean.getCaseWriterHos().getHosName() + " " + caseBean.getcMessageTag().getMsgInfo());
										}
									} else {
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(caseBean.getCaseWriterHos().getHosName());//此处不用判断
								}
							} else if (getHospitalBean() != null) {//如果是医院
								if (caseBean.getCaseWriterHos().getId().equals(getHospitalBean().getId())) { //自己的病例
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								} else {//别人的病例
									isSelfLayout.setVisibility(View.VISIBLE);
									deleteCase.setVisibility(View.GONE);
									//如果界面的消息tag标签为空，不显示屏蔽消息
									if (caseBean.getcMessageTag() != null) {
										if (TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
											msgTagNoNull.setVisibility(View.GONE);
										} else {
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(caseBean.getCaseWriterHos().getHosName() + " " + caseBean.getcMessageTag().getMsgInfo());
										}
									} else {
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(caseBean.getCaseWriterHos().getHosName());//此处不用判断
								}
							}
						} else {//没有登录
							isSelfLayout.setVisibility(View.VISIBLE);
							deleteCase.setVisibility(View.GONE);
							//如果界面的消息tag标签为空，不显示屏蔽消息
							if (caseBean.getcMessageTag() != null) {
								if (TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
									msgTagNoNull.setVisibility(View.GONE);
								} else {
									msgTagNoNull.setVisibility(View.VISIBLE);
									docNameTagNoNull.setText(caseBean.getCaseWriterHos().getHosName() + " " + caseBean.getcMessageTag().getMsgInfo());
								}
							} else {
								msgTagNoNull.setVisibility(View.GONE);
							}
							docNameNull.setText(caseBean.getCaseWriterHos().getHosName());//此处不用判断
						}
					}
				} else if (caseBean.getType() == 2 || caseBean.getType() == 3) {
					// Doctor and hospital cards never offer delete, and the writer-name section is
					// hidden.
					deleteCase.setVisibility(View.GONE);
					doctorLayout.setVisibility(View.GONE);
				}

				break;

			default:
				break;
		}
		// The dismiss listener restores full brightness however the popup closes. A background
		// drawable is set because a PopupWindow needs one to close on an outside touch or a back
		// press.
		menuPop.setOnDismissListener(new poponDismissListener());
		menuPop.setFocusable(true);
		menuPop.setBackgroundDrawable(new BitmapDrawable());
		menuPop.setAnimationStyle(R.style.view_animation);
		// 在屏幕底部显示
		menuPop.showAtLocation(
				((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
		// Applies the focus and background set above to the popup that is now showing.
		menuPop.update();
	}

	/**
	 * 菜单popwindow消失屏幕变亮
	 *
	 * @param pop
	 */
	private void dissPopWindow(PopupWindow pop) {
		// Only a showing popup is dismissed. The alpha reset here matches what
		// poponDismissListener also does on the same dismiss.
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			lp.alpha = 1f;
			((Activity) mContext).getWindow().setAttributes(lp);
		}
	}

	/**
	 * Restores full window brightness whenever either popup closes, including an outside touch or
	 * back press.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			// 更改灯光为全亮模式
			lp.alpha = 1f;
			((Activity) mContext).getWindow().setAttributes(lp);
		}

	}

	/**
	 * The field initializer runs on the main thread, where the activity is created, so these
	 * messages are handled there. Network callbacks send what codes here instead of touching views
	 * themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The dialog shown here is dismissed by messages 4 and 13, or when the request
					// fails. Other result codes leave it showing.
					customProgressDialog.show();
					getCaseDetail(getUserToken(), feed_id, "");
					break;
				//点赞列表的数据
				case 1:
					//初始化点赞列表的数据
					initPraiseData();
					break;
				//评论列表的数据
				case 2:
					initCommentData();
					break;
				//评论成功之后调用
				case 3:
					//输入框的文本为空
					etCommentText.setText("");
					// Clearing comment and replyPrefix ends reply mode, so the next send has no
					// parent id and no prefix to strip. Comments are then reloaded by item id, or
					// by the intent's entity id when the item is absent.
					comment = null;
					replyPrefix = null;
					//隐藏键盘
					hintSoft(CaseDetailActivity.this, etCommentText);
					if (caseBean != null) {
						getCommentDataFromNet(caseBean.getId());
					} else {
						getCommentDataFromNet(entity_id);
					}
					break;
				//初始化病例其他信息
				case 4:
					customProgressDialog.dismiss();
					// 填充数据
					initData();
					break;
				//点赞判断是否赞过
				case 5:
					// if_like was just replaced by the server's value, so both praise icons follow
					// what the server returned, not the tap.
					if (if_like == 1) {
						title_parise.setImageResource(R.drawable.case_detail_praise_selected);
						case_detaile_ups_image.setImageResource(R.drawable.praise_selected);
					} else {
						case_detaile_ups_image.setImageResource(R.drawable.praise_normal);
						title_parise.setImageResource(R.drawable.case_detail_praise_normal);
					}
					break;
				// Shared by share, shield, delete, collect and uncollect successes: it broadcasts
				// send_message_ok, closes the page and shows msg.obj as a toast.
				case 6://成功的情况
					Intent i = new Intent("send_message_ok");
					sendBroadcast(i);
					finish();
					Toast.makeText(CaseDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 8://失败的情况
				// msg.obj must be non-null for 8 and 9, since toString() is called on it; for 8 it
				// is the server's resultMsg.
				case 9:
					Toast.makeText(CaseDetailActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;
				case 12://当别人在另一端登陆之后，让用户重新登陆
					Toast.makeText(CaseDetailActivity.this, "账号在其他地方登陆，请重新登录~~", Toast.LENGTH_SHORT).show();
					// Opens the login page and broadcasts login_out_action without finishing this
					// page.
					Intent intentL = new Intent(CaseDetailActivity.this, LoginActivity.class);
					startActivity(intentL);
					Intent logoutIntent = new Intent("login_out_action");
					CaseDetailActivity.this.sendBroadcast(logoutIntent);
					break;
				case 13:
					// Dismisses the loading dialog and replaces the content with the deleted
					// notice; initData and initCommentData hide it again.
					customProgressDialog.dismiss();
					deleteShowView.setVisibility(View.VISIBLE);
					noDeleteLayout.setVisibility(View.GONE);
					break;
			}

		}
	};

	@Override
	public void loginOut() {

	}

	@Override
	public void onHSNSResume() {
		// Analytics page start and end are paired in resume and pause under the same page name.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onHSNSPause() {
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Empties the comment and praise lists after the base teardown.
		super.onDestroy();
		if (commentBeans != null)
			commentBeans.clear();
		if (praiseList != null)
			praiseList.clear();
	}

	/**
	 * Reads the inline bar's height and top and the scroll view's top. These are layout positions,
	 * so they stay 0 until the first layout pass.
	 */
	public void measureShareLayout() {
		meauLayoutHeight = up_shareLayout.getHeight();
		meauLayoutTop = up_shareLayout.getTop();
		myScrollViewTop = scrollView.getTop();
	}

	// 监听滚动条
	@Override
	public void onScroll(int scrollY) {
		// Re-measures the inline bar on every scroll event. For any scrollY, the title-bar
		// praise/share layout ends up visible and the inline one invisible.
		measureShareLayout();
		if (scrollY >= (meauLayoutTop + meauLayoutHeight)) {
			title_shareLayout.setVisibility(View.VISIBLE);
			up_shareLayout.setVisibility(View.INVISIBLE);
		} else if (scrollY <= (meauLayoutTop + meauLayoutHeight)) {
			up_shareLayout.setVisibility(View.INVISIBLE);
			title_shareLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 屏蔽该用户
	 *
	 * @param token
	 * @param type
	 * @param tag_name
	 * @param feed_id
	 */
	private void shieldCase(String token, String type, String tag_name, String feed_id, String shield_uid) {
		// Result "0" reports success through message 6, which closes the page; "1010" asks the
		// user to sign in again; other results show the server message.
		getNetworkClient().requestPHP(new ShieldCaseProtocol("api.doctorapp.example", "mobile/v3.0/doctor/shieldfeed", token, type, tag_name, feed_id, shield_uid), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				ShieldCaseResponse shieldRes = (ShieldCaseResponse) baseResponse;
				if ("0".equals(shieldRes.getResponseStatusData().resultId)) {
					Message msg = Message.obtain();
					msg.what = 6;
					msg.obj = "已成功屏蔽";
					handler.sendMessage(msg);
				} else if ("1010".equals(shieldRes.getResponseStatusData().resultId)) {
					handler.sendEmptyMessage(12);
				} else {
					AppLog.w(shieldRes.getResponseStatusData().resultId + shieldRes.getResponseStatusData().resultMsg);
					Message msg = Message.obtain();
					msg.what = 8;
					msg.obj = shieldRes.getResponseStatusData().resultMsg;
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

	private void deleteCase(String token, String feed_id) {
		// Same result routing as shieldCase, with a deletion toast on success.
		getNetworkClient().requestPHP(new DeleteCaseRequest("api.doctorapp.example", "mobile/v3.0/doctor/delfeed", token, feed_id), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				DeleteCaseResponse ccr = (DeleteCaseResponse) baseResponse;
				if ("0".equals(ccr.responseStatusData.resultId)) {
					Message msg = Message.obtain();
					msg.what = 6;
					msg.obj = "删除成功";
					handler.sendMessage(msg);
				} else if ("1010".equals(ccr.responseStatusData.resultId)) {
					handler.sendEmptyMessage(12);
				} else {
					AppLog.w(ccr.responseStatusData.resultId + ccr.responseStatusData.resultMsg);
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
				msg.obj = "哎呀,系统开小差了...";
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Writer id sent when shielding: the doctor writer first, then the hospital writer, else an
	 * empty string.
	 */
	private String getUid(CaseBean bean) {
		String result = "";
		// 医生
		if (bean.getCaseWriterDoc() != null) {
			result = bean.getCaseWriterDoc().getId();
		}
		// 医院
		else if (bean.getCaseWriterHos() != null) {
			result = bean.getCaseWriterHos().getId();
		}

		return result;
	}

	/*
	 * 收藏分享
	 */
	private void collectCase(String token, String entity_id, String entity_type, String operationFeedId) {
		// The entity id and type come from the collect listener; operationFeedId is always the
		// item's fid. Results route like the other menu actions.
		getNetworkClient().requestPHP(new CollectCaseRequest("api.doctorapp.example", "mobile/v3.0/doctor/collection", token, entity_id, entity_type, operationFeedId), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				CollectCaseResponse ccr = (CollectCaseResponse) baseResponse;
				if ("0".equals(ccr.responseStatusData.resultId)) {
					Message msg = Message.obtain();
					msg.what = 6;
					msg.obj = "已成功收藏";
					handler.sendMessage(msg);
				} else if ("1010".equals(ccr.responseStatusData.resultId)) {
					handler.sendEmptyMessage(12);
				} else {
					AppLog.w(ccr.responseStatusData.resultId + ccr.responseStatusData.resultMsg);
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
				msg.obj = "哎呀,系统开小差了...";
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 取消收藏
	 */
	private void cancleCollect(String token, String entity_id, String entity_type) {
		// No feed id is sent here, only the item id and the type string.
		getNetworkClient().requestPHP(new CancleCollectCaseRequest("api.doctorapp.example", "mobile/v3.0/doctor/cancelcollect", token, entity_id, entity_type), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				CancleCollectCaseResponse ccr = (CancleCollectCaseResponse) baseResponse;
				if ("0".equals(ccr.responseStatusData.resultId)) {
					Message msg = Message.obtain();
					msg.what = 6;
					msg.obj = "已取消收藏";
					handler.sendMessage(msg);
				} else if ("1010".equals(ccr.responseStatusData.resultId)) {
					handler.sendEmptyMessage(12);
				} else {
					AppLog.w(ccr.responseStatusData.resultId + ccr.responseStatusData.resultMsg);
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
				msg.obj = "哎呀,系统开小差了...";
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Set before a send and cleared in both postComment callbacks, so at most one comment request
	 * is in flight.
	 */
	private boolean isPostingComment = false;
	/**
	 * The last comment response, assigned only in the success callback.
	 */
	private CommentResponse response;
	/**
	 * The last comment tapped in the list. Its id is sent as the parent id until a comment is posted.
	 */
	protected CommentBean comment;
	/**
	 * The exact reply prefix written into the input by a row tap. It is null until a row is tapped
	 * and is reset by message 3 after a successful post.
	 */
	protected String replyPrefix;
}
