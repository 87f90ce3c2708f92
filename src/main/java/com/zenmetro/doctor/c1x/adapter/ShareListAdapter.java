/*
 * Binds a list of CaseBean feed items into five row layouts (article, shared article, shared
 * doctor card, shared hospital card and a weekly ranking card), chosen per row by getItemViewType,
 * and wires each tap to navigation, audio or video playback, or a server request. The action
 * string from setAction decides whether rows get the praise, comment and share bar and which popup
 * menu entries appear. Menu taps open one of two cached bottom popups and remember the tapped bean
 * in caseBean for the later collect, shield, delete or share request. Network callbacks report
 * back only by posting what-codes to the handler field, whose handleMessage updates caseBeans,
 * dismisses popups, shows toasts and redraws.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.DensityUtil;
import cn.zenmetro.abl.uitl.ImageUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.CaseDetailActivity;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.PlayVideosActivity;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.LocationBean;
import com.zenmetro.doctor.c1x.procotol.CancleCollectCaseRequest;
import com.zenmetro.doctor.c1x.procotol.CollectCaseRequest;
import com.zenmetro.doctor.c1x.procotol.DeleteCaseRequest;
import com.zenmetro.doctor.c1x.procotol.PraiseProtocol;
import com.zenmetro.doctor.c1x.procotol.ShareProtocol;
import com.zenmetro.doctor.c1x.procotol.ShieldCaseProtocol;
import com.zenmetro.doctor.c1x.procotol.response.CancleCollectCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.CollectCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.DeleteCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentHosResponse;
import com.zenmetro.doctor.c1x.procotol.response.MyFragmentResponseByTa;
import com.zenmetro.doctor.c1x.procotol.response.PraiseResponse;
import com.zenmetro.doctor.c1x.procotol.response.ShareResponse;
import com.zenmetro.doctor.c1x.procotol.response.ShieldCaseResponse;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.ColorUtils;
import com.zenmetro.doctor.c1x.utils.DensityUtils;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.zenmetro.doctor.c1x.views.MyGridView.OnTouchInvalidPositionListener;
import com.zenmetro.doctor.c1x.views.pulltorefresh.adapters.BaseSwipeAdapter;
import com.zenmetro.doctor.c1x.views.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenmetro.doctor.c1x.wxapi.UMShareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 广场首页listview的基础adapter
 * 
 */
public class ShareListAdapter extends BaseSwipeAdapter implements OnClickListener {

	private LayoutInflater mInflater;
	/**
	 * Backing list for every row; positions captured by listeners and sent in handler messages
	 * index into it, so removing an item shifts every row after it. It is the caller's own list
	 * until setCases replaces it with a copy.
	 */
	private List<CaseBean> caseBeans;
	/**
	 * Fixed at construction; when true, every picture grid this adapter binds has its touch
	 * listener cleared, while grid item clicks still work.
	 */
	private boolean isSearching;

	private ImageLoader imageLoader;

	private Context mContext;
	/**
	 * Feeds ColorUtils.getRandomColor with a value from 0 to 3 to pick the message-tag text color,
	 * so the same item's tag can change color each time its row is rebound.
	 */
	private Random random;
	/**
	 * The host Activity's window attributes object; showPopWindowMeau sets alpha to 0.3 to dim the
	 * screen, and dissPopWindow and poponDismissListener set it back to 1, each writing it back
	 * with setAttributes.
	 */
	private WindowManager.LayoutParams lp;
	/**
	 * Passed to imageBrower for single-picture taps; while it is null the viewer receives the
	 * single image_url extra instead of an image list.
	 */
	private List<String> oneList;
	/**
	 * Owner's handler from setHandler; it receives an empty message with what 0 after a successful
	 * share or shield so the owner can reload. Null is allowed and simply skipped.
	 */
	private Handler mHandler;
	/**
	 * Values for setAction; each init method compares action against these to choose which bars,
	 * icons and menu entries are shown.
	 */
	public static final String MAIN_SHARE_LIST_ACTION = "main_share_list_action";
	public static final String MY_COLLECT_LIST_ACTION = "my_collect_list_action";

	/**
	 * Holds the address of the row bound most recently, not of the row that was tapped; praise and
	 * share send it as their geolocation argument.
	 */
	private String address;
	/**
	 * Reset to false on the praise failure paths and on the re-login result code.
	 */
	private boolean proccessPraise = false;
	/**
	 * Last praise reply, stored by the praise callback before its result code is read.
	 */
	protected PraiseResponse response;
	private ShareResponse sResponse;
	/**
	 * The bean whose popup menu was opened last; set by showPopWindowMeau and read by the menu
	 * listeners, the share dialog, getUid, onClick and the DELETE_CASE_SUEESE branch of handler.
	 */
	private CaseBean caseBean;

	/**
	 * Read by the HOS_INFO and DOC_INFO branches of handler for their audit status checks.
	 */
	protected MyFragmentHosResponse hosResponse;
	protected MyFragmentResponseByTa responseByTa;
	/**
	 * 赞
	 */
	private static final int ACTION_PRAISE = 2;
	/**
	 * 评论
	 */
	private static final int ACTION_COMMENT = 3;

	/**
	 * 分享
	 */
	private static final int ACTION_SHARE = 1;

	/**
	 * What-codes for handler alongside the action codes above; 9 (error toast with msg.obj) and 12
	 * (re-login) appear as bare literals in the callbacks, so a new code must not reuse any value
	 * from 1 to 12.
	 */
	private static final int DOC_INFO = 4;

	private static final int COLLECT_CASE_SUEESS = 5;

	private static final int HOS_INFO = 6;

	private static final int CANCLE_COLLECT_SUEESE = 7;

	private static final int DELETE_CASE_SUEESE = 8;
	protected static final int SHIELD_CASE_SUCCESS = 10;
	protected static final int SHIELD_CASE_ERROR = 11;

	/**
	 * Both popups are built on first use inside showPopWindowMeau and reused afterwards; their
	 * content views stay in these fields so later shows find the same buttons and rebind them.
	 */
	private View shareMeauView;
	private PopupWindow shareMeauPop;
	private PopupWindow operateCasePop;
	private View operateCaseView;
	/**
	 * Screen width in pixels, read once in the constructor; MyImageLoadingListener sizes single
	 * pictures from it.
	 */
	private int windowWidth;
	private WindowManager wm;
	/**
	 * uid and shareUid are overwritten on each row bind with the author or detail id and with the
	 * sharer id of that row.
	 */
	private String uid;

	private String shareUid;

	/**
	 * Call before rows are bound. With an action matching neither constant, initArticleView,
	 * initDocActionView and initHospitalActionView leave the bars as the layout or a previous bind
	 * left them, while initArticleActionView treats any non-collect action like the main feed.
	 */
	public void setAction(String action) {
		this.action = action;
	}

	private String action;
	/**
	 * Refreshed by every getNetworkClient call.
	 */
	private NetworkClient networkClient;
	/**
	 * May be null; praise and share then send empty strings for longitude and latitude.
	 */
	private LocationBean locationBean;

	/**
	 * 分享成功的handler
	 */
	protected Handler handler = new Handler() {
		// Built with the no-argument Handler constructor, so messages run on the looper of the
		// thread that created the adapter; network callbacks post here instead of touching views
		// or the list themselves. Each case matches a what-code sent by a callback or by the
		// adapter.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACTION_SHARE:
				shareSuccess();
				break;
			case DOC_INFO:
				// Audit status 0 shows a not-audited toast and 1 opens the profile with the uid
				// from the message bundle; any other value does nothing.
				int isAudit = responseByTa.getDoctor().getAudit_status();
				if (isAudit == 0) {
					Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
				} else if (isAudit == 1) {
					Intent intent = new Intent(mContext, DocInfoActivity.class);
					intent.putExtra("uid", msg.getData().getString("uid"));
					mContext.startActivity(intent);
				}

				break;
			case HOS_INFO:
				int isAuditHos = hosResponse.getHospitalBean().getAudit_status();
				if (isAuditHos == 0) {
					Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
				} else if (1 == isAuditHos) {
					Intent intent = new Intent(mContext, HosInfoActivity.class);
					intent.putExtra("uid", msg.getData().getString("uid"));
					mContext.startActivity(intent);
				}
				break;
			case COLLECT_CASE_SUEESS:
				// The row index was captured when the request was sent; if the list changed
				// meanwhile this flags whichever bean now sits at that index, and an index past
				// the end throws.
				int positionY = msg.getData().getInt("position");
				caseBeans.get(positionY).setcIsCollect(1);
				if (operateCasePop != null) {
					dissPopWindow(operateCasePop);
				}
				Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case CANCLE_COLLECT_SUEESE:
				int positionN = msg.getData().getInt("position");
				caseBeans.get(positionN).setcIsCollect(0);

				if (operateCasePop != null) {
					dissPopWindow(operateCasePop);
				}
				// In the collection list an uncollected item no longer belongs, so it is removed
				// and the list redrawn; in the main feed only the flag flips, and the menu shows
				// the collect label again on its next open.
				if (MY_COLLECT_LIST_ACTION.equals(action)) {
					caseBeans.remove(caseBeans.get(positionN));
					notifyDataSetChanged();
				}
				Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
				break;
			case DELETE_CASE_SUEESE:
				if (operateCasePop != null) {
					dissPopWindow(operateCasePop);
				}
				// Removes the very object stored when the menu was opened, so it works even if
				// positions shifted after the request was sent.
				caseBeans.remove(caseBean);
				notifyDataSetChanged();
				Toast.makeText(mContext, "帖子已删除", Toast.LENGTH_SHORT).show();
				break;
			// Generic error path: msg.obj holds either the server's result message or the fixed
			// fallback text from a faild callback.
			case 9:
				// 错误提示
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case SHIELD_CASE_SUCCESS:
				if (operateCasePop != null) {
					dissPopWindow(operateCasePop);
				}
				// Nothing is removed from caseBeans here, so the owner's handler gets what 0 to
				// reload the list.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(0);
				}
				notifyDataSetChanged();
				Toast.makeText(mContext, "已经屏蔽", Toast.LENGTH_SHORT).show();
				break;
			case SHIELD_CASE_ERROR:
				if (operateCasePop != null) {
					dissPopWindow(operateCasePop);
				}
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 12:
				// 登录失效
				Intent clearTokenIntent = new Intent("clear_token");
				// Reached whenever a request returns result code 1010; the clear_token broadcast
				// goes out before LoginActivity opens.
				mContext.sendBroadcast(clearTokenIntent);
				Toast.makeText(mContext, "账号在其他地方登陆，请重新登录~~", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Audio playback service; its calls can throw RemoteException, which playVideo and
	 * startOrStopAudio catch and print.
	 */
	public IPlayAudioService service;

	/**
	 * paramContext must be an Activity, since the window attributes, popups and share utilities
	 * all cast it. The list is kept by reference, not copied, so clearCaseBeans also empties the
	 * caller's list until setCases replaces it.
	 */
	public ShareListAdapter(Context paramContext, List<CaseBean> caseBeans, IPlayAudioService service, LocationBean locationBean, boolean isSearching) {
		mContext = paramContext;
		this.caseBeans = caseBeans;
		mInflater = LayoutInflater.from(paramContext);
		this.lp = ((Activity) paramContext).getWindow().getAttributes();
		this.service = service;
		this.locationBean = locationBean;
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Display width is read once, so a rotation after construction leaves windowWidth at the
		// old value.
		windowWidth = wm.getDefaultDisplay().getWidth();
		this.random = new Random();
		this.isSearching = isSearching;
		imageLoader = ImageLoader.getInstance();

	}

	/**
	 * 分享成功的actionm
	 */
	private void shareSuccess() {
		// Runs on handler's thread for ACTION_SHARE. Broadcasts share_sueese_action, asks the
		// owner's handler to reload with what 0 and redraws; the beans' share counts are not
		// changed here.
		Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent("share_sueese_action");
		mContext.sendBroadcast(intent);
		// 界面刷新
		if (null != mHandler) {
			mHandler.sendEmptyMessage(0);
		}
		notifyDataSetChanged();
	}

	/***
	 * 拿到handler 更改界面
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	private ILoginSuccess login;

	/**
	 * 登陆成功后的接口
	 * 
	 */
	public interface ILoginSuccess {
		/**
		 * Only isLogin calls it, when getUserToken returns null or an empty string.
		 */
		public void getToken();
	}

	/**
	 * 登陆成功
	 * 
	 * @param login
	 */
	public void loginSuccess(ILoginSuccess login) {
		// isLogin calls login.getToken() directly, so this must be set before a logged-out user
		// can tap praise, comment or share.
		this.login = login;
	}

	/**
	 * Gate for the three bar actions: with no token it hands off to the ILoginSuccess callback and
	 * does nothing else; with a token it dispatches on type. v is the share bar for ACTION_SHARE,
	 * the count TextView for ACTION_PRAISE and null for ACTION_COMMENT.
	 */
	private void isLogin(CaseBean bean, int type, View v, int position) {
		// Logs only whether a token exists, never its value.
		AppLog.e("token  ---" + (TextUtils.isEmpty(getUserToken()) ? "empty" : "present"));
		if (null == getUserToken() || "".equals(getUserToken())) {
			// 如果没有登陆
			// 调用登陆界面
			// 当登陆成功之后 需要调用接口更新
			login.getToken();
		} else {
			switch (type) {
			case ACTION_SHARE:
				// caseType -1 matches no case in the operate-menu switch; for the share bar only
				// the tapped view's id matters.
				showPopWindowMeau(v, shareMeauPop, bean, -1, position);
				break;
			case ACTION_PRAISE:
				// Sends the bean's current praised flag as if_like, plus the location and the
				// address of the last bound row; the server reply later reconciles the bean.
				praise(getUserToken(), bean.getFid(), bean.getId(), bean.getEntityType(), locationBean == null ? "" : locationBean.getLongitude(),
						locationBean == null ? "" : locationBean.getLatitude(), address, bean.iscIsPraised() ? 1 : 0, bean, position);
				// The visible count changes at once, before any reply. Example: empty text with
				// selection off reads as 0, becomes selected and shows 1; text 3 while selected
				// drops to 2; a result of 0 or less shows empty text.
				TextView tv_praise_count = (TextView) v;
				tv_praise_count.setSelected(!tv_praise_count.isSelected());
				// 这边先判断文本是否为空 如果为空 用 "0" 作为默认值
				int count = Integer.parseInt(TextUtils.isEmpty(tv_praise_count.getText().toString()) ? "0" : tv_praise_count.getText().toString());
				if (tv_praise_count.isSelected()) {
					count++;
				} else {
					count--;
				}
				tv_praise_count.setText(count <= 0 ? "" : count + "");
				break;
			case ACTION_COMMENT:
				// Uses action share_list_comment_to_this_action, unlike
				// share_fragment_to_this_action used for plain row taps.
				jumpToCaseDetail(bean, "share_list_comment_to_this_action");
				break;
			default:
				break;
			}
		}
	}

	/***
	 * 更新CASE
	 * 
	 * @param cases
	 */
	public void setCases(List<CaseBean> cases) {
		// The cast requires an ArrayList, and clone is shallow: the adapter gets its own list, so
		// later adds or removes by the caller don't show here, but the CaseBean objects are shared
		// and praise or collect updates change them for both. A null argument is ignored with no
		// redraw.
		if (cases != null) {
			this.caseBeans = (List<CaseBean>) ((ArrayList<CaseBean>) cases).clone();
			notifyDataSetChanged();
		}
	}

	/**
	 * 情况cases刷新数据
	 */
	public void clearCaseBeans() {
		// Clears the adapter's current list in place, which is the caller's own list when it came
		// from the constructor rather than setCases.
		if (null != this.caseBeans) {
			this.caseBeans.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return null == caseBeans ? 0 : caseBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return caseBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Maps the row type to the id of the swipe container inside that type's layout; a type
		// outside 0 to 4 returns 0.
		int swippeLayoutId = 0;
		switch (getItemViewType(position)) {
		// 文章
		case 0:
			swippeLayoutId = R.id.share_item_style_article_swipelayout;
			break;
		// 加入更多的分享
		case 1:
			swippeLayoutId = R.id.share_item_style_action_article_swipelayout;
			break;
		case 2:
			swippeLayoutId = R.id.share_item_style_action_doc_swipelayout;
			break;
		case 3:
			swippeLayoutId = R.id.share_item_style_action_hospital_swipelayout;
			break;
		case 4:
			swippeLayoutId = R.id.share_item_style_rank_swipelayout;
			break;
		}
		return swippeLayoutId;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = null;
		// Each type inflates its own layout, and that layout must contain every id its init method
		// looks up; a type outside 0 to 4 returns null.
		switch (getItemViewType(position)) {
		case 0:
			v = mInflater.inflate(R.layout.share_item_style_article, parent, false);
			break;
		case 1:
			v = mInflater.inflate(R.layout.test, parent, false);
			break;
		case 2:
			v = mInflater.inflate(R.layout.share_item_style_action_doc, parent, false);
			break;
		case 3:
			v = mInflater.inflate(R.layout.share_item_style_action_hospital, parent, false);
			break;
		case 4:
			v = mInflater.inflate(R.layout.share_item_style_rank, parent, false);
			break;
		}
		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		// Runs on every bind, fresh or recycled, so each init method has to set every visibility,
		// text and listener it touches, since a recycled view keeps the previous row's state.
		switch (getItemViewType(position)) {
		case 0:
			initArticleView(position, convertView);
			break;
		case 1:
			initArticleActionView(position, convertView);
			break;
		case 2:
			initDocActionView(position, convertView);
			break;
		case 3:
			initHospitalActionView(position, convertView);
			break;
		case 4:
			initRankView(position, convertView);
			break;
		}

	}

	/***
	 * 排行
	 * 
	 * @param position
	 * @param convertView
	 */
	private void initRankView(int position, View convertView) {
		LinearLayout ll_share_item_rank_visited = (LinearLayout) convertView.findViewById(R.id.ll_share_item_rank_visited);

		LinearLayout ll_share_item_rank_consult = (LinearLayout) convertView.findViewById(R.id.ll_share_item_rank_consult);

		LinearLayout ll_share_item_rank_remind = (LinearLayout) convertView.findViewById(R.id.ll_share_item_rank_remind);

		LinearLayout ll_share_item_rank_reputation = (LinearLayout) convertView.findViewById(R.id.ll_share_item_rank_reputation);

		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll_share_rank_guide);

		TextView ll_share_item_rank_visited_count = (TextView) convertView.findViewById(R.id.ll_share_item_rank_visited_count);

		TextView ll_share_item_rank_consult_count = (TextView) convertView.findViewById(R.id.ll_share_item_rank_consult_count);

		TextView ll_share_item_rank_remind_count = (TextView) convertView.findViewById(R.id.ll_share_item_rank_remind_count);

		TextView ll_share_item_rank_reputation_count = (TextView) convertView.findViewById(R.id.ll_share_item_rank_reputation_count);

		final TextView tv_share_rank_des = (TextView) convertView.findViewById(R.id.tv_share_rank_des);
		// getCaseRankDoc must be non-null for a rank row; the four counts are shown and the
		// description starts on the visit message.
		final DoctorBean docRank = caseBeans.get(position).getCaseRankDoc();

		ll_share_item_rank_visited_count.setText(docRank.getVisitCount());
		ll_share_item_rank_consult_count.setText(docRank.getSickConsultCount());
		ll_share_item_rank_remind_count.setText(docRank.getSickGetRemindCount());
		ll_share_item_rank_reputation_count.setText(docRank.getDocFameRanking());
		tv_share_rank_des.setText(docRank.getVisitCount() + " 名医生上周访问了您的主页");

		// Each of the four tiles only rewrites tv_share_rank_des; docRank is captured final so the
		// listeners read the bean bound now, not a later row's.
		ll_share_item_rank_visited.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_share_rank_des.setText(docRank.getVisitCount() + " 名医生上周访问了您的主页");
			}
		});

		ll_share_item_rank_consult.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_share_rank_des.setText(docRank.getSickConsultCount() + " 位病人上周像你咨询了问题");
			}
		});

		ll_share_item_rank_remind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_share_rank_des.setText(docRank.getSickGetRemindCount() + " 位病人上周收到了你的康复提醒");
			}
		});

		ll_share_item_rank_reputation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_share_rank_des.setText("你的声誉 目前排行第" + docRank.getDocFameRanking() + "位");
			}
		});
	}

	/***
	 * 医院部分
	 * 
	 * @param position
	 * @param convertView
	 */
	private void initHospitalActionView(int position, View convertView) {
		// Shared hospital row: sharer header (doctor first, else hospital, else hidden),
		// praise-or-share caption, hospital card, then counts and listeners.
		RoundedImageView ci_share_doc_photo = (RoundedImageView) convertView.findViewById(R.id.ci_share_doc_photo);
		TextView tv_share_doc_name = (TextView) convertView.findViewById(R.id.tv_share_doc_name);
		TextView tv_share_doc_title = (TextView) convertView.findViewById(R.id.tv_share_doc_title);
		TextView tv_share_info_type = (TextView) convertView.findViewById(R.id.tv_share_info_type);
		ImageView iv_share_shrinkage = (ImageView) convertView.findViewById(R.id.iv_shrinkage);
		TextView tv_share_time = (TextView) convertView.findViewById(R.id.tv_share_time);
		TextView tv_share_location = (TextView) convertView.findViewById(R.id.tv_share_location);
		TextView tv_share_text = (TextView) convertView.findViewById(R.id.tv_share_text);
		ImageView iv_share_authentication = (ImageView) convertView.findViewById(R.id.iv_share_authentication_title);

		FrameLayout share_card_hospital_layout = (FrameLayout) convertView.findViewById(R.id.share_card_hospital_layout);
		ImageView iv_cancel_collect_hos = (ImageView) convertView.findViewById(R.id.iv_cancel_collect_hos);
		ImageView iv_hospital_photo = (ImageView) convertView.findViewById(R.id.iv_hospital_photo);
		TextView tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
		RatingBar bar = (RatingBar) convertView.findViewById(R.id.rb_hospital_reputation);
		TextView tv_hospital_des = (TextView) convertView.findViewById(R.id.tv_hospital_des);
		LinearLayout ll_hospital_labels = (LinearLayout) convertView.findViewById(R.id.ll_hospital_labels);
		TextView tv_hospital_location = (TextView) convertView.findViewById(R.id.tv_hospital_location);
		TextView tv_hospital_distance = (TextView) convertView.findViewById(R.id.tv_hospital_distance);

		LinearLayout ll_share_action_praise = (LinearLayout) convertView.findViewById(R.id.ll_share_action_praise);
		TextView tv_share_action_praise_count = (TextView) convertView.findViewById(R.id.tv_share_action_praise_count);
		LinearLayout ll_share_action_comment = (LinearLayout) convertView.findViewById(R.id.ll_share_action_comment);
		TextView tv_share_action_comment_count = (TextView) convertView.findViewById(R.id.tv_share_action_comment_count);
		LinearLayout ll_share_action_share = (LinearLayout) convertView.findViewById(R.id.ll_share_action_share);
		TextView tv_share_action_share_count = (TextView) convertView.findViewById(R.id.tv_share_action_share_count);
		ImageView iv_authentication = (ImageView) convertView.findViewById(R.id.iv_authentication_hos);
		LinearLayout share_thead_layout = (LinearLayout) convertView.findViewById(R.id.share_thead_layout);

		// 如果是 收藏页
		if (MY_COLLECT_LIST_ACTION.equals(action)) {
			// Only the collection list shows the cancel-collect icon, and it hides the whole
			// action bar there.
			iv_cancel_collect_hos.setVisibility(View.VISIBLE);
			ll_share_action_praise.setVisibility(View.GONE);
			ll_share_action_comment.setVisibility(View.GONE);
			ll_share_action_share.setVisibility(View.GONE);
			// 如果是 分享的
		} else if (MAIN_SHARE_LIST_ACTION.equals(action)) {
			iv_cancel_collect_hos.setVisibility(View.GONE);
			ll_share_action_praise.setVisibility(View.VISIBLE);
			ll_share_action_comment.setVisibility(View.VISIBLE);
			ll_share_action_share.setVisibility(View.VISIBLE);
		}

		// Made visible first because a recycled view may have hidden the header for a row without
		// a sharer.
		share_thead_layout.setVisibility(View.VISIBLE);
		// 如果分享医生不为空
		if (null != caseBeans.get(position).getCaseShareDoc()) {
			DoctorBean shareDoc = caseBeans.get(position).getCaseShareDoc();
			tv_share_doc_name.setText(shareDoc.getDocName());
			setBitMapToImageView(ci_share_doc_photo, shareDoc.getDocHeadUrl(), 2);
			if (shareDoc.getDocMajor() != null) {
				tv_share_doc_title.setText(shareDoc.getDocMajor().getOption());
			} else {
				tv_share_doc_title.setText("");
			}
			tv_share_time.setText(shareDoc.getDocShareTime());
			if (!TextUtils.isEmpty(shareDoc.getDocAddress())) {
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareDoc.getDocAddress());
			} else {
				tv_share_location.setVisibility(View.GONE);
			}

			// isVip values other than 0 and 1 leave the badge as the recycled view had it.
			if (shareDoc.getIsVip() == 0) {
				iv_share_authentication.setVisibility(View.GONE);
			} else if (1 == shareDoc.getIsVip()) {
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_doc);
			}
			shareUid = shareDoc.getId();
			address = shareDoc.getDocAddress();
		} else if (null != caseBeans.get(position).getCaseShareHos()) {
			HospitalBean shareHos = caseBeans.get(position).getCaseShareHos();
			tv_share_doc_name.setText(shareHos.getHosName());
			setBitMapToImageView(ci_share_doc_photo, shareHos.getHosHeadUrl(), 3);
			tv_share_doc_title.setText("");
			tv_share_time.setText(shareHos.getHosShareTime());
			if (!TextUtils.isEmpty(shareHos.getHosAddress())) {
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareHos.getHosAddress());
			} else {
				tv_share_location.setVisibility(View.GONE);
			}
			shareUid = shareHos.getId();
			address = shareHos.getHosAddress();
			if (shareHos.getIsVip() == 0) {
				iv_share_authentication.setVisibility(View.GONE);
			} else if (1 == shareHos.getIsVip()) {
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_hos);
			}
		} else {
			share_thead_layout.setVisibility(View.GONE);
		}
		// praiseOrShare 7 shows the praised caption with no share text; 6 shows the shared caption
		// and the share text when present; any other value leaves both untouched.
		if (7 == caseBeans.get(position).getPraiseOrShare()) {
			tv_share_info_type.setText("赞了");
			tv_share_text.setVisibility(View.GONE);
		} else if (6 == caseBeans.get(position).getPraiseOrShare()) {
			tv_share_info_type.setText("分享");
			if (TextUtils.isEmpty(caseBeans.get(position).getcShareText())) {
				tv_share_text.setVisibility(View.GONE);
			} else {
				tv_share_text.setVisibility(View.VISIBLE);
				tv_share_text.setText(caseBeans.get(position).getcShareText());
			}
		}
		// getcShareHosDetail must be non-null for this row type; the card and photo listeners
		// close over it.
		final HospitalBean hospitalDetail = caseBeans.get(position).getcShareHosDetail();
		setBitMapToImageView(iv_hospital_photo, hospitalDetail.getHosHeadUrl(), 3);
		tv_hospital_name.setText(hospitalDetail.getHosName());
		tv_hospital_des.setText(hospitalDetail.getHosEasyDetail());
		if (!TextUtils.isEmpty(hospitalDetail.getHosAddress())) {
			tv_hospital_location.setVisibility(View.VISIBLE);
			tv_hospital_location.setText(hospitalDetail.getHosAddress());
		} else {
			tv_hospital_location.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(hospitalDetail.getHosDistance())) {
			tv_hospital_distance.setVisibility(View.VISIBLE);
			tv_hospital_distance.setText(TextUitl.formatDistance(hospitalDetail.getHosDistance()));
		} else {
			tv_hospital_distance.setVisibility(View.GONE);
		}

		uid = hospitalDetail.getId();
		// Rebuilds the tag strip from scratch on each bind; see addDocAdeptTagView for its
		// 18-character budget.
		addDocAdeptTagView(ll_hospital_labels, hospitalDetail.getHosAdeptTags());
		if (hospitalDetail.getIsVip() == 0) {
			iv_authentication.setVisibility(View.GONE);
		} else if (1 == hospitalDetail.getIsVip()) {
			iv_authentication.setVisibility(View.VISIBLE);
			iv_authentication.setImageResource(R.drawable.authentication_hos);
		}

		tv_share_action_praise_count.setSelected(caseBeans.get(position).iscIsPraised());

		// Counts of 0 or less show empty text rather than 0.
		tv_share_action_praise_count.setText(caseBeans.get(position).getcPraiseCount() <= 0 ? "" : caseBeans.get(position).getcPraiseCount() + "");
		tv_share_action_comment_count.setText(caseBeans.get(position).getcCommentCount() <= 0 ? "" : caseBeans.get(position).getcCommentCount() + "");
		tv_share_action_share_count.setText(caseBeans.get(position).getcShareCount() <= 0 ? "" : caseBeans.get(position).getcShareCount() + "");

		// Only the main feed makes the share text open the case detail.
		if (MAIN_SHARE_LIST_ACTION.equals(action)) {
			tv_share_text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToCaseDetail(caseBeans.get(position), "share_fragment_to_this_action");
				}
			});
		}

		share_card_hospital_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hospitalDetail.getAudit_status() == 1) {
					jumpToHosInfoPage(hospitalDetail.getId());
				} else {
					Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
				}

			}
		});

		// caseType 3 makes the collect entry use the hospital detail id with entity type 3.
		iv_cancel_collect_hos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindowMeau(v, operateCasePop, caseBeans.get(position), 3, position);
			}
		});

		// Sharer avatar opens the doctor profile or the hospital profile, whichever sharer is set,
		// each gated on audit status 1; with neither, the tap does nothing.
		ci_share_doc_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (caseBeans.get(position).getCaseShareDoc() != null) {
					if (caseBeans.get(position).getCaseShareDoc().getAudit_status() == 1) {
						jumpToDocInfoPage(caseBeans.get(position).getCaseShareDoc().getId());
					} else {
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				} else if (caseBeans.get(position).getCaseShareHos() != null) {

					if (caseBeans.get(position).getCaseShareHos().getAudit_status() == 1) {
						jumpToHosInfoPage(caseBeans.get(position).getCaseShareHos().getId());
					} else {
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		// Menu only for a logged-in user; otherwise LoginActivity opens directly rather than
		// through ILoginSuccess.
		iv_share_shrinkage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					showPopWindowMeau(v, operateCasePop, caseBeans.get(position), 3, position);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}

			}

		});

		ll_share_action_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count TextView, not the tapped layout, is passed so isLogin can toggle its
				// selection and number.
				isLogin(caseBeans.get(position), ACTION_PRAISE, tv_share_action_praise_count, position);
			}
		});

		ll_share_action_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_COMMENT, null, position);
			}
		});

		ll_share_action_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_SHARE, v, position);
			}
		});

		iv_hospital_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hospitalDetail.getAudit_status() == 1) {
					jumpToHosInfoPage(hospitalDetail.getId());
				} else {
					Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initDocActionView(final int position, View convertView) {
		// Shared doctor row: same header, caption and action bar logic as the hospital row, with a
		// doctor card instead; caseType 2 routes collect to the doctor detail id.
		RoundedImageView ci_share_doc_photo = (RoundedImageView) convertView.findViewById(R.id.ci_share_doc_photo);
		TextView tv_share_doc_name = (TextView) convertView.findViewById(R.id.tv_share_doc_name);
		TextView tv_share_doc_title = (TextView) convertView.findViewById(R.id.tv_share_doc_title);
		TextView tv_share_info_type = (TextView) convertView.findViewById(R.id.tv_share_info_type);
		ImageView iv_share_shrinkage = (ImageView) convertView.findViewById(R.id.iv_shrinkage);
		TextView tv_share_time = (TextView) convertView.findViewById(R.id.tv_share_time);
		TextView tv_share_location = (TextView) convertView.findViewById(R.id.tv_share_location);
		TextView tv_share_text = (TextView) convertView.findViewById(R.id.tv_share_text);
		ImageView iv_share_authentication = (ImageView) convertView.findViewById(R.id.iv_share_authentication_title);

		LinearLayout doctor_business_card = (LinearLayout) convertView.findViewById(R.id.ll_doctor);
		RatingBar bar = (RatingBar) convertView.findViewById(R.id.rb_doc_reputation);
		ImageView iv_cancel_collect_doc = (ImageView) convertView.findViewById(R.id.iv_cancel_collect_doc);
		ImageView iv_doc_bg = (ImageView) convertView.findViewById(R.id.iv_doc_bg);
		RoundedImageView ci_doc_photo = (RoundedImageView) convertView.findViewById(R.id.ci_doc_photo);
		TextView tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
		TextView tv_doc_name = (TextView) convertView.findViewById(R.id.tv_doc_name);
		TextView tv_doc_title = (TextView) convertView.findViewById(R.id.tv_doc_title);
		TextView tv_doc_des = (TextView) convertView.findViewById(R.id.tv_doc_des);
		LinearLayout ll_doc_labels = (LinearLayout) convertView.findViewById(R.id.ll_doc_labels);
		TextView tv_doc_company = (TextView) convertView.findViewById(R.id.tv_doc_company);
		TextView tv_doc_depart = (TextView) convertView.findViewById(R.id.tv_doc_depart);
		ImageView iv_authentication = (ImageView) convertView.findViewById(R.id.iv_authentication_doc);

		LinearLayout ll_share_action_praise = (LinearLayout) convertView.findViewById(R.id.ll_share_action_praise);
		TextView tv_share_action_praise_count = (TextView) convertView.findViewById(R.id.tv_share_action_praise_count);
		LinearLayout ll_share_action_comment = (LinearLayout) convertView.findViewById(R.id.ll_share_action_comment);
		TextView tv_share_action_comment_count = (TextView) convertView.findViewById(R.id.tv_share_action_comment_count);
		LinearLayout ll_share_action_share = (LinearLayout) convertView.findViewById(R.id.ll_share_action_share);
		TextView tv_share_action_share_count = (TextView) convertView.findViewById(R.id.tv_share_action_share_count);
		LinearLayout share_thead_layout = (LinearLayout) convertView.findViewById(R.id.share_thead_layout);

		// 如果是 收藏页
		if (MY_COLLECT_LIST_ACTION.equals(action)) {
			iv_cancel_collect_doc.setVisibility(View.VISIBLE);
			ll_share_action_praise.setVisibility(View.GONE);
			ll_share_action_comment.setVisibility(View.GONE);
			ll_share_action_share.setVisibility(View.GONE);
			// 如果是 分享的
		} else if (MAIN_SHARE_LIST_ACTION.equals(action)) {
			iv_cancel_collect_doc.setVisibility(View.GONE);
			ll_share_action_praise.setVisibility(View.VISIBLE);
			ll_share_action_comment.setVisibility(View.VISIBLE);
			ll_share_action_share.setVisibility(View.VISIBLE);
		}
		share_thead_layout.setVisibility(View.VISIBLE);
		if (null != caseBeans.get(position).getCaseShareDoc()) {
			DoctorBean shareDoc = caseBeans.get(position).getCaseShareDoc();
			tv_share_doc_name.setText(shareDoc.getDocName());
			setBitMapToImageView(ci_share_doc_photo, shareDoc.getDocHeadUrl(), 2);
			if (shareDoc.getDocMajor() != null) {
				tv_share_doc_title.setText(shareDoc.getDocMajor().getOption());
			} else {
				tv_share_doc_title.setText("");
			}
			tv_share_time.setText(shareDoc.getDocShareTime());
			if (!TextUtils.isEmpty(shareDoc.getDocAddress())) {
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareDoc.getDocAddress());
			} else {
				tv_share_location.setVisibility(View.GONE);
			}
			shareUid = shareDoc.getId();
			address = shareDoc.getDocAddress();
			if (shareDoc.getIsVip() == 0) {
				iv_share_authentication.setVisibility(View.GONE);
			} else if (1 == shareDoc.getIsVip()) {
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_doc);
			}

		} else if (null != caseBeans.get(position).getCaseShareHos()) {
			HospitalBean shareHos = caseBeans.get(position).getCaseShareHos();
			tv_share_doc_name.setText(shareHos.getHosName());
			setBitMapToImageView(ci_share_doc_photo, shareHos.getHosHeadUrl(), 3);
			tv_share_doc_title.setText("");
			tv_share_time.setText(shareHos.getHosShareTime());
			if (!TextUtils.isEmpty(shareHos.getHosAddress())) {
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareHos.getHosAddress());
			} else {
				tv_share_location.setVisibility(View.GONE);
			}
			if (shareHos.getIsVip() == 0) {
				iv_share_authentication.setVisibility(View.GONE);
			} else if (1 == shareHos.getIsVip()) {
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_hos);
			}
			shareUid = shareHos.getId();
			address = shareHos.getHosAddress();
		} else {
			share_thead_layout.setVisibility(View.GONE);
		}
		if (7 == caseBeans.get(position).getPraiseOrShare()) {
			tv_share_info_type.setText("赞了");
			tv_share_text.setVisibility(View.GONE);
		} else if (6 == caseBeans.get(position).getPraiseOrShare()) {
			tv_share_info_type.setText("分享");
			if (TextUtils.isEmpty(caseBeans.get(position).getcShareText())) {
				tv_share_text.setVisibility(View.GONE);
			} else {
				tv_share_text.setVisibility(View.VISIBLE);
				tv_share_text.setText(caseBeans.get(position).getcShareText());
			}
		}
		// getcShareDocDetail must be non-null, and so must its getDocDepartment, which is read
		// without a check.
		final DoctorBean docDetail = caseBeans.get(position).getcShareDocDetail();
		setBitMapToImageView(ci_doc_photo, docDetail.getDocHeadUrl(), 2);
		tv_doc_name.setText(docDetail.getDocName());
		if (docDetail.getDocMajor() != null) {
			tv_doc_title.setText(docDetail.getDocMajor().getOption());
		} else {
			tv_doc_title.setText("");
		}

		if (!TextUtils.isEmpty(docDetail.getDocDistance())) {
			tv_distance.setVisibility(View.VISIBLE);
			tv_distance.setText(TextUitl.formatDistance(docDetail.getDocDistance()));
		} else {
			tv_distance.setVisibility(View.GONE);
		}
		tv_doc_des.setText(docDetail.getDocTextDetail());
		tv_doc_company.setText(docDetail.getDocForHospital());
		tv_doc_depart.setText(docDetail.getDocDepartment().getOption());
		uid = docDetail.getId();
		addDocAdeptTagView(ll_doc_labels, docDetail.getAdeptTags());
		if (docDetail.getIsVip() == 0) {
			iv_authentication.setVisibility(View.GONE);
		} else if (1 == docDetail.getIsVip()) {
			iv_authentication.setVisibility(View.VISIBLE);
			iv_authentication.setImageResource(R.drawable.authentication_doc);
		}

		tv_share_action_praise_count.setSelected(caseBeans.get(position).iscIsPraised());

		tv_share_action_praise_count.setText(caseBeans.get(position).getcPraiseCount() <= 0 ? "" : caseBeans.get(position).getcPraiseCount() + "");
		tv_share_action_comment_count.setText(caseBeans.get(position).getcCommentCount() <= 0 ? "" : caseBeans.get(position).getcCommentCount() + "");
		tv_share_action_share_count.setText(caseBeans.get(position).getcShareCount() <= 0 ? "" : caseBeans.get(position).getcShareCount() + "");

		if (MAIN_SHARE_LIST_ACTION.equals(action)) {
			tv_share_text.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToCaseDetail(caseBeans.get(position), "share_fragment_to_this_action");
				}
			});
		}

		// Background and photo both open the shared doctor's profile when audit status is 1, else
		// show the not-audited toast.
		iv_doc_bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (docDetail.getAudit_status() == 1) {
					jumpToDocInfoPage(docDetail.getId());
				} else {
					Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
				}
			}
		});

		ci_doc_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (docDetail.getAudit_status() == 1) {
					jumpToDocInfoPage(docDetail.getId());
				} else {
					Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The cancel-collect icon opens the operate menu without a login check.
		iv_cancel_collect_doc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopWindowMeau(v, operateCasePop, caseBeans.get(position), 2, position);
			}
		});

		ci_share_doc_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (caseBeans.get(position).getCaseShareDoc() != null) {
					if (caseBeans.get(position).getCaseShareDoc().getAudit_status() == 1) {
						jumpToDocInfoPage(caseBeans.get(position).getCaseShareDoc().getId());
					} else {
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				} else if (caseBeans.get(position).getCaseShareHos() != null) {

					if (caseBeans.get(position).getCaseShareHos().getAudit_status() == 1) {
						jumpToHosInfoPage(caseBeans.get(position).getCaseShareHos().getId());
					} else {
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		// In the main feed the whole card opens the case detail, while the photo and background
		// open the doctor's profile.
		if (MAIN_SHARE_LIST_ACTION.equals(action)) {
			doctor_business_card.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToCaseDetail(caseBeans.get(position), "share_fragment_to_this_action");
				}
			});
		}

		// caseType 2 tells showPopWindowMeau to judge ownership by the sharer and to collect by
		// doctor detail id.
		iv_share_shrinkage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					showPopWindowMeau(v, operateCasePop, caseBeans.get(position), 2, position);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}

			}

		});

		ll_share_action_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_PRAISE, tv_share_action_praise_count, position);
			}
		});

		ll_share_action_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_COMMENT, null, position);
			}
		});

		ll_share_action_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_SHARE, v, position);
			}
		});
	}

	/**
	 * 浏览图片
	 * 
	 * @param position
	 */
	private void imageBrower(int position, List<String> list, String url) {
		// With a list the viewer gets image_urls and starts at image_index; without one it gets
		// only image_url. The list cast needs an ArrayList.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		if (null != list) {
			intent.putStringArrayListExtra("image_urls", (ArrayList<String>) list);
		} else {
			intent.putExtra("image_url", url);
		}
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * 跳转到医生详情
	 * 
	 * @param uid
	 */
	private void jumpToDocInfoPage(String uid) {
		// No navigation when isMyself(uid) returns true.
		if (!isMyself(uid)) {
			Intent intent = new Intent(mContext, DocInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 跳转到医院详情
	 * 
	 * @param uid
	 */
	private void jumpToHosInfoPage(String uid) {
		if (!isMyself(uid)) {
			Intent intent = new Intent(mContext, HosInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 停止播放音频并播放视频
	 */
	private void playVideo(int position) {
		// Stops any playing audio before the video screen opens so the two don't play together; a
		// RemoteException is only printed and the video still starts.
		try {
			if (service.isPlaying()) {
				service.stop();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (caseBeans != null && caseBeans.size() > 0) {
			Intent playIntent = new Intent(mContext, PlayVideosActivity.class);
			playIntent.putExtra("url", caseBeans.get(position).getcVideoUrl());
			playIntent.putExtra("thumb", caseBeans.get(position).getcVideothumbnail());
			mContext.startActivity(playIntent);
		}
	}

	private void initArticleView(final int position, View convertView) {
		// Article row: author header from the writer doctor or writer hospital, then one media
		// block chosen by content type, the body text, counts and listeners.
		RoundedImageView ci_doc_photo = (RoundedImageView) convertView.findViewById(R.id.ci_doc_photo);
		TextView tv_doc_name = (TextView) convertView.findViewById(R.id.tv_doc_name);
		TextView tv_doc_title = (TextView) convertView.findViewById(R.id.tv_doc_title);
		TextView tv_info_type = (TextView) convertView.findViewById(R.id.tv_info_type);
		ImageView iv_shrinkage = (ImageView) convertView.findViewById(R.id.iv_share_shrinkage);
		ImageView iv_authentication = (ImageView) convertView.findViewById(R.id.iv_authentication_title);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_location = (TextView) convertView.findViewById(R.id.tv_location);
		View view_line_article = convertView.findViewById(R.id.view_line_article);

		TextView tv_share_content = (TextView) convertView.findViewById(R.id.tv_share_content);
		ImageView iv_single_pic = (ImageView) convertView.findViewById(R.id.iv_single_pic);

		ImageView rl_single_audio_image = (ImageView) convertView.findViewById(R.id.iv_single_audio_image);

		MyGridView gv_group_pic = (MyGridView) convertView.findViewById(R.id.gv_group_pic);
		RoundedImageView riv_single_video = (RoundedImageView) convertView.findViewById(R.id.riv_single_video);
		RelativeLayout rl_single_video = (RelativeLayout) convertView.findViewById(R.id.rl_single_video);
		RelativeLayout rl_single_audio = (RelativeLayout) convertView.findViewById(R.id.rl_single_audio);

		LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content_layout);

		LinearLayout ll_share_action_praise = (LinearLayout) convertView.findViewById(R.id.ll_share_action_praise);
		TextView tv_share_action_praise_count = (TextView) convertView.findViewById(R.id.tv_share_action_praise_count);
		LinearLayout ll_share_action_comment = (LinearLayout) convertView.findViewById(R.id.ll_share_action_comment);
		TextView tv_share_action_comment_count = (TextView) convertView.findViewById(R.id.tv_share_action_comment_count);
		LinearLayout ll_share_action_share = (LinearLayout) convertView.findViewById(R.id.ll_share_action_share);
		TextView tv_share_action_share_count = (TextView) convertView.findViewById(R.id.tv_share_action_share_count);

		// 如果是 收藏页
		if (MY_COLLECT_LIST_ACTION.equals(action)) {
			ll_share_action_praise.setVisibility(View.GONE);
			ll_share_action_comment.setVisibility(View.GONE);
			ll_share_action_share.setVisibility(View.GONE);
			// 如果是 分享的
		} else if (MAIN_SHARE_LIST_ACTION.equals(action)) {
			ll_share_action_praise.setVisibility(View.VISIBLE);
			ll_share_action_comment.setVisibility(View.VISIBLE);
			ll_share_action_share.setVisibility(View.VISIBLE);
		}

		// docWriter
		if (null != caseBeans.get(position).getCaseWriterDoc()) {
			DoctorBean writerDoc = caseBeans.get(position).getCaseWriterDoc();
			tv_doc_name.setText(writerDoc.getDocName());
			if (writerDoc.getDocMajor() == null) {
				tv_doc_title.setText("");
			} else {
				tv_doc_title.setText(writerDoc.getDocMajor().getOption());
			}
			// The tag color comes from random.nextInt(4) on every bind, so it is not tied to the
			// item.
			if (caseBeans.get(position).getcMessageTag() != null) {
				tv_info_type.setText(caseBeans.get(position).getcMessageTag().getMsgInfo());
				tv_info_type.setTextColor(ColorUtils.getRandomColor(random.nextInt(4)));
			} else {
				tv_info_type.setText("");
			}
			tv_time.setText(writerDoc.getDocShareTime());
			if (!TextUtils.isEmpty(writerDoc.getDocAddress())) {
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(writerDoc.getDocAddress());
			} else {
				tv_location.setVisibility(View.GONE);
			}
			setBitMapToImageView(ci_doc_photo, writerDoc.getDocHeadUrl(), 2);
			uid = writerDoc.getId();

			if (writerDoc.getIsVip() == 0) {
				iv_authentication.setVisibility(View.GONE);
			} else if (1 == writerDoc.getIsVip()) {
				iv_authentication.setVisibility(View.VISIBLE);
				iv_authentication.setImageResource(R.drawable.authentication_doc);
			}

			address = writerDoc.getDocAddress();

			// 如果是 文章的 医院
		} else if (null != caseBeans.get(position).getCaseWriterHos()) {
			HospitalBean writerHos = caseBeans.get(position).getCaseWriterHos();
			tv_doc_name.setText(writerHos.getHosName());
			// A hospital writer gets a single space as title rather than empty text.
			tv_doc_title.setText(" ");
			if (caseBeans.get(position).getcMessageTag() != null) {
				tv_info_type.setText(caseBeans.get(position).getcMessageTag().getMsgInfo());
				tv_info_type.setTextColor(ColorUtils.getRandomColor(random.nextInt(4)));
			} else {
				tv_info_type.setText("");
			}
			tv_time.setText(writerHos.getHosShareTime());
			if (!TextUtils.isEmpty(writerHos.getHosAddress())) {
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(writerHos.getHosAddress());
			} else {
				tv_location.setVisibility(View.GONE);
			}
			setBitMapToImageView(ci_doc_photo, writerHos.getHosHeadUrl(), 3);
			uid = writerHos.getId();
			address = writerHos.getHosAddress();
			if (writerHos.getIsVip() == 0) {
				iv_authentication.setVisibility(View.GONE);
			} else if (1 == writerHos.getIsVip()) {
				iv_authentication.setVisibility(View.VISIBLE);
				iv_authentication.setImageResource(R.drawable.authentication_hos);
			}
		}

		// The divider under the header shows only when there is body text.
		if (TextUtils.isEmpty(caseBeans.get(position).getcTextDetail())) {
			view_line_article.setVisibility(View.GONE);
		} else {
			view_line_article.setVisibility(View.VISIBLE);
		}

		// Content types: 10 single picture, 11 picture grid, 9 video, 8 audio, 12 text only; each
		// branch shows its block and hides the other three, and any other value leaves all four as
		// the recycled view had them.
		if (caseBeans.get(position).getContentType() == 10) {
			// 图片
			iv_single_pic.setVisibility(View.VISIBLE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			// The tag holds the thumbnail URL last requested for this view. Same URL: load it
			// straight into the view again. Different or none: show the centered placeholder,
			// start the load, then record the new URL, so a recycled view never keeps the previous
			// row's picture.
			if ((iv_single_pic.getTag() != null && TextUtils.equals((String) iv_single_pic.getTag(), caseBeans.get(position).getcOneImagethumbnail()))) {
				imageLoader.displayImage((String) iv_single_pic.getTag(), iv_single_pic, ImageUtil.getImageLoaderOptions(), new MyImageLoadingListener(
						iv_single_pic));
			} else {
				iv_single_pic.setScaleType(ScaleType.CENTER);
				iv_single_pic.setImageResource(R.drawable.image_defaut_griditem_bg);
				ImageAware imageAware = new ImageViewAware(iv_single_pic, false);
				imageLoader.displayImage(caseBeans.get(position).getcOneImagethumbnail(), imageAware, ImageUtil.getImageLoaderOptions(),
						new MyImageLoadingListener(iv_single_pic));
				iv_single_pic.setTag(caseBeans.get(position).getcOneImagethumbnail());
			}
			iv_single_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Index 1 with oneList passes only the single full-size image_url while
					// oneList is null.
					imageBrower(1, oneList, caseBeans.get(position).getcOneImageUrl());
				}
			});
		} else if (caseBeans.get(position).getContentType() == 11) {
			// 组图
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.VISIBLE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
			// A new grid adapter is built on every bind from the thumbnail list; taps open the
			// full URL list at the tapped index.
			ShareItemGridviewAdapter shareItemGridviewAdapter = new ShareItemGridviewAdapter(mContext, caseBeans.get(position).getcImagesthumbnail());
			gv_group_pic.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {

				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					return false;
				}
			});
			gv_group_pic.setAdapter(shareItemGridviewAdapter);

			GridViewUtil.updateGridViewLayoutParams(gv_group_pic, 3);

			gv_group_pic.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					imageBrower(index, caseBeans.get(position).getcImagesUrls(), null);

				}
			});
			// 如果是在搜索页面，禁止掉onTouch事件
			if (isSearching) {
				// isSearching is fixed per adapter, so every grid bound here loses its touch
				// listener, while item clicks set above keep working.
				gv_group_pic.setOnTouchListener(null);
			}
		} else if (caseBeans.get(position).getContentType() == 9) {
			// 视频
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.VISIBLE);
			// The thumbnail reloads only when the tag differs from this row's thumbnail URL, after
			// which the tag is updated; the same URL keeps the current image.
			if ((riv_single_video.getTag() == null || !(TextUtils.equals((String) riv_single_video.getTag(),
					caseBeans.get(position).getcVideothumbnail())))) {
				riv_single_video.setImageResource(1);
				ImageAware imageAware = new ImageViewAware(riv_single_video, false);
				imageLoader.displayImage(caseBeans.get(position).getcVideothumbnail(), imageAware, ImageUtil.getImageLoaderOptions());
				riv_single_video.setTag(caseBeans.get(position).getcVideothumbnail());
			}
			rl_single_video.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					playVideo(position);
				}
			});
		} else if (caseBeans.get(position).getContentType() == 8) {
			// 音频
			rl_single_audio_image.setTag(caseBeans.get(position).getcVoiceUrl());
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.VISIBLE);
			rl_single_video.setVisibility(View.GONE);

			rl_single_audio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both the audio block and its icon toggle playback with this row's voice URL
					// and position.
					startOrStopAudio(caseBeans.get(position).getcVoiceUrl(), position, rl_single_audio_image);
				}
			});
		} else if (caseBeans.get(position).getContentType() == 12) {
			// 纯文本
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(caseBeans.get(position).getcTextDetail())) {
			tv_share_content.setVisibility(View.VISIBLE);
			tv_share_content.setText(caseBeans.get(position).getcTextDetail());
		} else {
			tv_share_content.setVisibility(View.GONE);
		}

		tv_share_action_praise_count.setSelected(caseBeans.get(position).iscIsPraised());
		tv_share_action_praise_count.setText(caseBeans.get(position).getcPraiseCount() <= 0 ? "" : caseBeans.get(position).getcPraiseCount() + "");
		tv_share_action_comment_count.setText(caseBeans.get(position).getcCommentCount() <= 0 ? "" : caseBeans.get(position).getcCommentCount() + "");
		tv_share_action_share_count.setText(caseBeans.get(position).getcShareCount() <= 0 ? "" : caseBeans.get(position).getcShareCount() + "");

		// Author photo opens the doctor or hospital profile only at audit status 1, otherwise a
		// not-audited toast; a row with neither writer ignores the tap.
		ci_doc_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (caseBeans.get(position).getCaseWriterDoc() != null) {
					if (caseBeans.get(position).getCaseWriterDoc().getAudit_status() == 1) {
						jumpToDocInfoPage(caseBeans.get(position).getCaseWriterDoc().getId());
					} else {
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				} else if (caseBeans.get(position).getCaseWriterHos() != null) {

					if (caseBeans.get(position).getCaseWriterHos().getAudit_status() == 1) {
						jumpToHosInfoPage(caseBeans.get(position).getCaseWriterHos().getId());
					} else {
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		rl_single_audio_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startOrStopAudio(caseBeans.get(position).getcVoiceUrl(), position, rl_single_audio_image);
			}
		});

		// Tapping the content area opens the case detail with the plain-tap action.
		contentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToCaseDetail(caseBeans.get(position), "share_fragment_to_this_action");
			}
		});

		// caseType 0 makes showPopWindowMeau judge ownership by the writer and collect by the case
		// id with type 1.
		iv_shrinkage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					if (caseBeans != null) {
						showPopWindowMeau(v, operateCasePop, caseBeans.get(position), 0, position);
					}
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}

			}

		});

		ll_share_action_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_PRAISE, tv_share_action_praise_count, position);
			}
		});

		ll_share_action_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_COMMENT, null, position);
			}
		});

		ll_share_action_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_SHARE, v, position);
			}
		});
	}

	/**
	 * 播放音频
	 * 
	 * @param url
	 * @param position
	 */
	private void startOrStopAudio(String url, int position, ImageView rl_single_audio_image) {

		// Three cases: nothing playing, so open and start this URL; this same position playing, so
		// stop; another position playing, so switch to this URL. Example: row 2 playing and row 5
		// tapped, so row 5 opens, starts and its icon shows stop. A null service makes the tap do
		// nothing.
		try {
			if (service != null) {
				if (!service.isPlaying()) {// 先判断是否正在播放
					service.openAudio(url, position);
					service.start();
					rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);

				} else {
					if (position == service.getCurrentPlayAudioPosition()) {
						service.stop();
						rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
					} else {

						service.openAudio(url, position);
						service.start();
						rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The callback reconciles the bean and reports through handler codes: ACTION_PRAISE on result
	 * 0, 12 on 1010, 9 with the server message otherwise, and 9 with a fixed text on faild.
	 */
	private void praise(String token, String feed_id, String entity_id, final int entity_type, String lng, String lat, String geolocation, int if_like,
			final CaseBean caseBean, final int position) {
		getNetworkClient().requestPHP(
				new PraiseProtocol("api.example", "mobile/v3.0/doctor/feedlike", token, feed_id, entity_id, entity_type, lng, lat, geolocation, if_like),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						response = (PraiseResponse) baseResponse;
						String code = response.getStatusData().resultId;
						if (code.equals("0")) {
							// Reconciles with the server's final state without double counting:
							// count 4, not praised, reply if_like 1 gives 5 and praised; if
							// already praised the count stays. Any other if_like decrements only
							// when the bean was praised.
							int if_like = response.getIf_like();
							if (if_like == 1) {
								if (!caseBeans.get(position).iscIsPraised()) {
									caseBeans.get(position).setcPraiseCount(caseBeans.get(position).getcPraiseCount() + 1);
								}
								caseBeans.get(position).setcIsPraised(true);
							} else {
								if (caseBeans.get(position).iscIsPraised()) {
									caseBeans.get(position).setcPraiseCount(caseBeans.get(position).getcPraiseCount() - 1);
								}
								caseBeans.get(position).setcIsPraised(false);
							}
							// ACTION_PRAISE has no case in handler, so nothing redraws; the row
							// reads the bean's new count and flag on its next bind.
							handler.sendEmptyMessage(ACTION_PRAISE);
						} else if (code.equals("1010")) {
							proccessPraise = false;
							handler.sendEmptyMessage(12);
						} else {
							proccessPraise = false;
							AppLog.w((response.getStatusData().resultId + response.getStatusData().resultMsg));
							Message msg = Message.obtain();
							msg.what = 9;
							msg.obj = response.getStatusData().resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						proccessPraise = false;
						AppLog.e((errorCode + errorMsg));
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Sends the share with the text typed in showShareDialog; result 0 makes handler run
	 * shareSuccess, and every other code, including 1010, ends in the error toast.
	 */
	private void share(String token, String feed_id, String entity_id, final int entity_type, String lng, String lat, String geolocation, String text) {
		AppLog.i("正在分享");
		getNetworkClient().requestPHP(
				new ShareProtocol("api.example", "mobile/v3.0/doctor/feedshare", token, feed_id, entity_id, entity_type, lng, lat, geolocation, text),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						sResponse = (ShareResponse) baseResponse;

						// "0" reports success. Other result codes and network failures show an
						// error toast.
						if (sResponse.getStatusData().resultId.equals("0")) {
							handler.sendEmptyMessage(ACTION_SHARE);
						} else {
							Message msg = Message.obtain();
							msg.what = 9;
							msg.obj = sResponse.getStatusData().resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e((errorCode + errorMsg));
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Row for a shared or praised article: sharer header and caption on top, the embedded article
	 * below with the same media switch as initArticleView, and caseType 1 for its menus.
	 */
	private void initArticleActionView(int position, View convertView) {
		RoundedImageView ci_share_doc_photo = (RoundedImageView) convertView.findViewById(R.id.ci_share_doc_photo);
		TextView tv_share_doc_name = (TextView) convertView.findViewById(R.id.tv_share_doc_name);
		TextView tv_share_doc_title = (TextView) convertView.findViewById(R.id.tv_share_doc_title);
		TextView tv_share_info_type = (TextView) convertView.findViewById(R.id.tv_share_info_type);
		ImageView iv_share_shrinkage = (ImageView) convertView.findViewById(R.id.iv_share_shrinkage);
		ImageView iv_share_authentication = (ImageView) convertView.findViewById(R.id.iv_share_authentication_title);
		TextView tv_share_time = (TextView) convertView.findViewById(R.id.tv_share_time);
		TextView tv_share_location = (TextView) convertView.findViewById(R.id.tv_share_location);
		TextView tv_share_text = (TextView) convertView.findViewById(R.id.tv_share_text);
		View view_line_article_action = convertView.findViewById(R.id.view_line_article_action);

		RoundedImageView ci_doc_photo = (RoundedImageView) convertView.findViewById(R.id.ci_doc_photo);
		TextView tv_doc_name = (TextView) convertView.findViewById(R.id.tv_doc_name);
		TextView tv_doc_title = (TextView) convertView.findViewById(R.id.tv_doc_title);
		TextView tv_info_type = (TextView) convertView.findViewById(R.id.tv_info_type);
		ImageView iv_shrinkage = (ImageView) convertView.findViewById(R.id.iv_shrinkage);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		TextView tv_location = (TextView) convertView.findViewById(R.id.tv_location);
		TextView tv_share_content = (TextView) convertView.findViewById(R.id.tv_share_content);
		ImageView iv_single_pic = (ImageView) convertView.findViewById(R.id.iv_single_pic);
		ImageView iv_single_audio_image = (ImageView) convertView.findViewById(R.id.iv_single_audio_image);
		ImageView iv_authentication = (ImageView) convertView.findViewById(R.id.iv_authentication_title);

		MyGridView gv_group_pic = (MyGridView) convertView.findViewById(R.id.gv_group_pic);
		RoundedImageView riv_single_video = (RoundedImageView) convertView.findViewById(R.id.riv_single_video);
		RelativeLayout rl_single_video = (RelativeLayout) convertView.findViewById(R.id.rl_single_video);
		RelativeLayout rl_single_audio = (RelativeLayout) convertView.findViewById(R.id.rl_single_audio);
		LinearLayout contentLayout = (LinearLayout) convertView.findViewById(R.id.item_content_layout);

		LinearLayout ll_share_action_praise = (LinearLayout) convertView.findViewById(R.id.ll_share_action_praise);
		TextView tv_share_action_praise_count = (TextView) convertView.findViewById(R.id.tv_share_action_praise_count);
		LinearLayout ll_share_action_comment = (LinearLayout) convertView.findViewById(R.id.ll_share_action_comment);
		TextView tv_share_action_comment_count = (TextView) convertView.findViewById(R.id.tv_share_action_comment_count);
		LinearLayout ll_share_action_share = (LinearLayout) convertView.findViewById(R.id.ll_share_action_share);
		TextView tv_share_action_share_count = (TextView) convertView.findViewById(R.id.tv_share_action_share_count);

		LinearLayout share_thead_layout = (LinearLayout) convertView.findViewById(R.id.share_thead_layout);

		// 如果是 收藏页
		if (MY_COLLECT_LIST_ACTION.equals(action)) {
			// Here any action other than the collection one counts as the main feed, and the top
			// menu icon appears only in the collection list.
			view_line_article_action.setVisibility(View.GONE);
			iv_share_shrinkage.setVisibility(View.VISIBLE);
			ll_share_action_praise.setVisibility(View.GONE);
			ll_share_action_comment.setVisibility(View.GONE);
			ll_share_action_share.setVisibility(View.GONE);
			// 如果是 分享的
		} else {
			view_line_article_action.setVisibility(View.VISIBLE);
			iv_share_shrinkage.setVisibility(View.GONE);
			ll_share_action_praise.setVisibility(View.VISIBLE);
			ll_share_action_comment.setVisibility(View.VISIBLE);
			ll_share_action_share.setVisibility(View.VISIBLE);
		}

		share_thead_layout.setVisibility(View.VISIBLE);
		// 如果分享医生不为空
		if (null != caseBeans.get(position).getCaseShareDoc()) {
			DoctorBean shareDoc = caseBeans.get(position).getCaseShareDoc();
			tv_share_doc_name.setText(shareDoc.getDocName());
			setBitMapToImageView(ci_share_doc_photo, shareDoc.getDocHeadUrl(), 2);
			if (shareDoc.getDocMajor() != null) {
				tv_share_doc_title.setText(shareDoc.getDocMajor().getOption());
			} else {
				tv_share_doc_title.setText("");
			}

			tv_share_time.setText(shareDoc.getDocShareTime());
			if (!TextUtils.isEmpty(shareDoc.getDocAddress())) {
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareDoc.getDocAddress());
			} else {
				tv_share_location.setVisibility(View.GONE);
			}
			if (shareDoc.getIsVip() == 0) {
				iv_share_authentication.setVisibility(View.GONE);
			} else if (1 == shareDoc.getIsVip()) {
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_doc);
			}
			shareUid = shareDoc.getId();
			address = shareDoc.getDocAddress();

		} else if (null != caseBeans.get(position).getCaseShareHos()) {// 如果医院
			HospitalBean shareHos = caseBeans.get(position).getCaseShareHos();
			tv_share_doc_name.setText(shareHos.getHosName());
			setBitMapToImageView(ci_share_doc_photo, shareHos.getHosHeadUrl(), 3);
			tv_share_doc_title.setText("");
			tv_share_time.setText(shareHos.getHosShareTime());
			if (!TextUtils.isEmpty(shareHos.getHosAddress())) {
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareHos.getHosAddress());
			} else {
				tv_share_location.setVisibility(View.GONE);
			}
			shareUid = shareHos.getId();
			address = shareHos.getHosAddress();
			if (shareHos.getIsVip() == 0) {
				iv_share_authentication.setVisibility(View.GONE);
			} else if (1 == shareHos.getIsVip()) {
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_hos);
			}
		} else {
			share_thead_layout.setVisibility(View.GONE);
		}
		if (7 == caseBeans.get(position).getPraiseOrShare()) {
			tv_share_info_type.setText("赞了");
			tv_share_text.setVisibility(View.GONE);
		} else if (6 == caseBeans.get(position).getPraiseOrShare()) {
			tv_share_info_type.setText("分享");
			if (TextUtils.isEmpty(caseBeans.get(position).getcShareText())) {
				tv_share_text.setVisibility(View.GONE);
			} else {
				tv_share_text.setVisibility(View.VISIBLE);
				tv_share_text.setText(caseBeans.get(position).getcShareText());
			}
		}

		if (caseBeans.get(position).getContentType() == 10) {
			// 图片
			iv_single_pic.setVisibility(View.VISIBLE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			if ((iv_single_pic.getTag() != null && TextUtils.equals((String) iv_single_pic.getTag(), caseBeans.get(position).getcOneImagethumbnail()))) {
				AppLog.e("(String) iv_single_pic.getTag()----" + (String) iv_single_pic.getTag());
				imageLoader.displayImage((String) iv_single_pic.getTag(), iv_single_pic, ImageUtil.getImageLoaderOptions(), new MyImageLoadingListener(
						iv_single_pic));
			} else {
				iv_single_pic.setScaleType(ScaleType.CENTER);
				iv_single_pic.setImageResource(R.drawable.image_defaut_griditem_bg);
				ImageAware imageAware = new ImageViewAware(iv_single_pic, false);
				AppLog.e("caseBeans.get(position).getcOneImagethumbnail()----" + caseBeans.get(position).getcOneImagethumbnail());
				imageLoader.displayImage(caseBeans.get(position).getcOneImagethumbnail(), imageAware, ImageUtil.getImageLoaderOptions(),
						new MyImageLoadingListener(iv_single_pic));
				iv_single_pic.setTag(caseBeans.get(position).getcOneImagethumbnail());
			}
			iv_single_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					imageBrower(1, oneList, caseBeans.get(position).getcOneImageUrl());
				}
			});
		} else if (caseBeans.get(position).getContentType() == 11) {
			// 组图
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.VISIBLE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
			ShareItemGridviewAdapter shareItemGridviewAdapter = new ShareItemGridviewAdapter(mContext, caseBeans.get(position).getcImagesthumbnail());
			gv_group_pic.setAdapter(shareItemGridviewAdapter);
			gv_group_pic.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {

				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					return false;
				}
			});
			// 如果是在搜索页面，禁止掉onTouch事件
			if (isSearching) {
				gv_group_pic.setOnTouchListener(null);
			}
			GridViewUtil.updateGridViewLayoutParams(gv_group_pic, 3);

			gv_group_pic.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					imageBrower(index, caseBeans.get(position).getcImagesUrls(), null);
				};
			});

		} else if (caseBeans.get(position).getContentType() == 9) {
			// 视频
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.VISIBLE);
			if ((riv_single_video.getTag() == null || !(TextUtils.equals((String) riv_single_video.getTag(), caseBeans.get(position).getcVideothumbnail())))) {
				riv_single_video.setImageResource(1);
				ImageAware imageAware = new ImageViewAware(riv_single_video, false);
				imageLoader.displayImage(caseBeans.get(position).getcVideothumbnail(), imageAware, ImageUtil.getImageLoaderOptions());
				riv_single_video.setTag(caseBeans.get(position).getcVideothumbnail());
			}
			rl_single_video.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					playVideo(position);
				}
			});
		} else if (caseBeans.get(position).getContentType() == 8) {
			// 音频
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.VISIBLE);
			rl_single_video.setVisibility(View.GONE);
			rl_single_audio.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startOrStopAudio(caseBeans.get(position).getcVoiceUrl(), position, iv_single_audio_image);
				}
			});
		} else if (caseBeans.get(position).getContentType() == 12) {
			// 纯文本
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
		}

		// Unlike initArticleView, a null message tag leaves tv_info_type with the recycled row's
		// text.
		if (caseBeans.get(position).getCaseWriterDoc() != null) {
			DoctorBean writerDoc = caseBeans.get(position).getCaseWriterDoc();
			tv_doc_name.setText(writerDoc.getDocName());
			if (writerDoc.getDocMajor() != null) {
				tv_doc_title.setText(writerDoc.getDocMajor().getOption());
			} else {
				tv_doc_title.setText("");
			}
			if (caseBeans.get(position).getcMessageTag() != null) {
				tv_info_type.setText(caseBeans.get(position).getcMessageTag().getMsgInfo());
				tv_info_type.setTextColor(ColorUtils.getRandomColor(random.nextInt(4)));
			}
			tv_time.setText(writerDoc.getDocShareTime());
			if (!TextUtils.isEmpty(writerDoc.getDocAddress())) {
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(writerDoc.getDocAddress());
			} else {
				tv_location.setVisibility(View.GONE);
			}
			setBitMapToImageView(ci_doc_photo, writerDoc.getDocHeadUrl(), 2);
			uid = writerDoc.getId();
			if (writerDoc.getIsVip() == 0) {
				iv_authentication.setVisibility(View.GONE);
			} else if (1 == writerDoc.getIsVip()) {
				iv_authentication.setVisibility(View.VISIBLE);
				iv_authentication.setImageResource(R.drawable.authentication_doc);
			}

		} else if (null != caseBeans.get(position).getCaseWriterHos()) {
			HospitalBean writerHos = caseBeans.get(position).getCaseWriterHos();
			tv_doc_title.setText("");
			tv_doc_name.setText(writerHos.getHosName());
			if (caseBeans.get(position).getcMessageTag() != null) {
				tv_info_type.setText(caseBeans.get(position).getcMessageTag().getMsgInfo());
				tv_info_type.setTextColor(ColorUtils.getRandomColor(random.nextInt(4)));
			}
			tv_time.setText(writerHos.getHosShareTime());
			if (!TextUtils.isEmpty(writerHos.getHosAddress())) {
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(writerHos.getHosAddress());
			} else {
				tv_location.setVisibility(View.GONE);
			}
			setBitMapToImageView(ci_doc_photo, writerHos.getHosHeadUrl(), 3);
			uid = writerHos.getId();
			if (writerHos.getIsVip() == 0) {
				iv_authentication.setVisibility(View.GONE);
			} else if (1 == writerHos.getIsVip()) {
				iv_authentication.setVisibility(View.VISIBLE);
				iv_authentication.setImageResource(R.drawable.authentication_hos);
			}
		}

		if (!TextUtils.isEmpty(caseBeans.get(position).getcTextDetail())) {
			tv_share_content.setVisibility(View.VISIBLE);
			tv_share_content.setText(caseBeans.get(position).getcTextDetail());
		} else {
			tv_share_content.setVisibility(View.GONE);
		}

		tv_share_action_praise_count.setSelected(caseBeans.get(position).iscIsPraised());
		tv_share_action_praise_count.setText(caseBeans.get(position).getcPraiseCount() <= 0 ? "" : caseBeans.get(position).getcPraiseCount() + "");
		tv_share_action_comment_count.setText(caseBeans.get(position).getcCommentCount() <= 0 ? "" : caseBeans.get(position).getcCommentCount() + "");
		tv_share_action_share_count.setText(caseBeans.get(position).getcShareCount() <= 0 ? "" : caseBeans.get(position).getcShareCount() + "");

		ci_doc_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (caseBeans.get(position).getCaseWriterDoc() != null) {
					if (caseBeans.get(position).getCaseWriterDoc().getAudit_status() == 1) {
						jumpToDocInfoPage(caseBeans.get(position).getCaseWriterDoc().getId());
					} else {
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				} else if (caseBeans.get(position).getCaseWriterHos() != null) {

					if (caseBeans.get(position).getCaseWriterHos().getAudit_status() == 1) {
						jumpToHosInfoPage(caseBeans.get(position).getCaseWriterHos().getId());
					} else {
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		ci_share_doc_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (caseBeans.get(position).getCaseShareDoc() != null) {
					if (caseBeans.get(position).getCaseShareDoc().getAudit_status() == 1) {
						jumpToDocInfoPage(caseBeans.get(position).getCaseShareDoc().getId());
					} else {
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				} else if (caseBeans.get(position).getCaseShareHos() != null) {

					if (caseBeans.get(position).getCaseShareHos().getAudit_status() == 1) {
						jumpToHosInfoPage(caseBeans.get(position).getCaseShareHos().getId());
					} else {
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		iv_share_shrinkage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The top icon opens the menu without a login check, unlike iv_shrinkage below.
				showPopWindowMeau(v, operateCasePop, caseBeans.get(position), 1, position);
			}

		});

		iv_single_audio_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startOrStopAudio(caseBeans.get(position).getcVoiceUrl(), position, iv_single_audio_image);
			}
		});

		contentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpToCaseDetail(caseBeans.get(position), "share_fragment_to_this_action");
			}
		});

		iv_shrinkage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isLogin()) {
					showPopWindowMeau(v, operateCasePop, caseBeans.get(position), 1, position);
				} else {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
				}

			}

		});

		ll_share_action_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_PRAISE, tv_share_action_praise_count, position);
			}
		});

		ll_share_action_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_COMMENT, null, position);
			}
		});

		ll_share_action_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position), ACTION_SHARE, v, position);
			}
		});
	}

	/**
	 * The bean goes in as the case extra, so CaseBean must be Parcelable or Serializable for
	 * putExtra to accept it; the given string becomes the intent action.
	 */
	protected void jumpToCaseDetail(CaseBean bean, String action) {
		Intent intent = new Intent(mContext, CaseDetailActivity.class);
		intent.setAction(action);
		intent.putExtra("case", bean);
		mContext.startActivity(intent);
	}

	/**
	 * Dims the window, remembers cases in caseBean, then picks a menu by the tapped view's id: the
	 * four menu icons use the operate menu, the share bar the share menu. popupWindow is the
	 * cached field the caller passes; when null, the popup is created and stored back into that
	 * field.
	 */
	private void showPopWindowMeau(View v, PopupWindow popupWindow, final CaseBean cases, final int caseType, final int position) {
		lp.alpha = 0.3f;
		((Activity) mContext).getWindow().setAttributes(lp);
		if (caseBean != null) {
			caseBean = null;
		}
		caseBean = cases;
		switch (v.getId()) {
		case R.id.iv_shrinkage:
		case R.id.iv_cancel_collect_hos:
		case R.id.iv_cancel_collect_doc:
		case R.id.iv_share_shrinkage:

			// First use inflates the operate menu layout and caches both the popup and its content
			// view; later calls reuse them and only rebind listeners, labels and visibility.
			if (popupWindow == null) {
				operateCaseView = mInflater.inflate(R.layout.operate_case_meau_popwindow_layout, null);
				popupWindow = new PopupWindow(operateCaseView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
				operateCasePop = popupWindow;
			}

			Button cancleOperate = (Button) operateCaseView.findViewById(R.id.operate_meau_pop_cancle_btn);

			LinearLayout isSelfLayout = (LinearLayout) operateCaseView.findViewById(R.id.operate_meau_is_self_layout);

			TextView collectView = (TextView) operateCaseView.findViewById(R.id.operate_meau_collect_layout);

			LinearLayout msgTagNoNull = (LinearLayout) operateCaseView.findViewById(R.id.operate_meau_shield_user_tag_case_layout);

			LinearLayout msgTagNull = (LinearLayout) operateCaseView.findViewById(R.id.operate_meau_shield_user_case_layout);

			TextView docNameTagNoNull = (TextView) operateCaseView.findViewById(R.id.operate_meau_doc_tag_nonull_name_text);

			TextView docNameNull = (TextView) operateCaseView.findViewById(R.id.operate_meau_doc_tag_null_name_text);

			TextView deleteCase = (TextView) operateCaseView.findViewById(R.id.operate_meau_delete_case_layout);

			TextView shieldView = (TextView) operateCaseView.findViewById(R.id.operate_meau_shield_user_layout);

			// The shield label follows whether the author is a hospital or a doctor; with neither,
			// the previous label stays.
			if (caseBean.getCaseWriterHos() != null) {
				shieldView.setText("屏蔽此机构");
			} else if (caseBean.getCaseWriterDoc() != null) {
				shieldView.setText("屏蔽此人");
			}
			if (caseBean.getcIsCollect() == 0) {
				collectView.setText("收藏");
			} else {
				collectView.setText("取消收藏");
			}
			// Tag shield (type 1) sends the message tag text; the visibility logic below hides
			// this entry when the tag is null or empty.
			msgTagNoNull.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isLogin()) {
						shieldCase(getUserToken(), "1", caseBean.getcMessageTag().getMsgInfo(), caseBean.getFid(), getUid(caseBean));
					}

				}
			});

			msgTagNull.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isLogin()) {
						shieldCase(getUserToken(), "2", "", caseBean.getFid(), getUid(caseBean));
					}

				}
			});

			// Collect or cancel by caseType: 0 and 1 use the case id with entity type 1, 2
			// collects the doctor detail id with type 2, 3 the hospital detail id with type 3.
			// Cancelling always sends the case id with the matching type, and only collect sends
			// the feed id.
			collectView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AppLog.e("cases.getEntityType()    " + cases.getEntityType());
					AppLog.e("caseType    " + caseType);
					switch (caseType) {
					case 0:
					case 1:
						if (caseBean.getcIsCollect() == 0) {

							collectCase(getUserToken(), cases.getId(), "1", cases.getFid(), position);
						} else {
							cancleCollect(getUserToken(), cases.getId(), "1", position);
						}
						break;
					case 2:
						if (caseBean.getcIsCollect() == 0) {
							// Doctor share rows carry getcShareDocDetail, which this branch reads.
							collectCase(getUserToken(), cases.getcShareDocDetail().getId(), "2", cases.getFid(), position);
						} else {
							cancleCollect(getUserToken(), cases.getId(), "2", position);
						}
						break;
					case 3:
						if (caseBean.getcIsCollect() == 0) {
							collectCase(getUserToken(), cases.getcShareHosDetail().getId(), "3", cases.getFid(), position);
						} else {
							cancleCollect(getUserToken(), cases.getId(), "3", position);
						}
						break;
					default:
						break;
					}

				}
			});

			shieldView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isLogin()) {
						shieldCase(getUserToken(), "3", "", caseBean.getFid(), getUid(caseBean));
					}

				}
			});

			deleteCase.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Deletes by the feed id of the bean the menu was opened for.
					deleteCase(getUserToken(), caseBean.getFid());

				}
			});

			// Cancel goes through the adapter's own onClick, which dismisses operateCasePop.
			cancleOperate.setOnClickListener(this);
			// Ownership decides the menu: when the writer (caseType 0) or sharer (1 to 3) id
			// equals the logged-in doctor's or hospital's id, the shield entries give way to
			// delete; otherwise delete is hidden and the shield entries carry the name, plus the
			// message tag when it is non-empty.
			switch (caseType) {
			case 0:
				// 文章：按作者判断是否是自己的帖子
				if (MAIN_SHARE_LIST_ACTION.equals(action)) {

					// getDoctorBean is tried first; when it is null the writer id is compared with
					// getHospitalBean instead.
					if (cases.getCaseWriterDoc() != null) {
						if (isLogin()) {

							if (getDoctorBean() != null) {
								if (cases.getCaseWriterDoc().getId().equals(getDoctorBean().getId())) {
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								} else {
									deleteCase.setVisibility(View.GONE);
									isSelfLayout.setVisibility(View.VISIBLE);
									if (cases.getcMessageTag() != null) {
										if (TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())) {
											msgTagNoNull.setVisibility(View.GONE);
										} else {
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(cases.getCaseWriterDoc().getDocName() + " " + cases.getcMessageTag().getMsgInfo());
										}
									} else {
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(cases.getCaseWriterDoc().getDocName());
								}
							} else {
								if (cases.getCaseWriterDoc().getId().equals(getHospitalBean().getId())) {
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								} else {
									deleteCase.setVisibility(View.GONE);
									isSelfLayout.setVisibility(View.VISIBLE);
									if (cases.getcMessageTag() != null) {
										if (TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())) {
											msgTagNoNull.setVisibility(View.GONE);
										} else {
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(cases.getCaseWriterDoc().getDocName() + " " + cases.getcMessageTag().getMsgInfo());
										}
									} else {
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(cases.getCaseWriterDoc().getDocName());
								}
							}
						} else {
							deleteCase.setVisibility(View.GONE);
							isSelfLayout.setVisibility(View.VISIBLE);
							if (cases.getcMessageTag() != null) {
								if (TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())) {
									msgTagNoNull.setVisibility(View.GONE);
								} else {
									msgTagNoNull.setVisibility(View.VISIBLE);
									docNameTagNoNull.setText(cases.getCaseWriterDoc().getDocName() + " " + cases.getcMessageTag().getMsgInfo());
								}
							} else {
								msgTagNoNull.setVisibility(View.GONE);
							}
							docNameNull.setText(cases.getCaseWriterDoc().getDocName());
						}
					} else if (cases.getCaseWriterHos() != null) {
						if (isLogin()) {
							if (getDoctorBean() != null) {
								if (cases.getCaseWriterHos().getId().equals(getDoctorBean().getId())) {
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								} else {
									isSelfLayout.setVisibility(View.VISIBLE);
									deleteCase.setVisibility(View.GONE);
									if (cases.getcMessageTag() != null) {
										if (TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())) {
											msgTagNoNull.setVisibility(View.GONE);
										} else {
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(cases.getCaseWriterHos().getHosName() + " " + cases.getcMessageTag().getMsgInfo());
										}
									} else {
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(cases.getCaseWriterHos().getHosName());
								}
							} else if (getHospitalBean() != null) {
								if (cases.getCaseWriterHos().getId().equals(getHospitalBean().getId())) {
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								} else {
									isSelfLayout.setVisibility(View.VISIBLE);
									deleteCase.setVisibility(View.GONE);
									if (cases.getcMessageTag() != null) {
										if (TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())) {
											msgTagNoNull.setVisibility(View.GONE);
										} else {
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(cases.getCaseWriterHos().getHosName() + " " + cases.getcMessageTag().getMsgInfo());
										}
									} else {
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(cases.getCaseWriterHos().getHosName());
								}
							}
						} else {
							isSelfLayout.setVisibility(View.VISIBLE);
							deleteCase.setVisibility(View.GONE);
							if (cases.getcMessageTag() != null) {
								if (TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())) {
									msgTagNoNull.setVisibility(View.GONE);
								} else {
									msgTagNoNull.setVisibility(View.VISIBLE);
									docNameTagNoNull.setText(cases.getCaseWriterHos().getHosName() + " " + cases.getcMessageTag().getMsgInfo());
								}
							} else {
								msgTagNoNull.setVisibility(View.GONE);
							}
							docNameNull.setText(cases.getCaseWriterHos().getHosName());
						}
					}

				} else if (MY_COLLECT_LIST_ACTION.equals(action)) {
					// The collection list offers only collect or cancel.
					collectView.setVisibility(View.VISIBLE);
					msgTagNoNull.setVisibility(View.GONE);
					msgTagNull.setVisibility(View.GONE);
					shieldView.setVisibility(View.GONE);
					deleteCase.setVisibility(View.GONE);
				}
				break;
			case 1:
			case 2:
			case 3:
				// 分享类：按分享者判断是否是自己的帖子
				if (MAIN_SHARE_LIST_ACTION.equals(action)) {
					if (cases.getCaseShareDoc() != null) {
						if (isLogin()) {
							if (getDoctorBean() != null) {
								if (cases.getCaseShareDoc().getId().equals(getDoctorBean().getId())) {
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								} else {
									isSelfLayout.setVisibility(View.VISIBLE);
									deleteCase.setVisibility(View.GONE);
									msgTagNoNull.setVisibility(View.GONE);
									docNameNull.setText(cases.getCaseShareDoc().getDocName());
								}
							} else if (cases.getCaseShareDoc().getId().equals(getHospitalBean().getId())) {
								isSelfLayout.setVisibility(View.GONE);
								deleteCase.setVisibility(View.VISIBLE);
							} else {
								isSelfLayout.setVisibility(View.VISIBLE);
								deleteCase.setVisibility(View.GONE);
								msgTagNoNull.setVisibility(View.GONE);
								docNameNull.setText(cases.getCaseShareDoc().getDocName());
							}
						} else {
							isSelfLayout.setVisibility(View.VISIBLE);
							deleteCase.setVisibility(View.GONE);
							msgTagNoNull.setVisibility(View.GONE);
							docNameNull.setText(cases.getCaseShareDoc().getDocName());
						}
					} else if (cases.getCaseShareHos() != null) {
						if (isLogin()) {
							if (getHospitalBean() != null) {
								if (cases.getCaseShareHos().getId().equals(getHospitalBean().getId())) {
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								} else {
									isSelfLayout.setVisibility(View.VISIBLE);
									msgTagNoNull.setVisibility(View.GONE);
									deleteCase.setVisibility(View.GONE);
									docNameNull.setText(cases.getCaseShareHos().getHosName());
								}
							} else if (cases.getCaseShareHos().getId().equals(getDoctorBean().getId())) {
								isSelfLayout.setVisibility(View.GONE);
								deleteCase.setVisibility(View.VISIBLE);
							} else {
								isSelfLayout.setVisibility(View.VISIBLE);
								deleteCase.setVisibility(View.GONE);
								msgTagNoNull.setVisibility(View.GONE);
								docNameNull.setText(cases.getCaseShareHos().getHosName());
							}
						} else {
							isSelfLayout.setVisibility(View.VISIBLE);
							msgTagNoNull.setVisibility(View.GONE);
							docNameNull.setText(cases.getCaseShareHos().getHosName());
						}
					}
				} else {
					// Any action other than the main feed gets the collection-style menu for share
					// rows.
					collectView.setVisibility(View.VISIBLE);
					msgTagNoNull.setVisibility(View.GONE);
					msgTagNull.setVisibility(View.GONE);
					shieldView.setVisibility(View.GONE);
					deleteCase.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
			break;
		// Share menu: its four entries and cancel all go to the adapter's onClick, which reads the
		// caseBean set above.
		case R.id.ll_share_action_share:
			if (popupWindow == null) {
				shareMeauView = mInflater.inflate(R.layout.share_meau_popwindow_layout, null);
				popupWindow = new PopupWindow(shareMeauView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
				shareMeauPop = popupWindow;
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
		default:
			break;
		}
		// Common show steps for either popup: restore the window alpha on dismiss, take focus, set
		// a background so outside taps close it, animate and anchor to the bottom of the decor
		// view.
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置允许在外点击消失
		popupWindow.setAnimationStyle(R.style.view_animation);
		popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popupWindow.update();

	}

	/**
	 * Acts only on a showing popup; dismiss also fires poponDismissListener, which writes the same
	 * alpha of 1.
	 */
	private void dissPopWindow(PopupWindow pop) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			lp.alpha = 1f;
			((Activity) mContext).getWindow().setAttributes(lp);
		}
	}

	/**
	 * Restores full window alpha however the popup closes, including outside taps and back.
	 */
	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			lp.alpha = 1f;
			((Activity) mContext).getWindow().setAttributes(lp);
		}
	}

	/**
	 * 删除帖子
	 * 
	 * @param token
	 */

	private void deleteCase(String token, String feed_id) {
		// Result 0 posts DELETE_CASE_SUEESE, 1010 the re-login code 12, any other code an error
		// toast with the server message.
		getNetworkClient().requestPHP(new DeleteCaseRequest("api.example", "mobile/v3.0/doctor/delfeed", token, feed_id), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				DeleteCaseResponse ccr = (DeleteCaseResponse) baseResponse;
				if ("0".equals(ccr.responseStatusData.resultId)) {
					handler.sendEmptyMessage(DELETE_CASE_SUEESE);
				} else if (ccr.responseStatusData.resultId.equals("1010")) {
					handler.sendEmptyMessage(12);
				} else {
					AppLog.w((ccr.responseStatusData.resultId + ccr.responseStatusData.resultMsg));
					Message msg = Message.obtain();
					msg.what = 9;
					msg.obj = ccr.responseStatusData.resultMsg;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void faild(int errorCode, String errorMsg) {
				// faild covers transport failures; errorMsg only goes to the log and the user sees
				// a fixed text.
				AppLog.e((errorCode + errorMsg));
				Message msg = Message.obtain();
				msg.what = 9;
				msg.obj = "哎呀,系统开小差了...";
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 收藏帖子
	 * 
	 * @param token
	 */

	private void collectCase(String token, String entity_id, String entity_type, String operationFeedId, final int position) {
		// The success message carries the row position in a Bundle under position, which the
		// COLLECT_CASE_SUEESS branch reads; other results follow the delete request's pattern.
		getNetworkClient().requestPHP(new CollectCaseRequest("api.example", "mobile/v3.0/doctor/collection", token, entity_id, entity_type, operationFeedId),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						CollectCaseResponse ccr = (CollectCaseResponse) baseResponse;
						if ("0".equals(ccr.responseStatusData.resultId)) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							message.setData(bundle);
							message.what = COLLECT_CASE_SUEESS;
							handler.sendMessage(message);
						} else if (ccr.responseStatusData.resultId.equals("1010")) {
							handler.sendEmptyMessage(12);
						} else {
							AppLog.w((ccr.responseStatusData.resultId + ccr.responseStatusData.resultMsg));
							Message msg = Message.obtain();
							msg.what = 9;
							msg.obj = ccr.responseStatusData.resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e((errorCode + errorMsg));
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Same reporting as collectCase, with CANCLE_COLLECT_SUEESE and the row position on result 0.
	 */
	private void cancleCollect(String token, String entity_id, String entity_type, final int position) {
		getNetworkClient().requestPHP(
				new CancleCollectCaseRequest("api.example", "mobile/v3.0/doctor/cancelcollect", token, entity_id, entity_type), new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						CancleCollectCaseResponse ccr = (CancleCollectCaseResponse) baseResponse;
						if ("0".equals(ccr.responseStatusData.resultId)) {
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("position", position);
							message.setData(bundle);
							message.what = CANCLE_COLLECT_SUEESE;
							handler.sendMessage(message);
						} else if (ccr.responseStatusData.resultId.equals("1010")) {
							handler.sendEmptyMessage(12);
						} else {
							AppLog.w((ccr.responseStatusData.resultId + ccr.responseStatusData.resultMsg));
							Message msg = Message.obtain();
							msg.what = 9;
							msg.obj = ccr.responseStatusData.resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e((errorCode + errorMsg));
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						handler.sendMessage(msg);
					}
				});
	}

	@Override
	public int getItemViewType(int position) {
		// getViewTypeCount returns 5, and the adapter contract requires each type to be below it,
		// so every bean's getType must be 0 to 4. An empty or null list reports type 0.
		return caseBeans != null && caseBeans.size() > 0 ? caseBeans.get(position).getType() : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	/**
	 * Lays tags out left to right within an 18-character budget. Example: tags of 6, 8 and 7
	 * characters: 6 leaves 12, 8 leaves 4, then 7 exceeds the 4 left, so it is cut to 4 characters
	 * plus ... and the budget goes negative, ending the loop. adeptTags must not be null.
	 */
	private void addDocAdeptTagView(LinearLayout layout, List<AdeptTag> adeptTags) {
		layout.setEnabled(false);
		layout.removeAllViews();

		int maxLength = 18;// 最多只显示18个字
		int i = 0;
		while (i < adeptTags.size() && maxLength > 0) {
			TextView tv = new TextView(mContext);
			LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(vlp);
			// vlp is already attached to tv, and setting margins on the same object afterwards
			// still takes effect; only tags after the first get the 5 dp gap.
			if (i != 0) {
				vlp.setMargins(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
			}
			// Equal length also takes this branch: 4 characters left and a 4-character tag shows
			// those 4 characters followed by ...
			if (maxLength - adeptTags.get(i).getAdeptInfo().length() <= 0) {
				tv.setMaxEms(maxLength);
				tv.setSingleLine(true);
				tv.setEllipsize(TruncateAt.END);

				// substring is in range because the branch runs only when maxLength is at most the
				// tag length.
				tv.setText(adeptTags.get(i).getAdeptInfo().substring(0, maxLength) + "...");
			} else {
				tv.setText(adeptTags.get(i).getAdeptInfo());
			}
			// 设置字体颜色
			tv.setTextColor(mContext.getResources().getColor(R.color.my_doc_info_tabs_text_color));
			// setTextSize with a bare float uses scaled pixels.
			tv.setTextSize(12.48f);
			layout.addView(tv);
			maxLength -= adeptTags.get(i).getAdeptInfo().length();
			i++;
		}
	}

	/**
	 * Shared click handler for both popups; WeChat, Moments and Weibo hand off to UMShareUtils
	 * without dismissing the share popup, while in-app share opens the text dialog first and then
	 * dismisses it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operate_meau_pop_cancle_btn:
			if (operateCasePop != null) {
				dissPopWindow(operateCasePop);
			}
			break;
		case R.id.share_meau_pop_now_share_layout:

			showShareDialog();

			if (shareMeauPop != null) {
				dissPopWindow(shareMeauPop);
			}

			break;
		case R.id.share_meau_pop_weixin_share_layout:
			weixinShare(mContext, SHARE_MEDIA.WEIXIN, caseBean);
			break;
		case R.id.share_meau_pop_friends_share_layout:
			weixinShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, caseBean);
			break;
		case R.id.share_meau_pop_weibo_share_layout:
			sinaShare(mContext, SHARE_MEDIA.SINA, caseBean);
			break;
		case R.id.share_meau_pop_cancle_btn:
			if (shareMeauPop != null) {
				dissPopWindow(shareMeauPop);
			}
			break;
		default:
			break;
		}
	}

	/**
	 *应用版 分享功能
	 */
	@SuppressWarnings("static-access")
	private void showShareDialog() {
		// Confirm sends share for caseBean with the typed text and the last bound address; either
		// button closes both the dialog and the share popup.
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
		dialog.setView(textEntryView, 0, 0, 0, 0);
		dialog.show();
		Button sureButton = (Button) textEntryView.findViewById(R.id.share_case_dialog_sure_btn);
		Button cancleButton = (Button) textEntryView.findViewById(R.id.share_case_dialog_cancle_btn);
		final EditText text = (EditText) textEntryView.findViewById(R.id.et_share);
		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送分享评论内容
				share(getUserToken(), caseBean.getFid(), caseBean.getId(), caseBean.getEntityType(), locationBean == null ? "" : locationBean.getLongitude(),
						locationBean == null ? "" : locationBean.getLatitude(), address, text.getText().toString());
				// 销毁
				dissPopWindow(shareMeauPop);
				dialog.dismiss();
			}
		});
		cancleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissPopWindow(shareMeauPop);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns the share menu whenever it has been created, else the operate menu, else null;
	 * whether it is showing is not checked.
	 */
	public PopupWindow getPopupWindow() {
		return shareMeauPop != null ? shareMeauPop : (operateCasePop != null ? operateCasePop : null);
	}

	public NetworkClient getNetworkClient() {
		// Fetches the NetworkClient singleton for mContext on every call and stores it in
		// networkClient.
		return networkClient = NetworkClient.getInstance(mContext);
	}

	/**
	 * 屏蔽帖子或其发布者 type == 1 按标签屏蔽, type == 2/3 屏蔽发布者
	 * 
	 * @param token
	 * @param type
	 */
	private void shieldCase(String token, String type, String tag_name, String feed_id, String shield_uid) {
		// A non-zero result other than 1010 toasts resultId followed by resultMsg, and errors use
		// code 9 rather than SHIELD_CASE_ERROR, so the menu stays open.
		getNetworkClient().requestPHP(new ShieldCaseProtocol("api.example", "mobile/v3.0/doctor/shieldfeed", token, type, tag_name, feed_id, shield_uid),
				new RequestCallBack() {

					@Override
					public void success(BaseResponse baseResponse) {
						ShieldCaseResponse shieldRes = (ShieldCaseResponse) baseResponse;
						if ("0".equals(shieldRes.getResponseStatusData().resultId)) {
							handler.sendEmptyMessage(SHIELD_CASE_SUCCESS);
						} else if (shieldRes.getResponseStatusData().resultId.equals("1010")) {
							handler.sendEmptyMessage(12);
						} else {
							Message msg = Message.obtain();
							msg.what = 9;
							msg.obj = shieldRes.getResponseStatusData().resultId + shieldRes.getResponseStatusData().resultMsg;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void faild(int errorCode, String errorMsg) {
						AppLog.e((errorCode + errorMsg));
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = "哎呀,系统开小差了...";
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * 取得要屏蔽的用户id
	 * 
	 * @param bean
	 * @return
	 */
	private String getUid(CaseBean bean) {
		// Reads the caseBean field rather than the bean argument and returns the first non-null id
		// among sharer doctor, sharer hospital, writer doctor and writer hospital; a bean with
		// none of them throws.
		return caseBean.getCaseShareDoc() == null ? (caseBean.getCaseShareHos() == null ? (caseBean.getCaseWriterDoc() == null ? caseBean.getCaseWriterHos()
				.getId() : caseBean.getCaseWriterDoc().getId()) : (caseBean.getCaseShareHos().getId())) : caseBean.getCaseShareDoc().getId();
	}

	/**
	 * 设置图片
	 * 
	 * @param imageView
	 * @param imageUrl
	 */
	private void setBitMapToImageView(ImageView imageView, String imageUrl, int type) {
		// The tag remembers the URL last requested for this view, so a recycled view bound to the
		// same URL skips the reload. Otherwise the doctor placeholder (type 2) or hospital
		// placeholder (any other type) shows first, then the load starts and the tag updates.
		// Example: tag A, new URL B: placeholder, load B, tag B.
		if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals((String) imageView.getTag())) {
			return;
		} else {
			// 如果为医生，设置医生默认头像
			if (type == 2) {
				imageView.setImageResource(R.drawable.doctor_base_head_photo);
			} else {
				imageView.setImageResource(R.drawable.hospital_base_head_photo);
			}
			// With no URL the placeholder stays and the tag is cleared.
			if (TextUtils.isEmpty(imageUrl)) {
				imageView.setTag(null);
				return;
			}
			ImageAware imageAware = new ImageViewAware(imageView, false);
			imageLoader.displayImage(imageUrl, imageAware, ImageUtil.getImageLoaderOptions());
			imageView.setTag(imageUrl);
		}
	}

	/**
	 * Resizes the single-picture view to the loaded bitmap's aspect ratio when loading completes;
	 * the other callbacks do nothing.
	 */
	class MyImageLoadingListener implements ImageLoadingListener {
		ImageView view;

		public MyImageLoadingListener(ImageView view) {
			this.view = view;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			Drawable drawable = new BitmapDrawable(loadedImage);
			int maxHeight;
			// The cast requires the view's parent to be a FrameLayout.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.view.getLayoutParams();
			this.view.setScaleType(ScaleType.CENTER_CROP);
			maxHeight = DensityUtil.dip2px(mContext, windowWidth * 1);
			int viewWidth = this.view.getWidth();
			int drawableWidth = drawable.getMinimumWidth();
			int drawableHeight = drawable.getMinimumHeight();
			if (viewWidth == 0) {
				viewWidth = windowWidth - 72;
			}
			// Height follows the width ratio and is capped at maxHeight. Example: viewWidth 600
			// and a 300 by 400 bitmap give 600 / 300 * 400 = 800. A view not yet laid out reports
			// width 0, which is replaced by windowWidth minus 72.
			int h = (int) ((float) viewWidth / (float) drawableWidth * drawableHeight);
			if (h > maxHeight)
				h = maxHeight;
			// Width is set to the full windowWidth, not viewWidth, and the params object is
			// changed in place.
			params.height = h;
			params.width = windowWidth;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}

	private void weixinShare(Context context, SHARE_MEDIA platform, CaseBean caseBean) {
		// Casts the context to Activity for the Umeng share utility and passes the whole bean.
		UMShareUtils.getInstance((Activity) context).WXShare(platform, caseBean);
	}

	private void sinaShare(Context context, SHARE_MEDIA platform, CaseBean caseBean) {
		UMShareUtils.getInstance((Activity) context).SinaShare(platform, caseBean);
	}
}
