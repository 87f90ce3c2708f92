/*
 * List adapter for a feed of case posts. Each CaseBean's type picks one of five row layouts:
 * article, shared or liked article, doctor card, hospital card or weekly rank summary. A matching
 * init method fills the recycled row and wires its click listeners. Taps open detail, profile,
 * image, video or login screens, toggle audio through the IPlayAudioService, or open one of two
 * bottom popups built once: an operate menu (collect, shield, delete) and a share menu. Server
 * requests post result codes to the internal handler, which edits the list, closes popups and
 * shows toasts; result "1010" from any request leads to code 12, a forced re-login. The caseBean
 * field holds the bean whose menu opened last and is read by every menu action, and the action
 * string from setAction switches rows and menus between main-feed and my-collect modes.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.ImageUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.CaseDetailActivity;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.PlayVideosActivity;
import com.zenmetro.doctor.c1x.base.MyBaseAdapter;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.LocationBean;
import com.zenmetro.doctor.c1x.broadcast.PlayAudioCompleteCallBack;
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
import com.zenmetro.doctor.c1x.utils.BitmapUitls;
import com.zenmetro.doctor.c1x.utils.ColorUtils;
import com.zenmetro.doctor.c1x.utils.DensityUtils;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.zenmetro.doctor.c1x.views.MyGridView.OnTouchInvalidPositionListener;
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
 * Also acts as the click listener for the fixed buttons of both popups (the two cancel buttons and
 * the four share targets), so one onClick dispatches on view id; row listeners are anonymous
 * classes rebuilt on every bind.
 */
public class ShareListAdapters extends MyBaseAdapter implements OnClickListener{
	
	/**
	 * Codes carried in Message.what to handler. ACTION_SHARE and ACTION_PRAISE also serve as the
	 * type argument of isLogin (with ACTION_COMMENT) and as caseType values 1 and 2 of
	 * showPopWindowMeau, so renumbering them changes menu behaviour as well. Codes 9 (toast of
	 * msg.obj) and 12 (forced re-login) are written as bare literals at their senders and in the
	 * switch.
	 */
	private static final int HOS_INFO=6;
	private static final int COLLECT_CASE_SUEESS = 5;
	private static final int DOC_INFO=4;
	private static final int ACTION_COMMENT=3;
	private static final int ACTION_PRAISE=2;
	private static final int ACTION_SHARE=1;
	private static final int CANCLE_COLLECT_SUEESE=7;
	private static final int DELETE_CASE_SUEESE=8;
	protected static final int SHIELD_CASE_SUCCESS=10;
	protected static final int SHIELD_CASE_ERROR=11;
	/**
	 * Values for setAction. MY_COLLECT_LIST_ACTION hides the praise, comment and share bars, shows
	 * cancel-collect icons, and makes the handler drop rows after a cancel-collect.
	 * MAIN_SHARE_LIST_ACTION shows the bars and the full operate menu.
	 */
	public static final String MY_COLLECT_LIST_ACTION="my_collect_list_action";
	public static final String MAIN_SHARE_LIST_ACTION="main_share_list_action";
	/**
	 * Set back to false on every non-"0" praise result and on request failure.
	 */
	private boolean proccessPraise = false;	
	private NetworkClient networkClient;
	private LayoutInflater mInflater;
	/**
	 * Rows backing the list. The constructor keeps the caller's list itself, so removals made here
	 * by cancel-collect or delete change that list too; setCases swaps in a shallow clone instead.
	 */
	private List<CaseBean> caseBeans;
	private Handler mHandler;
	protected PraiseResponse response;
	private Context mContext;
	/**
	 * The content views of the two popups and the PopupWindow fields below are created on first
	 * open and reused by every later open.
	 */
	private View shareMeauView;
	private PopupWindow shareMeauPop;
	/**
	 * Bean whose menu was opened last, set by showPopWindowMeau. The share dialog, the
	 * share-target buttons, delete, shield, getUid and the DELETE_CASE_SUEESE branch all read it,
	 * so a menu must have been opened before any of them runs.
	 */
	private CaseBean caseBean;
	private ShareResponse sResponse;
	/**
	 * The activity window's attributes; alpha drops to 0.3 while a popup shows and returns to 1
	 * when it closes.
	 */
	private LayoutParams lp;
	private View operateCaseView;
	private PopupWindow operateCasePop;
	/**
	 * startOrStopAudio does nothing while this is null; playVideo asks it to stop before opening a
	 * video.
	 */
	public IPlayAudioService service;
	private ShareItemGridviewAdapter shareItemGridviewAdapter;
	private WindowManager wm;
	/**
	 * Screen width read once in the constructor and passed to BitmapUitls.getImageThumbUrl when
	 * building single-image thumbnail URLs.
	 */
	private int windowWidth;
	/**
	 * Supplies an index from 0 to 3 for ColorUtils.getRandomColor, so a tag's colour can change
	 * each time its row is bound again.
	 */
	private Random random;
	protected MyFragmentResponseByTa responseByTa;
	protected MyFragmentHosResponse hosResponse;
	/**
	 * uid, shareUid and address are overwritten on every bind and so hold the values of the row
	 * bound last; praise and share send address as the geolocation field.
	 */
	private String uid;
	private String shareUid;
	private LocationBean locationBean;
	private String address;
	/**
	 * Passed to imageBrower when a single picture is tapped; while it is null, imageBrower sends
	 * that picture's URL as image_url instead of a list.
	 */
	private List<String> oneList;
	/**
	 * When true, the picture grid's touch listener is removed on each bind.
	 */
	private boolean isSearching;
	private ImageLoader imageLoader;
	/**
	 * Mode string from setAction, compared with the two constants above. Null matches neither, so
	 * most rows keep the visibility they had in their layout or from their last bind.
	 */
	private String action;
	
	/**
	 * context must be an Activity. It is cast for the window attributes, popup anchoring, the
	 * share utilities and startActivityForResult. The cases list is kept by reference, not copied.
	 */
	public ShareListAdapters(Context context,List<CaseBean> cases,IPlayAudioService service,LocationBean locationBean,boolean isSearching) {
		super(context);
		this.mContext=context;
		this.caseBeans=cases;
		this.mInflater=LayoutInflater.from(context);
		this.lp=((Activity)context).getWindow().getAttributes();
		this.service=service;
		this.locationBean=locationBean;
		this.wm=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		// Measured once, so a later rotation does not change the width used for thumbnails.
		this.windowWidth=wm.getDefaultDisplay().getWidth();
		this.random=new Random();
		this.isSearching=isSearching;
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Call before rows are bound so visibility branches and menu contents match the screen; rows
	 * already on screen change only when they are bound again.
	 */
	public void setAction(String action){
		this.action=action;
	}
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that creates the adapter. Network callbacks post here rather than touching views, and list
	 * edits, popups and toasts all happen on that thread.
	 */
	protected Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			
		switch (msg.what) {
		// The praise callback has already updated the bean, and isLogin toggled the row at tap
		// time, so nothing is redrawn here.
		case ACTION_PRAISE:
				break;
		case ACTION_SHARE:
			shareSuccess();
			break;
		// The bundle's position is the row index captured when the request was made. Setting
		// cIsCollect to 1 makes the next menu open label the item with the cancel-collect text.
		case COLLECT_CASE_SUEESS:
			int positionY = msg.getData().getInt("position");
			caseBeans.get(positionY).setcIsCollect(1);
			if (operateCasePop != null) {dissPopWindow(operateCasePop);}
			Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
			break;
		// In my-collect mode the bean at the captured position is removed and the list redrawn. In
		// other modes only the flag changes, so the next menu offers collect again.
		case CANCLE_COLLECT_SUEESE:
			int positionN = msg.getData().getInt("position");
			caseBeans.get(positionN).setcIsCollect(0);
			if (operateCasePop != null) {dissPopWindow(operateCasePop);}
			if(MY_COLLECT_LIST_ACTION.equals(action)){
				caseBeans.remove(caseBeans.get(positionN));
				notifyDataSetChanged();
			}
			Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
			break;
		// Removes caseBean, the bean the menu was opened for, by equality rather than by index, so
		// a shift in positions does not pick the wrong row.
		case DELETE_CASE_SUEESE:
			if (operateCasePop != null) {dissPopWindow(operateCasePop);}
			caseBeans.remove(caseBean);
			ShareListAdapters.this.notifyDataSetChanged();
			Toast.makeText(mContext, "帖子已删除", Toast.LENGTH_SHORT).show();
			break;
		// Reads responseByTa, which must be set before this code is sent. Audit status 0 shows the
		// not-certified toast, 1 opens the doctor page with the bundle's uid, and any other value
		// does nothing.
		case DOC_INFO:
			int isAudit = responseByTa.getDoctor().getAudit_status();
			if(isAudit==0){
				Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
			}else if(isAudit==1){
				Intent intent = new Intent(mContext,DocInfoActivity.class);
				intent.putExtra("uid", msg.getData().getString("uid"));
				mContext.startActivity(intent);
			}
			break;
		case HOS_INFO:
			// Same rule as DOC_INFO, reading hosResponse and opening the hospital page.
			int isAuditHos = hosResponse.getHospitalBean().getAudit_status();
			if(isAuditHos==0){
				Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
			}else if(1==isAuditHos){
				Intent intent = new Intent(mContext,HosInfoActivity.class);
				intent.putExtra("uid", msg.getData().getString("uid"));
				mContext.startActivity(intent);
			}
			break;
		// Generic error: msg.obj holds the server's message or the fallback text from a failed
		// request.
		case 9:
			Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		// Tells the outer handler from setHandler, with what 0, so its owner can react, then
		// redraws the list.
		case SHIELD_CASE_SUCCESS:
			if (operateCasePop != null) {dissPopWindow(operateCasePop);}
			if(mHandler!=null){
				mHandler.sendEmptyMessage(0);
			}
			notifyDataSetChanged();
			Toast.makeText(mContext, "已经屏蔽", Toast.LENGTH_SHORT).show();
			break;
		case SHIELD_CASE_ERROR:
			if(operateCasePop!=null){
				dissPopWindow(operateCasePop);
			}
			Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		// Sent for result code "1010" by every request here. It broadcasts clear_token, tells the
		// user the account signed in elsewhere, and opens LoginActivity for a result with request
		// code 2, so the host activity's onActivityResult receives the outcome.
		case 12:
			Intent clearTokenIntent = new Intent("clear_token");
			mContext.sendBroadcast(clearTokenIntent);
			Toast.makeText(mContext, "账号在其他地方登陆，请重新登录~~", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(mContext,LoginActivity.class);	
			intent.setAction("share_fragment_to_this_action");
			((Activity)mContext).startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}
	};
	
	/**
	 * Runs on handler for ACTION_SHARE: a toast, the share_sueese_action broadcast, code 0 to the
	 * outer handler if one is set, then a redraw.
	 */
	private void shareSuccess(){
		Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent("share_sueese_action");
		mContext.sendBroadcast(intent);
		if(mHandler!=null){
			mHandler.sendEmptyMessage(0);
		}
		notifyDataSetChanged();
	}
	/**
	 * Optional outer handler that receives an empty message with what 0 after a share or a shield
	 * succeeds.
	 */
	public void setHandler(Handler handler){
		this.mHandler=handler;
	}
	
	/**
	 * Callback that isLogin calls when no token is held, so the host can start its login flow.
	 */
	private ILoginSuccess login;
	public interface ILoginSuccess{
		void getToken();
	}
	public void loginSuccess(ILoginSuccess l){
		this.login=l;
	}
	/**
	 * Gate for praise, comment and share. A null or empty token only calls login, if set, and
	 * nothing else happens. With a token, type selects the action. For ACTION_SHARE, v must be the
	 * share bar, since showPopWindowMeau dispatches on its id; for ACTION_PRAISE, v must be the
	 * praise count TextView, since it is cast and edited.
	 */
	private void isLogin(CaseBean bean,int type,View v,int position){
		AppLog.e("token  ---"+!TextUtils.isEmpty(getUserToken()));
		if(getUserToken()==null || "".equals(getUserToken())){
			if(login!=null){
				login.getToken();
			}
		}else{
			switch (type) {
			//分享
			case ACTION_SHARE:
				showPopWindowMeau(v,shareMeauPop,bean,-1,position);
				break;
			//点赞
			case ACTION_PRAISE:
				// The request sends 1 when the bean is already marked praised and 0 otherwise,
				// with longitude and latitude left empty when no location is known, and the shared
				// address field.
				praise(getUserToken(), bean.getFid(), bean.getId(), bean.getEntityType(), 
						locationBean==null?"":locationBean.getLongitude(), locationBean==null?"":locationBean.getLatitude(), address,bean.iscIsPraised()?1:0,bean,position);
				TextView tv_praise_count = (TextView) v;
				// The count view is toggled right away, before any reply. Example: text "5", not
				// selected, becomes selected and shows "6". Text "1", selected, drops to 0 and
				// shows empty text. Empty text counts as 0. The bean itself changes only when the
				// server answers.
				tv_praise_count.setSelected(!tv_praise_count.isSelected());
				int count = Integer.parseInt(TextUtils.isEmpty(tv_praise_count.getText().toString())?"0":tv_praise_count.getText().toString());
				if(tv_praise_count.isSelected()){
					count++;
				}else{
					count--;
				}
				tv_praise_count.setText(count<=0?"":new StringBuilder().append(count).toString());
				break;
			//评论
			case ACTION_COMMENT:
				// Opens the case detail with the comment entry action, unlike the plain content
				// taps.
				jumpToCaseDetail(bean,"share_list_comment_to_this_action");
				break;
			}
		}
	}
	/**
	 * The cast requires an ArrayList. After the shallow clone, later edits to the caller's list do
	 * not appear here, but the beans themselves are shared. A null argument is ignored and the old
	 * rows stay.
	 */
	public void setCases(List<CaseBean> cases){
		if(cases!=null){
			this.caseBeans=(List<CaseBean>) ((ArrayList<CaseBean>) cases).clone();
			notifyDataSetChanged();
		}
	} 
	/**
	 * Clears in place, so if the list came from the constructor the caller's list is emptied as
	 * well.
	 */
	public void clearCaseBeans(){
		if(caseBeans!=null){
			caseBeans.clear();
		}
		notifyDataSetChanged();
	}
	 /**
	  * A null list counts as zero rows.
	  */
	 public int getCount() {
		return caseBeans==null?0:caseBeans.size();
	}
	public Object getItem(int position) {
		return caseBeans.get(position);
	}
	/**
	 * Ids equal positions, so they do not stay with a row across removals.
	 */
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Fills the weekly statistics row from getCaseRankDoc. The description line starts with the
	 * visit count, and each of the four cells rewrites it with its own figure when tapped. The
	 * listeners capture docRank, so they always show the data of this bind.
	 */
	private View initRankView(final int position,View convertView,ViewHolder holder){
		final LinearLayout ll_share_item_rank_visited = (LinearLayout)holder.obtainView(convertView, R.id.ll_share_item_rank_visited);
		final LinearLayout ll_share_item_rank_consult = (LinearLayout)holder.obtainView(convertView, R.id.ll_share_item_rank_consult);
		final LinearLayout ll_share_item_rank_remind = (LinearLayout)holder.obtainView(convertView, R.id.ll_share_item_rank_remind);
		final LinearLayout ll_share_item_rank_reputation = (LinearLayout)holder.obtainView(convertView, R.id.ll_share_item_rank_reputation);
		LinearLayout layout = (LinearLayout)holder.obtainView(convertView, R.id.ll_share_rank_guide);
		TextView ll_share_item_rank_visited_count = (TextView)holder.obtainView(convertView, R.id.ll_share_item_rank_visited_count);
		TextView ll_share_item_rank_consult_count = (TextView)holder.obtainView(convertView, R.id.ll_share_item_rank_consult_count);
		TextView ll_share_item_rank_remind_count = (TextView)holder.obtainView(convertView, R.id.ll_share_item_rank_remind_count);
		TextView ll_share_item_rank_reputation_count = (TextView)holder.obtainView(convertView, R.id.ll_share_item_rank_reputation_count);
		final TextView tv_share_rank_des = (TextView)holder.obtainView(convertView, R.id.tv_share_rank_des);
		final DoctorBean docRank = caseBeans.get(position).getCaseRankDoc();
		ll_share_item_rank_visited_count.setText(docRank.getVisitCount());
		ll_share_item_rank_consult_count.setText(docRank.getSickConsultCount());
		ll_share_item_rank_remind_count.setText(docRank.getSickGetRemindCount());
		ll_share_item_rank_reputation_count.setText(docRank.getDocFameRanking());
		tv_share_rank_des.setText(new StringBuilder().append(docRank.getVisitCount()).append(" 名医生上周访问了您的主页").toString());
		ll_share_item_rank_visited.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_share_rank_des.setText(new StringBuilder().append(docRank.getVisitCount()).append(" 名医生上周访问了您的主页").toString());
			}
		});
		ll_share_item_rank_consult.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_share_rank_des.setText(new StringBuilder().append(docRank.getSickConsultCount()).append(" 位病人上周像你咨询了问题").toString());
			}
		});
		ll_share_item_rank_remind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_share_rank_des.setText(new StringBuilder().append(docRank.getSickGetRemindCount()).append(" 位病人上周收到了你的康复提醒").toString());
			}
		});
		ll_share_item_rank_reputation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_share_rank_des.setText("你的声誉 目前排行第"+docRank.getDocFameRanking()+"位");
			}
		});
		return convertView;
	}
	/**
	 * Binds type 3 rows: an optional header naming the doctor or hospital that shared or liked, a
	 * hospital card from getcShareHosDetail, and the praise, comment and share bar.
	 * getcShareHosDetail must be non-null. The mode from setAction chooses between the
	 * cancel-collect icon and the action bar.
	 */
	private View initHospitalActionView(final int position,View convertView,ViewHolder holder){
		//相当于头部
		RoundedImageView ci_share_doc_photo = (RoundedImageView) holder.obtainView(convertView, R.id.ci_share_doc_photo);
		TextView tv_share_doc_name = (TextView) holder.obtainView(convertView, R.id.tv_share_doc_name);
		TextView tv_share_doc_title = (TextView) holder.obtainView(convertView, R.id.tv_share_doc_title);
		TextView tv_share_info_type = (TextView) holder.obtainView(convertView, R.id.tv_share_info_type);
		ImageView iv_share_shrinkage = (ImageView) holder.obtainView(convertView, R.id.iv_shrinkage);
		TextView tv_share_time = (TextView) holder.obtainView(convertView, R.id.tv_share_time);
		TextView tv_share_location = (TextView) holder.obtainView(convertView, R.id.tv_share_location);
		TextView tv_share_text = (TextView) holder.obtainView(convertView, R.id.tv_share_text);
		ImageView iv_share_authentication = (ImageView) holder.obtainView(convertView, R.id.iv_share_authentication_title);
		FrameLayout share_card_hospital_layout = (FrameLayout)holder.obtainView(convertView, R.id.share_card_hospital_layout);
		ImageView iv_cancel_collect_hos = (ImageView)holder.obtainView(convertView, R.id.iv_cancel_collect_hos);
		ImageView iv_hospital_photo = (ImageView)holder.obtainView(convertView, R.id.iv_hospital_photo);
		TextView tv_hospital_name = (TextView)holder.obtainView(convertView, R.id.tv_hospital_name);
		RatingBar bar = (RatingBar)holder.obtainView(convertView, R.id.rb_hospital_reputation);
		TextView tv_hospital_des= (TextView)holder.obtainView(convertView, R.id.tv_hospital_des);
		LinearLayout ll_hospital_labels= (LinearLayout)holder.obtainView(convertView, R.id.ll_hospital_labels);
		TextView tv_hospital_location= (TextView)holder.obtainView(convertView, R.id.tv_hospital_location);
		TextView tv_hospital_distance= (TextView)holder.obtainView(convertView, R.id.tv_hospital_distance);
		LinearLayout ll_share_action_praise = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_praise);
		TextView tv_share_action_praise_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_praise_count);
		LinearLayout ll_share_action_comment = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_comment);
		TextView tv_share_action_comment_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_comment_count);
		LinearLayout ll_share_action_share = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_share);
		TextView tv_share_action_share_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_share_count);
		ImageView iv_authentication = (ImageView)holder.obtainView(convertView, R.id.iv_authentication_hos);
		LinearLayout share_thead_layout = (LinearLayout) holder.obtainView(convertView, R.id.share_thead_layout);
		//当前用户进入我的收藏隐藏点赞，评论，分享
		if(MY_COLLECT_LIST_ACTION.equals(action)){
			iv_cancel_collect_hos.setVisibility(View.VISIBLE);
			ll_share_action_praise.setVisibility(View.GONE);
			ll_share_action_comment.setVisibility(View.GONE);
			ll_share_action_share.setVisibility(View.GONE);
		}else if(MAIN_SHARE_LIST_ACTION.equals(action)){
			iv_cancel_collect_hos.setVisibility(View.GONE);
			ll_share_action_praise.setVisibility(View.VISIBLE);
			ll_share_action_comment.setVisibility(View.VISIBLE);
			ll_share_action_share.setVisibility(View.VISIBLE);
		}
		//微资讯内容的来源--相当于头部或附属信息
		if(caseBeans.get(position).getCaseShareDoc()!=null){
			DoctorBean shareDoc = caseBeans.get(position).getCaseShareDoc();
			tv_share_doc_name.setText(shareDoc.getDocName());
			setBitMapToImageView(ci_share_doc_photo, shareDoc.getDocHeadUrl(), 2);
			if(shareDoc.getDocMajor()!=null){
				tv_share_doc_title.setText(shareDoc.getDocMajor().getOption());
			}else{
				tv_share_doc_title.setText("");
			}
			tv_share_time.setText(shareDoc.getDocShareTime());
			if(!TextUtils.isEmpty(shareDoc.getDocAddress())){
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareDoc.getDocAddress());
			}else{
				tv_share_location.setVisibility(View.GONE);
			}
			// isVip 0 hides the badge and 1 shows it; any other value leaves the recycled view as
			// it was.
			if(shareDoc.getIsVip()==0){
				iv_share_authentication.setVisibility(View.GONE);
			}else if(1==shareDoc.getIsVip()){
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_doc);
			}
			shareUid=shareDoc.getId();
			address=shareDoc.getDocAddress();
		}else if(caseBeans.get(position).getCaseShareHos()!=null){
			HospitalBean shareHos = caseBeans.get(position).getCaseShareHos();
			tv_share_doc_name.setText(shareHos.getHosName());
			setBitMapToImageView(ci_share_doc_photo, shareHos.getHosHeadUrl(), 3);
			tv_share_doc_title.setText("");
			tv_share_time.setText(shareHos.getHosShareTime());
			//微资讯主体所在地
			if(!TextUtils.isEmpty(shareHos.getHosAddress())){
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareHos.getHosAddress());
			}else{
				tv_share_location.setVisibility(View.GONE);
			}
			shareUid=shareHos.getId();
			address=shareHos.getHosAddress();
			if(shareHos.getIsVip()==0){
				iv_share_authentication.setVisibility(View.GONE);
			}else if(1==shareHos.getIsVip()){
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_hos);
			}
		}else{
			share_thead_layout.setVisibility(View.GONE);
		}
		//分享或点赞
		if(7==caseBeans.get(position).getPraiseOrShare()){
			tv_share_info_type.setText("赞了");
			tv_share_text.setVisibility(View.GONE);
		}else if(6==caseBeans.get(position).getPraiseOrShare()){
			tv_share_info_type.setText("分享");
			if(TextUtils.isEmpty(caseBeans.get(position).getcShareText())){
				tv_share_text.setVisibility(View.GONE);
			}else{
				tv_share_text.setVisibility(View.VISIBLE);
				tv_share_text.setText(caseBeans.get(position).getcShareText());
			}
		}
		//相当于7条内容部分
		final HospitalBean hospitalDetail = caseBeans.get(position).getcShareHosDetail();
		setBitMapToImageView(iv_hospital_photo, hospitalDetail.getHosHeadUrl(), 3);
		tv_hospital_name.setText(hospitalDetail.getHosName());
		tv_hospital_des.setText(hospitalDetail.getHosEasyDetail());
		//医院所在地
		if(!TextUtils.isEmpty(hospitalDetail.getHosAddress())){
			tv_hospital_location.setVisibility(View.VISIBLE);
			tv_hospital_location.setText(hospitalDetail.getHosAddress());
		}else{
			tv_hospital_location.setVisibility(View.GONE);
		}
		//距离
		if(!TextUtils.isEmpty(hospitalDetail.getHosDistance())){
			tv_hospital_distance.setVisibility(View.VISIBLE);
			tv_hospital_distance.setText(TextUitl.formatDistance(hospitalDetail.getHosDistance()));
		}else{
			tv_hospital_distance.setVisibility(View.GONE);
		}
		uid = hospitalDetail.getId();
		//医院擅长标签
		addDocAdeptTagView(ll_hospital_labels, hospitalDetail.getHosAdeptTags());
		
 		if(hospitalDetail.getIsVip()==0){
			iv_authentication.setVisibility(View.GONE);
		}else if(1==hospitalDetail.getIsVip()){
			iv_authentication.setVisibility(View.VISIBLE);
			iv_authentication.setImageResource(R.drawable.authentication_hos);
		}
 		//相当于尾部操作
		tv_share_action_praise_count.setSelected(caseBeans.get(position).iscIsPraised());
		tv_share_action_praise_count.setText(caseBeans.get(position).getcPraiseCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcPraiseCount()).toString());
		tv_share_action_comment_count.setText(caseBeans.get(position).getcCommentCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcCommentCount()).toString());
		tv_share_action_share_count.setText(caseBeans.get(position).getcShareCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcShareCount()).toString());
	
		tv_share_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpToCaseDetail(caseBeans.get(position),"share_fragment_to_this_action");				
			}
		});
		//七条部分的跳转
		share_card_hospital_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hospitalDetail.getAudit_status()==1){
					jumpToHosInfoPage(hospitalDetail.getId());
				}else{
					Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		//我的收藏进行取消收藏操作
		iv_cancel_collect_hos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopWindowMeau(v, operateCasePop, caseBeans.get(position),3,position);					
			}
		});
		//头像跳转	
		ci_share_doc_photo.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(caseBeans.get(position).getCaseShareDoc()!=null){
					if(caseBeans.get(position).getCaseShareDoc().getAudit_status() == 1){
						jumpToDocInfoPage(caseBeans.get(position).getCaseShareDoc().getId());
					}else{
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				}else if(caseBeans.get(position).getCaseShareHos()!=null){
					if(caseBeans.get(position).getCaseShareHos().getAudit_status() == 1){
						jumpToHosInfoPage(caseBeans.get(position).getCaseShareHos().getId());
					}else{
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}			
			}
		});
		// The operate menu needs a login; without one, LoginActivity is started instead.
		iv_share_shrinkage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLogin()){
					showPopWindowMeau(v, operateCasePop, caseBeans.get(position),3,position);
				}else{
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		// All three bar listeners go through isLogin, which checks the token before acting.
		ll_share_action_praise.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_PRAISE,tv_share_action_praise_count,position);
			}
		});
		ll_share_action_comment.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_COMMENT,null,position);
			}
		});
		ll_share_action_share.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_SHARE,v,position);
			}
		});
		//医院图跳转
		iv_hospital_photo.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (hospitalDetail.getAudit_status() == 1) {
					jumpToHosInfoPage(hospitalDetail.getId());
				}else{
					Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Binds type 2 rows: the same sharer header as the hospital card, plus a doctor card from
	 * getcShareDocDetail. Tapping the card body opens the case detail, while its photo or
	 * background opens the doctor page only for audited doctors.
	 */
	private View initDocActionView(final int position,View convertView,ViewHolder holder){
		//相当于头部
		RoundedImageView ci_share_doc_photo = (RoundedImageView) holder.obtainView(convertView, R.id.ci_share_doc_photo);
		TextView tv_share_doc_name = (TextView) holder.obtainView(convertView, R.id.tv_share_doc_name);
		TextView tv_share_doc_title = (TextView) holder.obtainView(convertView, R.id.tv_share_doc_title);
		TextView tv_share_info_type = (TextView) holder.obtainView(convertView, R.id.tv_share_info_type);
		ImageView iv_share_shrinkage = (ImageView) holder.obtainView(convertView, R.id.iv_shrinkage);
		TextView tv_share_time = (TextView) holder.obtainView(convertView, R.id.tv_share_time);
		TextView tv_share_location = (TextView) holder.obtainView(convertView, R.id.tv_share_location);
		TextView tv_share_text = (TextView) holder.obtainView(convertView, R.id.tv_share_text);
		ImageView iv_share_authentication = (ImageView) holder.obtainView(convertView, R.id.iv_share_authentication_title);
		LinearLayout doctor_business_card = (LinearLayout) holder.obtainView(convertView, R.id.ll_doctor);
		RatingBar bar = (RatingBar) holder.obtainView(convertView, R.id.rb_doc_reputation);
		//收藏
		ImageView iv_cancel_collect_doc = (ImageView)holder.obtainView(convertView, R.id.iv_cancel_collect_doc);
		ImageView iv_doc_bg = (ImageView)holder.obtainView(convertView, R.id.iv_doc_bg);
		RoundedImageView ci_doc_photo = (RoundedImageView)holder.obtainView(convertView, R.id.ci_doc_photo);
		TextView tv_distance = (TextView)holder.obtainView(convertView, R.id.tv_distance);
		TextView tv_doc_name = (TextView)holder.obtainView(convertView, R.id.tv_doc_name);
		TextView tv_doc_title = (TextView)holder.obtainView(convertView, R.id.tv_doc_title);
		TextView tv_doc_des= (TextView)holder.obtainView(convertView, R.id.tv_doc_des);
		LinearLayout ll_doc_labels= (LinearLayout)holder.obtainView(convertView, R.id.ll_doc_labels);
		TextView tv_doc_company= (TextView)holder.obtainView(convertView, R.id.tv_doc_company);
		TextView tv_doc_depart= (TextView)holder.obtainView(convertView, R.id.tv_doc_depart);
		ImageView iv_authentication = (ImageView)holder.obtainView(convertView, R.id.iv_authentication_doc);
		LinearLayout ll_share_action_praise = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_praise);
		TextView tv_share_action_praise_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_praise_count);
		LinearLayout ll_share_action_comment = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_comment);
		TextView tv_share_action_comment_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_comment_count);
		LinearLayout ll_share_action_share = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_share);
		TextView tv_share_action_share_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_share_count);
		LinearLayout share_thead_layout = (LinearLayout) holder.obtainView(convertView, R.id.share_thead_layout);
		
		if(MY_COLLECT_LIST_ACTION.equals(action)){
			iv_cancel_collect_doc.setVisibility(View.VISIBLE);
			ll_share_action_praise.setVisibility(View.GONE);
			ll_share_action_comment.setVisibility(View.GONE);
			ll_share_action_share.setVisibility(View.GONE);
		}else if(MAIN_SHARE_LIST_ACTION.equals(action)){
			iv_cancel_collect_doc.setVisibility(View.GONE);
			ll_share_action_praise.setVisibility(View.VISIBLE);
			ll_share_action_comment.setVisibility(View.VISIBLE);
			ll_share_action_share.setVisibility(View.VISIBLE);
		}
		if(caseBeans.get(position).getCaseShareDoc()!=null){
			DoctorBean shareDoc = caseBeans.get(position).getCaseShareDoc();
			tv_share_doc_name.setText(shareDoc.getDocName());
			setBitMapToImageView(ci_share_doc_photo, shareDoc.getDocHeadUrl(), 2);
			if(shareDoc.getDocMajor()!=null){
				tv_share_doc_title.setText(shareDoc.getDocMajor().getOption());
			}else{
				tv_share_doc_title.setText("");
			}
			tv_share_time.setText(shareDoc.getDocShareTime());
			if(!TextUtils.isEmpty(shareDoc.getDocAddress())){
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareDoc.getDocAddress());
			}else{
				tv_share_location.setVisibility(View.GONE);
			}
			shareUid=shareDoc.getId();
			address=shareDoc.getDocAddress();
			if(shareDoc.getIsVip()==0){
				iv_share_authentication.setVisibility(View.GONE);
			}else if(1==shareDoc.getIsVip()){
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_doc);
			}
		}else if(caseBeans.get(position).getCaseShareHos()!=null){
			HospitalBean shareHos = caseBeans.get(position).getCaseShareHos();
			tv_share_doc_name.setText(shareHos.getHosName());
			setBitMapToImageView(ci_share_doc_photo, shareHos.getHosHeadUrl(), 3);		
			tv_share_doc_title.setText("");
			tv_share_time.setText(shareHos.getHosShareTime());
			//微资讯主体所在地
			if(!TextUtils.isEmpty(shareHos.getHosAddress())){
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareHos.getHosAddress());
			}else{
				tv_share_location.setVisibility(View.GONE);
			}
			if(shareHos.getIsVip()==0){
				iv_share_authentication.setVisibility(View.GONE);
			}else if(1==shareHos.getIsVip()){
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_hos);
			}
			shareUid=shareHos.getId();
			address=shareHos.getHosAddress();
		}else{
			share_thead_layout.setVisibility(View.GONE);
		}
		if(7==caseBeans.get(position).getPraiseOrShare()){
			tv_share_info_type.setText("赞了");
			tv_share_text.setVisibility(View.GONE);
		}else if(6==caseBeans.get(position).getPraiseOrShare()){
			tv_share_info_type.setText("分享");
			if(TextUtils.isEmpty(caseBeans.get(position).getcShareText())){
				tv_share_text.setVisibility(View.GONE);
			}else{
				tv_share_text.setVisibility(View.VISIBLE);
				tv_share_text.setText(caseBeans.get(position).getcShareText());
			}
		}
		//相当于7条内容部分
		final DoctorBean docDetail = caseBeans.get(position).getcShareDocDetail();
		setBitMapToImageView(ci_doc_photo, docDetail.getDocHeadUrl(), 2);
		tv_doc_name.setText(docDetail.getDocName());
		
		if(docDetail.getDocMajor()!=null){
			tv_doc_title.setText(docDetail.getDocMajor().getOption());
		}else{
			tv_doc_title.setText("");
		}
		if(!TextUtils.isEmpty(docDetail.getDocDistance())){
			tv_distance.setVisibility(View.VISIBLE);
			tv_distance.setText(TextUitl.formatDistance(docDetail.getDocDistance()));
		}else{
			tv_distance.setVisibility(View.GONE);
		}
		tv_doc_des.setText(docDetail.getDocTextDetail());
		tv_doc_company.setText(docDetail.getDocForHospital());
		tv_doc_depart.setText(docDetail.getDocDepartment().getOption());
		uid = docDetail.getId();
		addDocAdeptTagView(ll_doc_labels, docDetail.getAdeptTags());
 		if(docDetail.getIsVip()==0){
			iv_authentication.setVisibility(View.GONE);
		}else if(1==docDetail.getIsVip()){
			iv_authentication.setVisibility(View.VISIBLE);
			iv_authentication.setImageResource(R.drawable.authentication_doc);
		}

		tv_share_action_praise_count.setSelected(caseBeans.get(position).iscIsPraised());
		tv_share_action_praise_count.setText(caseBeans.get(position).getcPraiseCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcPraiseCount()).toString());
		tv_share_action_comment_count.setText(caseBeans.get(position).getcCommentCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcCommentCount()).toString());
		tv_share_action_share_count.setText(caseBeans.get(position).getcShareCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcShareCount()).toString());
	
		//文本内容跳转
		tv_share_text.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				jumpToCaseDetail(caseBeans.get(position),"share_fragment_to_this_action");
			}
		});
		iv_doc_bg.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(docDetail.getAudit_status()==1){
					jumpToDocInfoPage(docDetail.getId());
				}else{
					Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ci_doc_photo.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(docDetail.getAudit_status()==1){
					jumpToDocInfoPage(docDetail.getId());
				}else{
					Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// ACTION_PRAISE is passed here as caseType 2, the doctor card, so the menu's collect
		// button uses the detail doctor's id with entity type "2".
		iv_cancel_collect_doc.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				showPopWindowMeau(v, operateCasePop, caseBeans.get(position),ACTION_PRAISE,position);
			}
		});
		//用户头像跳转
		ci_share_doc_photo.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(caseBeans.get(position).getCaseShareDoc()!=null){
					if(caseBeans.get(position).getCaseShareDoc().getAudit_status() == 1){
						jumpToDocInfoPage(caseBeans.get(position).getCaseShareDoc().getId());
					}else{
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				}else if(caseBeans.get(position).getCaseShareHos()!=null){
					if(caseBeans.get(position).getCaseShareHos().getAudit_status() == 1){
						jumpToHosInfoPage(caseBeans.get(position).getCaseShareHos().getId());
					}else{
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}			
			}
		});
		//医生名片跳转
		doctor_business_card.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				jumpToCaseDetail(caseBeans.get(position),"share_fragment_to_this_action");				
			}
		});
		iv_share_shrinkage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLogin()){
					showPopWindowMeau(v, operateCasePop, caseBeans.get(position),ACTION_PRAISE,position);
				}else{
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		ll_share_action_praise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_PRAISE,tv_share_action_praise_count,position);
			}
		});
		ll_share_action_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_COMMENT,null,position);
			}
		});
		ll_share_action_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_SHARE,v,position);
			}
		});		
		return convertView;
	}
	/**
	 * Opens ImagePagerActivity. A non-null list goes as image_urls (cast, so it must be an
	 * ArrayList) and url is ignored; otherwise the single url goes as image_url. position is the
	 * index the pager starts at.
	 */
	private void imageBrower(int position,List<String> list,String url) {
	        // 打开图片查看器
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		// 图片url,可以是网络图片的url
		if(list!=null){
			intent.putStringArrayListExtra("image_urls", (ArrayList<String>) list);
		}else{
			intent.putExtra("image_url", url);
		}
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	/**
	 * isMyself, from the base class, keeps the current user's own id from opening a profile;
	 * nothing happens in that case.
	 */
	private void jumpToDocInfoPage(String uid) {
		if(!isMyself(uid)){
			Intent intent = new Intent(mContext,DocInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	
	}
	private void jumpToHosInfoPage(String uid) {
		if(!isMyself(uid)){
			Intent intent = new Intent(mContext,HosInfoActivity.class);
			intent.putExtra("uid", uid);
			mContext.startActivity(intent);
		}
	}
	/**
	 * Stops any playing audio first so sound does not overlap the video. A RemoteException is only
	 * printed and the video still opens. position indexes caseBeans at tap time.
	 */
	private void playVideo(int position){
		try {
			if(service.isPlaying()){
				service.stop();
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		if(caseBeans!=null&&caseBeans.size()>0){
			Intent intent = new Intent(mContext,PlayVideosActivity.class);
			intent.putExtra("url", caseBeans.get(position).getcVideoUrl());
			intent.putExtra("thumb", caseBeans.get(position).getcVideothumbnail());
			mContext.startActivity(intent);
		}
		
	}
	/**
	 * Binds type 0 rows, a post shown under its writer: writer header (doctor before hospital), a
	 * media block chosen by contentType, text, counts and listeners. For content types 8 to 12
	 * each branch sets all four media containers, so a recycled row shows nothing left over from
	 * another type.
	 */
	private View initArticleView(final int position,View convertView,ViewHolder holder){
		//申明所有的控件
		RoundedImageView ci_doc_photo = (RoundedImageView)holder.obtainView(convertView, R.id.ci_doc_photo);
		TextView tv_doc_name = (TextView)holder.obtainView(convertView, R.id.tv_doc_name);
		TextView tv_doc_title = (TextView)holder.obtainView(convertView, R.id.tv_doc_title);
		TextView tv_info_type = (TextView)holder.obtainView(convertView, R.id.tv_info_type);
		ImageView iv_shrinkage = (ImageView)holder.obtainView(convertView, R.id.iv_share_shrinkage);
		ImageView iv_authentication = (ImageView)holder.obtainView(convertView, R.id.iv_authentication_title);
		TextView tv_time = (TextView)holder.obtainView(convertView, R.id.tv_time);
		TextView tv_location = (TextView)holder.obtainView(convertView, R.id.tv_location);
		View view_line_article = holder.obtainView(convertView, R.id.view_line_article);//分割线
		TextView tv_share_content = (TextView)holder.obtainView(convertView, R.id.tv_share_content);
		
		ImageView iv_single_pic = (ImageView)holder.obtainView(convertView, R.id.iv_single_pic);
		ImageView rl_single_audio_image =(ImageView) holder.obtainView(convertView, R.id.iv_single_audio_image);
		
		MyGridView gv_group_pic = (MyGridView)holder.obtainView(convertView, R.id.gv_group_pic);
		RoundedImageView riv_single_video = (RoundedImageView)holder.obtainView(convertView, R.id.riv_single_video);
		
		RelativeLayout rl_single_video = (RelativeLayout)holder.obtainView(convertView, R.id.rl_single_video);
		RelativeLayout rl_single_audio = (RelativeLayout)holder.obtainView(convertView, R.id.rl_single_audio);
		
		LinearLayout contentLayout = (LinearLayout)holder.obtainView(convertView, R.id.item_content_layout);
		
		LinearLayout ll_share_action_praise = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_praise);
		TextView tv_share_action_praise_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_praise_count);
		LinearLayout ll_share_action_comment = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_comment);
		TextView tv_share_action_comment_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_comment_count);
		LinearLayout ll_share_action_share = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_share);
		TextView tv_share_action_share_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_share_count);	
		//我的收藏页面隐藏点赞，评论，分享
		
		if(MY_COLLECT_LIST_ACTION.equals(action)){
			ll_share_action_praise.setVisibility(View.GONE);
			ll_share_action_comment.setVisibility(View.GONE);
			ll_share_action_share.setVisibility(View.GONE);
		}else if(MAIN_SHARE_LIST_ACTION.equals(action)){
			ll_share_action_praise.setVisibility(View.VISIBLE);
			ll_share_action_comment.setVisibility(View.VISIBLE);
			ll_share_action_share.setVisibility(View.VISIBLE);
		}
		if(caseBeans.get(position).getCaseWriterDoc()!=null){
			DoctorBean writerDoc = caseBeans.get(position).getCaseWriterDoc();
			tv_doc_name.setText(writerDoc.getDocName());
			
			if(writerDoc.getDocMajor()==null){
				tv_doc_title.setText("");
			}else{
				tv_doc_title.setText(writerDoc.getDocMajor().getOption());
			}
			// Message tag text is shown in a colour from ColorUtils.getRandomColor with an index
			// from 0 to 3; a missing tag clears the text.
			if(caseBeans.get(position).getcMessageTag()!=null){
				tv_info_type.setText(caseBeans.get(position).getcMessageTag().getMsgInfo());
				tv_info_type.setTextColor(ColorUtils.getRandomColor(random.nextInt(4)));
			}else{
				tv_info_type.setText("");
			}
			
			tv_time.setText(writerDoc.getDocShareTime());
			if(!TextUtils.isEmpty(writerDoc.getDocAddress())){
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(writerDoc.getDocAddress());
			}else{
				tv_location.setVisibility(View.GONE);
			}
			setBitMapToImageView(ci_doc_photo, writerDoc.getDocHeadUrl(), 2);
			uid = writerDoc.getId();
	 		if(writerDoc.getIsVip()==0){
				iv_authentication.setVisibility(View.GONE);
			}else if(1==writerDoc.getIsVip()){
				iv_authentication.setVisibility(View.VISIBLE);
				iv_authentication.setImageResource(R.drawable.authentication_doc);
			}
			address=writerDoc.getDocAddress();
		}else if(caseBeans.get(position).getCaseWriterHos()!=null){
			HospitalBean writerHos = caseBeans.get(position).getCaseWriterHos();
			tv_doc_name.setText(writerHos.getHosName());
			// Hospital writers have no title, so the title view gets a blank.
			tv_doc_title.setText(" ");
			if(caseBeans.get(position).getcMessageTag()!=null){
				tv_info_type.setText(caseBeans.get(position).getcMessageTag().getMsgInfo());
				tv_info_type.setTextColor(ColorUtils.getRandomColor(random.nextInt(4)));
			}else{
				tv_info_type.setText("");
			}
			tv_time.setText(writerHos.getHosShareTime());
			if(!TextUtils.isEmpty(writerHos.getHosAddress())){
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(writerHos.getHosAddress());
			}else{
				tv_location.setVisibility(View.GONE);
			}
			setBitMapToImageView(ci_doc_photo, writerHos.getHosHeadUrl(), 3);
			uid = writerHos.getId();
			address=writerHos.getHosAddress();
	 		if(writerHos.getIsVip()==0){
				iv_authentication.setVisibility(View.GONE);
			}else if(1==writerHos.getIsVip()){
				iv_authentication.setVisibility(View.VISIBLE);
				iv_authentication.setImageResource(R.drawable.authentication_hos);
			}
		}
		// The divider shows only when the post has body text.
		if(TextUtils.isEmpty(caseBeans.get(position).getcTextDetail())){
			view_line_article.setVisibility(View.GONE);
		}else{
			view_line_article.setVisibility(View.VISIBLE);
		}
		// Type 10, one picture. If the view's tag already equals this URL, the image is displayed
		// straight onto the view. Otherwise the placeholder is set with CENTER scale, the load
		// starts through an ImageViewAware, and the tag is updated. MyImageLoadingListener
		// switches to CENTER_CROP once the bitmap arrives.
		if(caseBeans.get(position).getContentType()==10){
			iv_single_pic.setVisibility(View.VISIBLE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			if(iv_single_pic.getTag()!=null&& TextUtils.equals((String)iv_single_pic.getTag(), caseBeans.get(position).getcOneImageUrl())){
				imageLoader.displayImage(BitmapUitls.getImageThumbUrl(mContext,caseBeans.get(position).getcOneImageUrl(),windowWidth,false),
						iv_single_pic, ImageUtil.getImageLoaderOptions(),
						new MyImageLoadingListener(iv_single_pic));
			}else{
				iv_single_pic.setScaleType(ScaleType.CENTER);
				iv_single_pic.setImageResource(R.drawable.image_defaut_griditem_bg);
				ImageAware imageAware = new ImageViewAware(iv_single_pic,false);
				imageLoader.displayImage(BitmapUitls.getImageThumbUrl(mContext,caseBeans.get(position).getcOneImageUrl(),windowWidth,false),
						imageAware, ImageUtil.getImageLoaderOptions(),
						new MyImageLoadingListener(iv_single_pic));		
				iv_single_pic.setTag(caseBeans.get(position).getcOneImageUrl());
			}
			iv_single_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageBrower(1,oneList,caseBeans.get(position).getcOneImageUrl());
				}
			});
		} else if (caseBeans.get(position).getContentType() ==11) {
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.VISIBLE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
			ShareItemGridviewAdapter shareItemGridviewAdapter = new ShareItemGridviewAdapter(mContext, caseBeans.get(position).getcImagesUrls());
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
				public void onItemClick(AdapterView<?> parent, View view,
						int itemPosition, long id) {
					imageBrower(itemPosition,caseBeans.get(position).getcImagesUrls(),null);	
				}
			});
			if(isSearching){
				gv_group_pic.setOnTouchListener(null);
			}
		}else if (caseBeans.get(position).getContentType() ==9) {
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.VISIBLE);
			if(riv_single_video.getTag()==null || !TextUtils.equals((String)riv_single_video.getTag(), caseBeans.get(position).getcVideothumbnail())){
				riv_single_video.setImageResource(1);
				ImageAware imageAware = new ImageViewAware(riv_single_video,false);
				imageLoader.displayImage(caseBeans.get(position).getcVideothumbnail(),
						imageAware, ImageUtil.getImageLoaderOptions());
				riv_single_video.setTag(caseBeans.get(position).getcVideothumbnail());
			}
			rl_single_video.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playVideo(position);
				}
			});
		}else if (caseBeans.get(position).getContentType() ==8) {
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.VISIBLE);
			rl_single_video.setVisibility(View.GONE);
			rl_single_audio.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startOrStopAudio(caseBeans.get(position).getcVoiceUrl(),position,rl_single_audio_image);
				}
			});
		}else if(caseBeans.get(position).getContentType()==12){
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(caseBeans.get(position).getcTextDetail())){
			tv_share_content.setVisibility(View.VISIBLE);
			tv_share_content.setText(caseBeans.get(position).getcTextDetail());
		}else{
			tv_share_content.setVisibility(View.GONE);
		}
		tv_share_action_praise_count.setSelected(caseBeans.get(position).iscIsPraised());
		tv_share_action_praise_count.setText(caseBeans.get(position).getcPraiseCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcPraiseCount()).toString());
		tv_share_action_comment_count.setText(caseBeans.get(position).getcCommentCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcCommentCount()).toString());
		tv_share_action_share_count.setText(caseBeans.get(position).getcShareCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcShareCount()).toString());
	
		//用户头像跳转
		ci_doc_photo.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(caseBeans.get(position).getCaseWriterDoc()!=null){
					if(caseBeans.get(position).getCaseWriterDoc().getAudit_status() == 1){
						jumpToDocInfoPage(caseBeans.get(position).getCaseWriterDoc().getId());
					}else{
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				}else if(caseBeans.get(position).getCaseWriterHos()!=null){
					if(caseBeans.get(position).getCaseWriterHos().getAudit_status() == 1){
						jumpToHosInfoPage(caseBeans.get(position).getCaseWriterHos().getId());
					}else{
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}			
			}
		});
		// caseType 0 opens the article menu, which checks ownership to choose between delete and
		// the shield options.
		iv_shrinkage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLogin()){
					if (caseBeans != null) {
						showPopWindowMeau(v,operateCasePop, caseBeans.get(position),0,position);
					}
				}else{
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		rl_single_audio_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startOrStopAudio(caseBeans.get(position).getcVoiceUrl(),position,rl_single_audio_image);
				
			}
		});
		ll_share_action_praise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_PRAISE,tv_share_action_praise_count,position);
			}
		});
		ll_share_action_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				isLogin(caseBeans.get(position),ACTION_COMMENT,null,position);
			}
		});
		ll_share_action_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_SHARE,v,position);
			}
		});
		// Tapping the content opens the case detail with the list entry action.
		contentLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				jumpToCaseDetail(caseBeans.get(position),"share_fragment_to_this_action");
				
			}
		});
	return convertView;
	}
	/**
	 * Toggles playback keyed by list position. If nothing is playing, it opens url at position,
	 * starts it and shows the stop icon. If this position is playing, it stops and shows the play
	 * icon. If another position is playing, it opens and starts this one instead. A null service
	 * does nothing; a RemoteException is only printed.
	 */
	private void startOrStopAudio(String url,final int position,ImageView rl_single_audio_image){
		//判断是否处于播放状态
		try {
			if(service!=null){
				if(!service.isPlaying()){
					//开始播放
					service.openAudio(url, position);
					service.start();
					rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);//游标放在停止图片
				}else{
					if(position==service.getCurrentPlayAudioPosition()){
						service.stop();
						rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);//游标放在播放图片上
					}else{
						//开始播放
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
	 * 点赞功能
	 */
	private void praise(final String token, final String feed_id, final String entity_id,
			final int entity_type, final String lng, final String lat,final String geolocation,final int if_like,final CaseBean caseBean,final int position) {
			
		// The reply is read as a PraiseResponse. Result "0" applies the server's if_like to the
		// bean at position: 1 adds one to the count only if the bean was not yet praised, 0 takes
		// one off only if it was, so repeated replies with the same value change the count once.
		// "1010" forces a re-login; other codes show the server message.
		getNetworkClient().requestPHP(new PraiseProtocol("api.service.example",
				"mobile/v3.0/doctor/feedlike", token, feed_id, entity_id, entity_type,
				lng, lat, geolocation,if_like), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				response = (PraiseResponse) baseResponse;
				String code = response.getStatusData().resultId;
				if (code.equals("0")) {
					int if_like = response.getIf_like();//点赞 1  取消点赞0
					if(if_like==1){
						if (!caseBeans.get(position).iscIsPraised()) {
							caseBeans.get(position).setcPraiseCount(caseBeans.get(position).getcPraiseCount() + 1);
						}
						caseBeans.get(position).setcIsPraised(true);
					}else{
						if (caseBeans.get(position).iscIsPraised()) {
							caseBeans.get(position).setcPraiseCount(caseBeans.get(position).getcPraiseCount() - 1);
						}
						caseBeans.get(position).setcIsPraised(false);
					}
					handler.sendEmptyMessage(ACTION_PRAISE);
				}else if(code.equals("1010")){
					proccessPraise = false;
					handler.sendEmptyMessage(12);
				} else {
					proccessPraise = false;
					AppLog.w(response.getStatusData().resultId + response.getStatusData().resultMsg);
					Message msg = Message.obtain();
					msg.what =9;
					msg.obj = response.getStatusData().resultMsg;
					handler.sendMessage(msg);
				}
			}
	
			// Transport failures show a fixed fallback message through code 9.
			@Override
			public void faild(int errorCode, String errorMsg) {
				proccessPraise = false;
				AppLog.e(errorCode + errorMsg);
				Message msg = Message.obtain();
				msg.what = 9;
				msg.obj = "哎呀,系统开小差了...";
				handler.sendMessage(msg);
			}
			
		});
	}
	/**
	 * Result "0" reaches shareSuccess through the handler. Other results and failures show a toast.
	 */
	private void share(final String token, final String feed_id, final String entity_id,
			final int entity_type, final String lng, final String lat,final String geolocation,final String text) {
		AppLog.i("正在分享");
		// text is the note typed in the share dialog; longitude and latitude come from the caller,
		// and geolocation is the shared address field.
		getNetworkClient().requestPHP(new ShareProtocol("api.service.example",
				"mobile/v3.0/doctor/feedshare", token, feed_id, entity_id, entity_type,
				lng, lat, geolocation,text), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				sResponse = (ShareResponse) baseResponse;
				if (sResponse.getStatusData().resultId.equals("0")) {
					
					handler.sendEmptyMessage(ACTION_SHARE);
				}else if(sResponse.getStatusData().resultId.equals("1010")){
					handler.sendEmptyMessage(12);
				}else{
					Message msg = Message.obtain();
					msg.what = 9;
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
	 * Binds type 1 rows: a sharer header, as on card rows, above the writer's post, as in
	 * initArticleView. In my-collect mode the divider and action bar hide and the header menu icon
	 * appears; any other mode, including null, shows the bar and hides the icon. Audio rows also
	 * register a playback-finished callback.
	 */
	private View initArticleActionView(final int position,View convertView,ViewHolder holder){
		//申明所有的控件
		RoundedImageView ci_share_doc_photo = (RoundedImageView) holder.obtainView(convertView, R.id.ci_share_doc_photo);
		TextView tv_share_doc_name = (TextView) holder.obtainView(convertView, R.id.tv_share_doc_name);
		TextView tv_share_doc_title = (TextView) holder.obtainView(convertView, R.id.tv_share_doc_title);
		TextView tv_share_info_type = (TextView) holder.obtainView(convertView, R.id.tv_share_info_type);
		ImageView iv_share_shrinkage = (ImageView) holder.obtainView(convertView, R.id.iv_share_shrinkage);
		ImageView iv_share_authentication = (ImageView) holder.obtainView(convertView, R.id.iv_share_authentication_title);
		TextView tv_share_time = (TextView) holder.obtainView(convertView, R.id.tv_share_time);
		TextView tv_share_location = (TextView) holder.obtainView(convertView, R.id.tv_share_location);
		TextView tv_share_text = (TextView) holder.obtainView(convertView, R.id.tv_share_text);
		View view_line_article_action = holder.obtainView(convertView, R.id.view_line_article_action);//分割线

		RoundedImageView ci_doc_photo = (RoundedImageView)holder.obtainView(convertView, R.id.ci_doc_photo);//7条内容部分头像
		TextView tv_doc_name = (TextView)holder.obtainView(convertView, R.id.tv_doc_name);//7条名字
		TextView tv_doc_title = (TextView)holder.obtainView(convertView, R.id.tv_doc_title);//7条坐标名称
		TextView tv_info_type = (TextView)holder.obtainView(convertView, R.id.tv_info_type);//7条类型
		ImageView iv_shrinkage = (ImageView)holder.obtainView(convertView, R.id.iv_shrinkage);
		TextView tv_time = (TextView)holder.obtainView(convertView, R.id.tv_time);
		TextView tv_location = (TextView)holder.obtainView(convertView, R.id.tv_location);
		TextView tv_share_content = (TextView)holder.obtainView(convertView, R.id.tv_share_content);
		
		ImageView iv_single_pic = (ImageView)holder.obtainView(convertView, R.id.iv_single_pic);
		ImageView rl_single_audio_image =(ImageView) holder.obtainView(convertView, R.id.iv_single_audio_image);
		ImageView iv_authentication = (ImageView)holder.obtainView(convertView, R.id.iv_authentication_title);
		
		MyGridView gv_group_pic = (MyGridView)holder.obtainView(convertView, R.id.gv_group_pic);
		RoundedImageView riv_single_video = (RoundedImageView)holder.obtainView(convertView, R.id.riv_single_video);
		
		RelativeLayout rl_single_video = (RelativeLayout)holder.obtainView(convertView, R.id.rl_single_video);
		RelativeLayout rl_single_audio = (RelativeLayout)holder.obtainView(convertView, R.id.rl_single_audio);
		
		LinearLayout contentLayout = (LinearLayout)holder.obtainView(convertView, R.id.item_content_layout);
		
		LinearLayout ll_share_action_praise = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_praise);
		TextView tv_share_action_praise_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_praise_count);
		LinearLayout ll_share_action_comment = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_comment);
		TextView tv_share_action_comment_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_comment_count);
		LinearLayout ll_share_action_share = (LinearLayout) holder.obtainView(convertView, R.id.ll_share_action_share);
		TextView tv_share_action_share_count = (TextView) holder.obtainView(convertView, R.id.tv_share_action_share_count);
		//我的收藏页面处理删除与收藏逻辑
		
		LinearLayout share_thead_layout = (LinearLayout) holder.obtainView(convertView, R.id.share_thead_layout);
		if(MY_COLLECT_LIST_ACTION.equals(action)){
			view_line_article_action.setVisibility(View.GONE);
			iv_share_shrinkage.setVisibility(View.VISIBLE);
			ll_share_action_praise.setVisibility(View.GONE);
			ll_share_action_comment.setVisibility(View.GONE);
			ll_share_action_share.setVisibility(View.GONE);
		}else{
			view_line_article_action.setVisibility(View.VISIBLE);
			iv_share_shrinkage.setVisibility(View.GONE);
			ll_share_action_praise.setVisibility(View.VISIBLE);
			ll_share_action_comment.setVisibility(View.VISIBLE);
			ll_share_action_share.setVisibility(View.VISIBLE);
		}
		//微资讯内容的来源--相当于头部或附属信息
		if(caseBeans.get(position).getCaseShareDoc()!=null){
			DoctorBean shareDoc = caseBeans.get(position).getCaseShareDoc();
			tv_share_doc_name.setText(shareDoc.getDocName());
			setBitMapToImageView(ci_share_doc_photo, shareDoc.getDocHeadUrl(), 2);
			if(shareDoc.getDocMajor()!=null){
				tv_share_doc_title.setText(shareDoc.getDocMajor().getOption());
			}else{
				tv_share_doc_title.setText("");
			}
			tv_share_time.setText(shareDoc.getDocShareTime());
			if(!TextUtils.isEmpty(shareDoc.getDocAddress())){
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareDoc.getDocAddress());
			}else{
				tv_share_location.setVisibility(View.GONE);
			}
			if(shareDoc.getIsVip()==0){
				iv_share_authentication.setVisibility(View.GONE);
			}else if(1==shareDoc.getIsVip()){
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_doc);
			}
			shareUid=shareDoc.getId();
			address=shareDoc.getDocAddress();
		}else if(caseBeans.get(position).getCaseShareHos()!=null){
			HospitalBean shareHos = caseBeans.get(position).getCaseShareHos();
			tv_share_doc_name.setText(shareHos.getHosName());
			setBitMapToImageView(ci_share_doc_photo, shareHos.getHosHeadUrl(), 3);		
			tv_share_doc_title.setText("");
			tv_share_time.setText(shareHos.getHosShareTime());
			//微资讯主体所在地
			if(!TextUtils.isEmpty(shareHos.getHosAddress())){
				tv_share_location.setVisibility(View.VISIBLE);
				tv_share_location.setText(shareHos.getHosAddress());
			}else{
				tv_share_location.setVisibility(View.GONE);
			}
			shareUid=shareHos.getId();
			address=shareHos.getHosAddress();
			if(shareHos.getIsVip()==0){
				iv_share_authentication.setVisibility(View.GONE);
			}else if(1==shareHos.getIsVip()){
				iv_share_authentication.setVisibility(View.VISIBLE);
				iv_share_authentication.setImageResource(R.drawable.authentication_hos);
			}
		}else{
			share_thead_layout.setVisibility(View.GONE);
		}
		if(7==caseBeans.get(position).getPraiseOrShare()){
			tv_share_info_type.setText("赞了");
			tv_share_text.setVisibility(View.GONE);
		}else if(6==caseBeans.get(position).getPraiseOrShare()){
			tv_share_info_type.setText("分享");
			if(TextUtils.isEmpty(caseBeans.get(position).getcShareText())){
				tv_share_text.setVisibility(View.GONE);
			}else{
				tv_share_text.setVisibility(View.VISIBLE);
				tv_share_text.setText(caseBeans.get(position).getcShareText());
			}
		}

		// Media handling matches initArticleView, switching on the same content types.
		if(caseBeans.get(position).getContentType()==10){
			iv_single_pic.setVisibility(View.VISIBLE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			if(iv_single_pic.getTag()!=null&& TextUtils.equals((String)iv_single_pic.getTag(), caseBeans.get(position).getcOneImageUrl())){
				imageLoader.displayImage(BitmapUitls.getImageThumbUrl(mContext,caseBeans.get(position).getcOneImageUrl(),windowWidth,false),
						iv_single_pic, ImageUtil.getImageLoaderOptions(),
						new MyImageLoadingListener(iv_single_pic));
			}else{
				iv_single_pic.setScaleType(ScaleType.CENTER);
				iv_single_pic.setImageResource(R.drawable.image_defaut_griditem_bg);
				ImageAware imageAware = new ImageViewAware(iv_single_pic,false);
				imageLoader.displayImage(BitmapUitls.getImageThumbUrl(mContext,caseBeans.get(position).getcOneImageUrl(),windowWidth,false),
						iv_single_pic, ImageUtil.getImageLoaderOptions(),
						new MyImageLoadingListener(iv_single_pic));		
				iv_single_pic.setTag(caseBeans.get(position).getcOneImageUrl());
			}
			iv_single_pic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imageBrower(1,oneList,caseBeans.get(position).getcOneImageUrl());
				}
			});
		} else if (caseBeans.get(position).getContentType() ==11) {
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.VISIBLE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
			ShareItemGridviewAdapter shareItemGridviewAdapter = new ShareItemGridviewAdapter(mContext, caseBeans.get(position).getcImagesUrls());
			gv_group_pic.setAdapter(shareItemGridviewAdapter);
			gv_group_pic.setOnTouchInvalidPositionListener(new OnTouchInvalidPositionListener() {
				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					return false;
				}
			});
			// During a search the grid's touch listener is removed, as in initArticleView.
			if(isSearching){
				gv_group_pic.setOnTouchListener(null);
			}
			GridViewUtil.updateGridViewLayoutParams(gv_group_pic, 3);
			gv_group_pic.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int itemPosition, long id) {
					imageBrower(itemPosition,caseBeans.get(position).getcImagesUrls(),null);	
				}
			});
		}else if (caseBeans.get(position).getContentType() ==9) {
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.VISIBLE);
			if(riv_single_video.getTag()==null || !TextUtils.equals((String)riv_single_video.getTag(), caseBeans.get(position).getcVideothumbnail())){
				riv_single_video.setImageResource(1);
				ImageAware imageAware = new ImageViewAware(riv_single_video,false);
				imageLoader.displayImage(caseBeans.get(position).getcVideothumbnail(),
						imageAware, ImageUtil.getImageLoaderOptions());
				riv_single_video.setTag(caseBeans.get(position).getcVideothumbnail());
			}
			rl_single_video.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playVideo(position);
				}
			});
		}else if (caseBeans.get(position).getContentType() ==8) {
			//接收停止播放回调
			PlayAudioCompleteCallBack.getInstance().setCallBack(new PlayAudioCompleteCallBack.ICallBack() {
				@Override
				public void updateUI(int playPosition,String url) {
					AppLog.e("播放玩啦");
					if(position==playPosition&&caseBeans.get(position).getcVoiceUrl().equals(url)){
						stopAudio(rl_single_audio_image);
					}
				}
			});
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.VISIBLE);
			rl_single_video.setVisibility(View.GONE);
			rl_single_audio.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startOrStopAudio(caseBeans.get(position).getcVoiceUrl(),position,rl_single_audio_image);
				}
			});
		}else if(caseBeans.get(position).getContentType()==12){
			iv_single_pic.setVisibility(View.GONE);
			gv_group_pic.setVisibility(View.GONE);
			rl_single_audio.setVisibility(View.GONE);
			rl_single_video.setVisibility(View.GONE);
		}
		// Writer header as in initArticleView, except that a missing message tag leaves the type
		// label untouched.
		if(caseBeans.get(position).getCaseWriterDoc()!=null){
			DoctorBean writerDoc = caseBeans.get(position).getCaseWriterDoc();
			tv_doc_name.setText(writerDoc.getDocName());

			if(writerDoc.getDocMajor()!=null){
				tv_doc_title.setText(writerDoc.getDocMajor().getOption());
			}else{
				tv_doc_title.setText("");
			}
			if(caseBeans.get(position).getcMessageTag()!=null){
				tv_info_type.setText(caseBeans.get(position).getcMessageTag().getMsgInfo());
				tv_info_type.setTextColor(ColorUtils.getRandomColor(random.nextInt(4)));
			}
			tv_time.setText(writerDoc.getDocShareTime());
			if(!TextUtils.isEmpty(writerDoc.getDocAddress())){
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(writerDoc.getDocAddress());
			}else{
				tv_location.setVisibility(View.GONE);
			}
			setBitMapToImageView(ci_doc_photo, writerDoc.getDocHeadUrl(), 2);
			uid = writerDoc.getId();
	 		if(writerDoc.getIsVip()==0){
				iv_authentication.setVisibility(View.GONE);
			}else if(1==writerDoc.getIsVip()){
				iv_authentication.setVisibility(View.VISIBLE);
				iv_authentication.setImageResource(R.drawable.authentication_doc);
			}
		}else if(caseBeans.get(position).getCaseWriterHos()!=null){
			HospitalBean writerHos = caseBeans.get(position).getCaseWriterHos();
			tv_doc_title.setText("");
			tv_doc_name.setText(writerHos.getHosName());
			if(caseBeans.get(position).getcMessageTag()!=null){
				tv_info_type.setText(caseBeans.get(position).getcMessageTag().getMsgInfo());
				tv_info_type.setTextColor(ColorUtils.getRandomColor(random.nextInt(4)));
			}
			tv_time.setText(writerHos.getHosShareTime());
			
			if(!TextUtils.isEmpty(writerHos.getHosAddress())){
				tv_location.setVisibility(View.VISIBLE);
				tv_location.setText(writerHos.getHosAddress());
			}else{
				tv_location.setVisibility(View.GONE);
			}
			setBitMapToImageView(ci_doc_photo, writerHos.getHosHeadUrl(), 3);
			uid = writerHos.getId();
	 		if(writerHos.getIsVip()==0){
				iv_authentication.setVisibility(View.GONE);
			}else if(1==writerHos.getIsVip()){
				iv_authentication.setVisibility(View.VISIBLE);
				iv_authentication.setImageResource(R.drawable.authentication_hos);
			}
		}
		if(!TextUtils.isEmpty(caseBeans.get(position).getcTextDetail())){
			tv_share_content.setVisibility(View.VISIBLE);
			tv_share_content.setText(caseBeans.get(position).getcTextDetail());
		}else{
			tv_share_content.setVisibility(View.GONE);
		}
		tv_share_action_praise_count.setSelected(caseBeans.get(position).iscIsPraised());
		tv_share_action_praise_count.setText(caseBeans.get(position).getcPraiseCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcPraiseCount()).toString());
		tv_share_action_comment_count.setText(caseBeans.get(position).getcCommentCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcCommentCount()).toString());
		tv_share_action_share_count.setText(caseBeans.get(position).getcShareCount()<=0?"":new StringBuilder().append(caseBeans.get(position).getcShareCount()).toString());

		//用户头像跳转
		ci_doc_photo.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(caseBeans.get(position).getCaseWriterDoc()!=null){
					if(caseBeans.get(position).getCaseWriterDoc().getAudit_status() == 1){
						jumpToDocInfoPage(caseBeans.get(position).getCaseWriterDoc().getId());
					}else{
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				}else if(caseBeans.get(position).getCaseWriterHos()!=null){
					if(caseBeans.get(position).getCaseWriterHos().getAudit_status() == 1){
						jumpToHosInfoPage(caseBeans.get(position).getCaseWriterHos().getId());
					}else{
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}			
			}
		});
		ci_share_doc_photo.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if(caseBeans.get(position).getCaseShareDoc()!=null){
					if(caseBeans.get(position).getCaseShareDoc().getAudit_status() == 1){
						jumpToDocInfoPage(caseBeans.get(position).getCaseShareDoc().getId());
					}else{
						Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
					}
				}else if(caseBeans.get(position).getCaseShareHos()!=null){
					if(caseBeans.get(position).getCaseShareHos().getAudit_status() == 1){
						jumpToHosInfoPage(caseBeans.get(position).getCaseShareHos().getId());
					}else{
						Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
					}
				}			
			}
		});
		iv_share_shrinkage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SHARE is passed here as caseType 1. This icon shows only in my-collect
				// mode and opens the menu without a login check.
				showPopWindowMeau(v, operateCasePop, caseBeans.get(position), ACTION_SHARE,position);					
			}
		});
		rl_single_audio_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startOrStopAudio(caseBeans.get(position).getcVoiceUrl(),position,rl_single_audio_image);
				
			}
		});
		contentLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				jumpToCaseDetail(caseBeans.get(position),"share_fragment_to_this_action");
				
			}
		});
		iv_shrinkage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isLogin()){	
					showPopWindowMeau(v, operateCasePop,caseBeans.get(position),ACTION_SHARE,position);
				}else{
					Intent intent = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		ll_share_action_praise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_PRAISE,tv_share_action_praise_count,position);
			}
		});
		ll_share_action_comment.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_COMMENT,null,position);
			}
		});
		ll_share_action_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isLogin(caseBeans.get(position),ACTION_SHARE,v,position);
			}
		});
	return convertView;
	}
	/**
	 * 跳转到微资讯详情页面
	 */
	protected void jumpToCaseDetail(final CaseBean bean,String action) {
		// CaseBean is passed as an extra, so it must be Serializable or Parcelable; the action
		// string marks which control opened the detail, a content tap or the comment button.
		Intent intent = new Intent(mContext, CaseDetailActivity.class);
		intent.setAction(action);
		intent.putExtra("case", bean);
		mContext.startActivity(intent);
	}
	
	/**
	 * 弹出操作菜单或分享菜单
	 * caseType 0为文章，1为文章的分享或点赞，2为医生名片，3为医院名片
	 */
	private void showPopWindowMeau(View v,PopupWindow popupWindow,CaseBean cases,int caseType,int position){
		// Dims the activity window to 0.3 alpha; the dismiss listener or dissPopWindow sets it
		// back to 1.
		lp.alpha=0.3f;
		((Activity)mContext).getWindow().setAttributes(lp);
		if(caseBean!=null){caseBean=null;}
		// Records the target bean for every menu action and for the share dialog.
		caseBean=cases;
		// Dispatch is on the tapped view's id: the four menu icons open the operate menu and the
		// share bar opens the share menu. v must carry one of these ids, since no popup is built
		// otherwise.
		switch (v.getId()) {
		case R.id.iv_shrinkage:
		case R.id.iv_cancel_collect_hos:
		case R.id.iv_cancel_collect_doc:
		case R.id.iv_share_shrinkage:
			// Built once. The new window is stored in operateCasePop and its content in
			// operateCaseView, so later opens reuse them and the lookups below find the same
			// views. Visibilities set on one open carry over to the next unless a later branch
			// resets them.
			if(popupWindow==null){
				operateCaseView = mInflater.inflate(R.layout.operate_case_meau_popwindow_layout, null);
				popupWindow = new PopupWindow(operateCaseView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
				this.operateCasePop=popupWindow;
			}
			Button cancleOperate=(Button)operateCaseView.findViewById(R.id.operate_meau_pop_cancle_btn);
			LinearLayout isSelfLayout=(LinearLayout)operateCaseView.findViewById(R.id.operate_meau_is_self_layout);
			TextView collectView=(TextView)operateCaseView.findViewById(R.id.operate_meau_collect_layout);
            LinearLayout msgTagNoNull=(LinearLayout)operateCaseView.findViewById(R.id.operate_meau_shield_user_tag_case_layout);
			LinearLayout msgTagNull=(LinearLayout)operateCaseView.findViewById(R.id.operate_meau_shield_user_case_layout);
            TextView docNameTagNoNull=(TextView)operateCaseView.findViewById(R.id.operate_meau_doc_tag_nonull_name_text);
            TextView docNameNull=(TextView)operateCaseView.findViewById(R.id.operate_meau_doc_tag_null_name_text);
            TextView deleteCase=(TextView)operateCaseView.findViewById(R.id.operate_meau_delete_case_layout);
            TextView shieldView=(TextView)operateCaseView.findViewById(R.id.operate_meau_shield_user_layout);
            // The shield label reads as institution for a hospital writer and as person for a
            // doctor writer.
            if(caseBean.getCaseWriterHos()!=null){shieldView.setText("屏蔽此机构");}
            else if(caseBean.getCaseWriterDoc()!=null){shieldView.setText("屏蔽此人");}
            // The collected flag picks between the collect and cancel-collect labels.
            if(caseBean.getcIsCollect()==0){collectView.setText("收藏");}else{collectView.setText("取消收藏");}
            
            // Shield type "1" sends the message tag text; getUid picks the sharer before the
            // writer.
            msgTagNoNull.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						shieldCase(getUserToken(), "1", caseBean.getcMessageTag().getMsgInfo(),caseBean.getFid(),getUid(caseBean));	
					}
				}
			});
            // Shield types "2" and "3" (below) send an empty tag name.
            msgTagNull.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						shieldCase(getUserToken(), "2","",caseBean.getFid(),getUid(caseBean));	
					}
				}
			});
    			// caseType 0 and 1 collect the post itself (its id, entity type "1"); 2 collects
    			// the detail doctor and 3 the detail hospital, using their ids and types "2" and
    			// "3". Cancel sends cases.getId() with the matching type. The collected flag
    			// decides which call runs.
    			collectView.setOnClickListener(new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					AppLog.e("cases.getEntityType()    "+cases.getEntityType());
    					AppLog.e("caseType    "+caseType);
    					
    						switch (caseType) {
    						case 0:
    						case 1:
    							if(caseBean.getcIsCollect()==0){
    								collectCase(getUserToken(),cases.getId(),"1",cases.getFid(),position);	
    							}else{
    								cancleCollect(getUserToken(), cases.getId(), "1", position);
    							}
    							break;
    						case 2:
    							if(caseBean.getcIsCollect()==0){
    								collectCase(getUserToken(),cases.getcShareDocDetail().getId(),"2",cases.getFid(),position);	
    							}else{
    								cancleCollect(getUserToken(), cases.getId(), "2", position);
    							}
    							break;
    						case 3:
    							if(caseBean.getcIsCollect()==0){
    								collectCase(getUserToken(),cases.getcShareHosDetail().getId(),"3",cases.getFid(),position);	
    							}else{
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
					if(isLogin()){
						shieldCase(getUserToken(), "3","",caseBean.getFid(),getUid(caseBean));	
					}
				}
			});
            // Delete targets caseBean's feed id; its visibility is the only check, and it is shown
            // only for the owner's posts or in my-collect mode.
            deleteCase.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteCase(getUserToken(), caseBean.getFid());
				}
			});
            // Cancel is handled by the adapter's own onClick, which closes the operate menu.
            cancleOperate.setOnClickListener(this);		
			// caseType decides which entries show. For 0 in the main feed, the writer's id is
			// compared with the logged-in doctor, or with the hospital when no doctor bean is
			// held. A match shows only delete. Otherwise the shield layout shows with the writer's
			// name, and the tag row only when the message tag text is non-empty. When logged out,
			// the shield layout shows as it does for other users.
			switch (caseType) {
			case 0:
				if(MAIN_SHARE_LIST_ACTION.equals(action)){
					if(cases.getCaseWriterDoc()!=null){
						if(isLogin()){
							if(getDoctorBean()!=null){
								if(cases.getCaseWriterDoc().getId().equals(getDoctorBean().getId())){
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								}else{
									deleteCase.setVisibility(View.GONE);
									isSelfLayout.setVisibility(View.VISIBLE);
									if(cases.getcMessageTag()!=null){
										if(TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())){
											msgTagNoNull.setVisibility(View.GONE);
										}else{
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(new StringBuilder().append(cases.getCaseWriterDoc().getDocName()).append(" ").append(cases.getcMessageTag().getMsgInfo()).toString());
										}
									}else{
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(cases.getCaseWriterDoc().getDocName());	
								}
							}else{
								if(cases.getCaseWriterDoc().getId().equals(getHospitalBean().getId())){
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								}else{
									deleteCase.setVisibility(View.GONE);
									isSelfLayout.setVisibility(View.VISIBLE);
									if(cases.getcMessageTag()!=null){
										if(TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())){
											msgTagNoNull.setVisibility(View.GONE);
										}else{
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(new StringBuilder().append(cases.getCaseWriterDoc().getDocName()).append(" ").append(cases.getcMessageTag().getMsgInfo()).toString());
										}
									}else{
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(cases.getCaseWriterDoc().getDocName());	
								}
							}						
						}else{
							deleteCase.setVisibility(View.GONE);
							isSelfLayout.setVisibility(View.VISIBLE);
							if(cases.getcMessageTag()!=null){
								if(TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())){
									msgTagNoNull.setVisibility(View.GONE);
								}else{
									msgTagNoNull.setVisibility(View.VISIBLE);
									docNameTagNoNull.setText(new StringBuilder().append(cases.getCaseWriterDoc().getDocName()).append(" ").append(cases.getcMessageTag().getMsgInfo()).toString());
								}
							}else{
								msgTagNoNull.setVisibility(View.GONE);
							}
							docNameNull.setText(cases.getCaseWriterDoc().getDocName());	
						}
											
									
					}else if(cases.getCaseWriterHos()!=null){
						if(isLogin()){
							if(getDoctorBean()!=null){
								if(cases.getCaseWriterHos().getId().equals(getDoctorBean().getId())){
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								}else{
									isSelfLayout.setVisibility(View.VISIBLE);
									deleteCase.setVisibility(View.GONE);
									if(cases.getcMessageTag()!=null){
										if(TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())){
											msgTagNoNull.setVisibility(View.GONE);
										}else{
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(new StringBuilder().append(cases.getCaseWriterHos().getHosName()).append(" ").append(cases.getcMessageTag().getMsgInfo()).toString());
										}
									}else{
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(cases.getCaseWriterHos().getHosName());
								}
							}else if(getHospitalBean()!=null){
								if(cases.getCaseWriterHos().getId().equals(getHospitalBean().getId())){
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								}else{
									isSelfLayout.setVisibility(View.VISIBLE);
									deleteCase.setVisibility(View.GONE);
									if(cases.getcMessageTag()!=null){
										if(TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())){
											msgTagNoNull.setVisibility(View.GONE);
										}else{
											msgTagNoNull.setVisibility(View.VISIBLE);
											docNameTagNoNull.setText(new StringBuilder().append(cases.getCaseWriterHos().getHosName()).append(" ").append(cases.getcMessageTag().getMsgInfo()).toString());
										}
									}else{
										msgTagNoNull.setVisibility(View.GONE);
									}
									docNameNull.setText(cases.getCaseWriterHos().getHosName());
								}
							}
						}else{
							isSelfLayout.setVisibility(View.VISIBLE);
							deleteCase.setVisibility(View.GONE);
							if(cases.getcMessageTag()!=null){
								if(TextUtils.isEmpty(cases.getcMessageTag().getMsgInfo())){
									msgTagNoNull.setVisibility(View.GONE);
								}else{
									msgTagNoNull.setVisibility(View.VISIBLE);
									docNameTagNoNull.setText(new StringBuilder().append(cases.getCaseWriterHos().getHosName()).append(" ").append(cases.getcMessageTag().getMsgInfo()).toString());
								}
							}else{
								msgTagNoNull.setVisibility(View.GONE);
							}
							docNameNull.setText(cases.getCaseWriterHos().getHosName());
						}			
					}
				}else if(MY_COLLECT_LIST_ACTION.equals(action)){
					collectView.setVisibility(View.GONE);
					msgTagNoNull.setVisibility(View.GONE);
					msgTagNull.setVisibility(View.GONE);
					shieldView.setVisibility(View.GONE);
					deleteCase.setVisibility(View.VISIBLE);	
					}
				break;
			// Types 1 to 3 apply the same owner check to the sharer instead of the writer and
			// never show the tag row; outside the main feed only collect shows.
			case 1:
			case 2:
			case 3:
				if(MAIN_SHARE_LIST_ACTION.equals(action)){
					if(cases.getCaseShareDoc()!=null){
						if(isLogin()){
							if(getDoctorBean()!=null){
								if(cases.getCaseShareDoc().getId().equals(getDoctorBean().getId())){
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								}else{
									isSelfLayout.setVisibility(View.VISIBLE);
									deleteCase.setVisibility(View.GONE);
									msgTagNoNull.setVisibility(View.GONE);
									docNameNull.setText(cases.getCaseShareDoc().getDocName());
								}
							}else{
								if(cases.getCaseShareDoc().getId().equals(getHospitalBean().getId())){
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								}else{
									isSelfLayout.setVisibility(View.VISIBLE);
									deleteCase.setVisibility(View.GONE);
									msgTagNoNull.setVisibility(View.GONE);
									docNameNull.setText(cases.getCaseShareDoc().getDocName());
								}
							}
						}else{
							isSelfLayout.setVisibility(View.VISIBLE);
							deleteCase.setVisibility(View.GONE);
							msgTagNoNull.setVisibility(View.GONE);
							docNameNull.setText(cases.getCaseShareDoc().getDocName());
						}		

					}else if(cases.getCaseShareHos()!=null){
						if(isLogin()){
							if(getHospitalBean()!=null){
								if(cases.getCaseShareHos().getId().equals(getHospitalBean().getId())){
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								}else{
									isSelfLayout.setVisibility(View.VISIBLE);
									msgTagNoNull.setVisibility(View.GONE);
									deleteCase.setVisibility(View.GONE);
									docNameNull.setText(cases.getCaseShareHos().getHosName());
								}
							}else{
								if(cases.getCaseShareHos().getId().equals(getDoctorBean().getId())){
									isSelfLayout.setVisibility(View.GONE);
									deleteCase.setVisibility(View.VISIBLE);
								}else{
									isSelfLayout.setVisibility(View.VISIBLE);
									deleteCase.setVisibility(View.GONE);
									msgTagNoNull.setVisibility(View.GONE);
									docNameNull.setText(cases.getCaseShareHos().getHosName());
								}
							}
						}else{
							isSelfLayout.setVisibility(View.VISIBLE);
							msgTagNoNull.setVisibility(View.GONE);
							docNameNull.setText(cases.getCaseShareHos().getHosName());
						}
					}

					}else{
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
			
		// The share menu is also built once and cached in shareMeauView and shareMeauPop; its
		// buttons all route to this adapter's onClick.
		case R.id.ll_share_action_share:
			if(popupWindow==null){
				shareMeauView = mInflater.inflate(R.layout.share_meau_popwindow_layout, null);
				popupWindow = new PopupWindow(shareMeauView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
				this.shareMeauPop=popupWindow;
			}
			LinearLayout now_share=(LinearLayout)shareMeauView.findViewById(R.id.share_meau_pop_now_share_layout);
			LinearLayout wenxin_share=(LinearLayout)shareMeauView.findViewById(R.id.share_meau_pop_weixin_share_layout);
			LinearLayout friends_share=(LinearLayout)shareMeauView.findViewById(R.id.share_meau_pop_friends_share_layout);
			LinearLayout sina_share=(LinearLayout)shareMeauView.findViewById(R.id.share_meau_pop_weibo_share_layout);
			Button cancleShare=(Button)shareMeauView.findViewById(R.id.share_meau_pop_cancle_btn);
			now_share.setOnClickListener(this);
			wenxin_share.setOnClickListener(this);
			friends_share.setOnClickListener(this);
			sina_share.setOnClickListener(this);
			cancleShare.setOnClickListener(this);
			break;
		default:
			break;
		}
		// A new dismiss listener restores full alpha however the popup closes; focus plus a
		// background drawable lets outside taps and the back key close it.
		popupWindow.setOnDismissListener(new poponDismissListener());
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.view_animation);
		// Anchored at the bottom of the activity's decor view, so it slides in over the whole
		// screen whichever row opened it.
		popupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}
	/**
	 * Restores alpha only when the popup was showing, so a second call does nothing.
	 */
	private void dissPopWindow(PopupWindow pop){
		if(pop!=null&&pop.isShowing()){
			pop.dismiss();
			lp.alpha=1f;
			((Activity)mContext).getWindow().setAttributes(lp);}
	}
	/**
	 * Covers dismissals by outside tap or back key, which do not go through dissPopWindow.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{
		@Override
		public void onDismiss() {
			lp.alpha=1f;
			((Activity)mContext).getWindow().setAttributes(lp);
		}
	}
	
	/**
	 * 删除帖子功能
	 */
	private void deleteCase(final String token,final String feed_id) {
		// Result "0" posts DELETE_CASE_SUEESE, whose handler removes caseBean; "1010" forces a
		// re-login; anything else shows the server message.
		getNetworkClient().requestPHP(new DeleteCaseRequest("api.service.example",
				"mobile/v3.0/doctor/delfeed", token,feed_id),
					new RequestCallBack() {
			
			@Override
			public void success(BaseResponse baseResponse) {
				DeleteCaseResponse ccr = (DeleteCaseResponse) baseResponse;
				String code = ccr.responseStatusData.resultId;
				if ("0".equals(code)) {
					handler.sendEmptyMessage(DELETE_CASE_SUEESE);
				}else if(ccr.responseStatusData.resultId.equals("1010")){
					handler.sendEmptyMessage(12);
				} else {
					AppLog.w(ccr.responseStatusData.resultId
							+ ccr.responseStatusData.resultMsg);
					Message msg = Message.obtain();
					msg.what = 9;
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
	 * 收藏
	 */
	private void collectCase(final String token, final String entity_id,
			final String entity_type,final String operationFeedId,final int position) {
		getNetworkClient().requestPHP(new CollectCaseRequest("api.service.example",
				"mobile/v3.0/doctor/collection", token, entity_id, entity_type,operationFeedId),
					new RequestCallBack() {
			
			@Override
			public void success(BaseResponse baseResponse) {
				CollectCaseResponse ccr = (CollectCaseResponse) baseResponse;
				String code = ccr.responseStatusData.resultId;
				if ("0".equals(code)) {
					// position travels in a bundle so the handler flags the same row that opened
					// the menu.
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					message.setData(bundle);
					message.what=COLLECT_CASE_SUEESS;
					handler.sendMessage(message);
					
				}else if(ccr.responseStatusData.resultId.equals("1010")){
					handler.sendEmptyMessage(12);
				} else {
					AppLog.w(ccr.responseStatusData.resultId
							+ ccr.responseStatusData.resultMsg);
					Message msg = Message.obtain();
					msg.what = 9;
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
	 * Follows the collectCase pattern without a feed id; success posts CANCLE_COLLECT_SUEESE with
	 * the row position.
	 */
	private void cancleCollect(final String token, final String entity_id,
			final String entity_type,final int position) {
		getNetworkClient().requestPHP(new CancleCollectCaseRequest("api.service.example",
				"mobile/v3.0/doctor/cancelcollect", token, entity_id,
				entity_type), new RequestCallBack() {

			@Override
			public void success(BaseResponse baseResponse) {
				CancleCollectCaseResponse ccr = (CancleCollectCaseResponse) baseResponse;
				String code = ccr.responseStatusData.resultId;
				if ("0".equals(code)) {
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("position", position);
					message.setData(bundle);
					message.what=CANCLE_COLLECT_SUEESE;
					handler.sendMessage(message);
				} else if(ccr.responseStatusData.resultId.equals("1010")){
					handler.sendEmptyMessage(12);
				}else {
					AppLog.w(ccr.responseStatusData.resultId
							+ ccr.responseStatusData.resultMsg);
					Message msg = Message.obtain();
					msg.what = 9;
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
	@Override
	public int getItemViewType(int position) {
		// Types come from the bean and must lie from 0 to 4 to fit getViewTypeCount; a null or
		// empty list reports 0.
		return caseBeans == null || caseBeans.size() <= 0 ? 0 : caseBeans.get(position).getType();
	} 
	@Override
	public int getViewTypeCount() {
		// One view type each for article, shared article, doctor card, hospital card and rank
		// rows.
		return 5;
	}
	/**
	 * 医生部分技能实现
	 * @param layout
	 * @param adeptTags
	 */
	private void addDocAdeptTagView(LinearLayout layout,List<AdeptTag> adeptTags){
		// Rebuilds the label row on each bind; removeAllViews drops labels left from a recycled
		// row. A budget of 18 characters is spent across labels: a label that uses up the rest is
		// cut to the remaining length plus "...", and the loop stops once nothing is left.
		layout.setEnabled(false);
		layout.removeAllViews();
		int number = 18;
		for (int i = 0; i < adeptTags.size(); i++) {
			if(number<=0){
				break;
			}
			TextView tv = new TextView(mContext);  
			LinearLayout.LayoutParams  vlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(vlp);
			// The first label gets no left margin and every later one gets 5dp.
			if(i!=0){
				vlp.setMargins(DensityUtils.dp2px(mContext, 5), 0, 0, 0);
			}			
			// Example with labels of 8, 10 and 3 characters. The first fits and leaves 10. The
			// second leaves 0, so it shows its first 10 characters plus "..." and is capped at 10
			// ems. The budget is then 0 and the third label is skipped.
			if(number-adeptTags.get(i).getAdeptInfo().length()<=0){
				tv.setMaxEms(number);
				tv.setSingleLine(true);
				tv.setEllipsize(TruncateAt.END);
				tv.setText(adeptTags.get(i).getAdeptInfo().substring(0, number)+"...");
			}else{
				tv.setText(adeptTags.get(i).getAdeptInfo());
			}
			number=number-adeptTags.get(i).getAdeptInfo().length();
			tv.setTextColor(mContext.getResources().getColor(R.color.my_doc_info_tabs_text_color));
			tv.setTextSize(12.48f);
			layout.addView(tv);
		} 	
	}
	/**
	 * Handles the fixed popup buttons registered with this adapter. The share targets use
	 * caseBean. The in-app share closes the share menu and opens the text dialog, while the three
	 * platform shares leave the menu open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operate_meau_pop_cancle_btn:
			if(operateCasePop!=null){dissPopWindow(operateCasePop);};
			break;
		case R.id.share_meau_pop_now_share_layout:
			showShareDialog();
			if (shareMeauPop != null){dissPopWindow(shareMeauPop);};
			break;
		case R.id.share_meau_pop_weixin_share_layout:
			// WEIXIN and WEIXIN_CIRCLE go through the same helper with different SHARE_MEDIA
			// values; SINA uses its own helper.
			weixinShare(mContext, SHARE_MEDIA.WEIXIN,caseBean);
			break;
		case R.id.share_meau_pop_friends_share_layout:
			weixinShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, caseBean);
			break;
		case R.id.share_meau_pop_weibo_share_layout:
			sinaShare(mContext, SHARE_MEDIA.SINA ,caseBean);
			break;
		case R.id.share_meau_pop_cancle_btn:
			if(shareMeauPop!=null){dissPopWindow(shareMeauPop);}	
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Dialog with a text field. Confirm sends share with the typed text for caseBean and closes
	 * both the dialog and the share menu; cancel only closes them.
	 */
	private void showShareDialog(){
		AlertDialog dialog=new AlertDialog.Builder(mContext).create();	
		View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
		dialog.setView(textEntryView,0,0,0,0);
		dialog.show();
		
		Button sureButton=(Button)textEntryView.findViewById(R.id.share_case_dialog_sure_btn);
		Button cancleButton=(Button)textEntryView.findViewById(R.id.share_case_dialog_cancle_btn);
		final EditText text = (EditText)textEntryView.findViewById(R.id.et_share);
		sureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(getUserToken(), caseBean.getFid(), caseBean.getId(), caseBean.getEntityType(), locationBean==null?"":locationBean.getLongitude(), locationBean==null?"":locationBean.getLatitude(), address,text.getText().toString());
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
	 * Returns the share menu if it was ever built, else the operate menu, else null.
	 */
	public PopupWindow getPopupWindow(){
		return shareMeauPop!=null?shareMeauPop:(operateCasePop!=null?operateCasePop:null);
	}
	/**
	 * Fetches the client from NetworkClient.getInstance on every call and keeps it in
	 * networkClient.
	 */
	public NetworkClient getNetworkClient(){
		networkClient=NetworkClient.getInstance(mContext);
		return networkClient;
	}
	/**
	 * type and tag_name choose what is shielded. Success posts SHIELD_CASE_SUCCESS; other codes
	 * show resultId followed by resultMsg.
	 */
	private void shieldCase(final String token,String type,String tag_name,final String feed_id,String shield_uid) {
		getNetworkClient().requestPHP(new ShieldCaseProtocol("api.service.example",
				"mobile/v3.0/doctor/shieldfeed", token, type, tag_name, feed_id,shield_uid), new RequestCallBack() {
			@Override
			public void success(BaseResponse baseResponse) {
				ShieldCaseResponse shieldRes = (ShieldCaseResponse) baseResponse;
				if ("0".equals(shieldRes.getResponseStatusData().resultId)) {
					handler.sendEmptyMessage(SHIELD_CASE_SUCCESS);
				}else if(shieldRes.getResponseStatusData().resultId.equals("1010")){
					handler.sendEmptyMessage(12);
				}else {
					Message msg = Message.obtain();
					msg.what =9;
					msg.obj = shieldRes.getResponseStatusData().resultId + shieldRes.getResponseStatusData().resultMsg;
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
	 * Reads the caseBean field, not its argument, and returns the first non-null of sharing
	 * doctor, sharing hospital, writing doctor and writing hospital; one of them must be set.
	 */
	private String getUid(CaseBean bean){
		return caseBean.getCaseShareDoc()==null?(caseBean.getCaseShareHos()==null
		           ?(caseBean.getCaseWriterDoc()==null
		           ?caseBean.getCaseWriterHos().getId()
		        		  :caseBean.getCaseWriterDoc().getId())
		           :caseBean.getCaseShareHos().getId()):caseBean.getCaseShareDoc().getId(); 
	}
	/**
	 * type 2 selects the doctor placeholder and any other value the hospital one. An empty URL
	 * sets the placeholder only. A tag equal to the URL means this view already shows or is
	 * loading that image, so nothing is redone; otherwise placeholder, asynchronous load and tag
	 * update follow in that order.
	 */
	private void setBitMapToImageView(ImageView imageView,String imageUrl,int type){
		if(TextUtils.isEmpty(imageUrl)){
			if(type==2){
				imageView.setImageResource(R.drawable.doctor_base_head_photo);
			}else{
				imageView.setImageResource(R.drawable.hospital_base_head_photo);
			}
			return;
		}
		if(imageUrl.equals((String)imageView.getTag())){
			return;
		}
		if(type==2){
			imageView.setImageResource(R.drawable.doctor_base_head_photo);
		}else{
			imageView.setImageResource(R.drawable.hospital_base_head_photo);
		}
		// ImageViewAware with false does not wait for the view's measured size before loading.
		ImageAware imageAware = new ImageViewAware(imageView,false);
		imageLoader.displayImage(imageUrl, imageAware,
				ImageUtil.getImageLoaderOptions());
		imageView.setTag(imageUrl);
	}
	/**
	 * Only completion matters: CENTER_CROP replaces the CENTER scale used for the placeholder,
	 * while failure and cancellation keep the placeholder centred.
	 */
	class MyImageLoadingListener implements ImageLoadingListener{
		ImageView view;
		public MyImageLoadingListener(ImageView view) {
			this.view=view;
		}
		@Override
		public void onLoadingCancelled(String arg0, View arg1) {}
		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			view.setScaleType(ScaleType.CENTER_CROP);
		}
		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}
		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}
	}
	/**
	 * Resets an audio icon to play; the playback-finished callback registered in
	 * initArticleActionView calls it.
	 */
	public void stopAudio(ImageView iv){
		iv.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
	}
	/**
	 * Maps the view type to its row layout; a type outside 0 to 4 returns 0.
	 */
	@Override
	public int itemLayoutRes(int index) {
		int swippeLayoutId = 0;
		switch (getItemViewType(index)) {
			case 0:
				swippeLayoutId = R.layout.share_item_style_article;
				break;
			case 1:
				swippeLayoutId=R.layout.test;
				break;
			case 2:
				swippeLayoutId = R.layout.share_item_style_action_doc;
				break;
			case 3:
				swippeLayoutId = R.layout.share_item_style_action_hospital;
				break;
			case 4:
				swippeLayoutId = R.layout.share_item_style_rank;
				break;
		}
		return swippeLayoutId;
	}
	/**
	 * Dispatches to the init method for the row type. convertView must already hold the layout
	 * from itemLayoutRes, since the init methods only look up views in it through holder; the same
	 * view is returned.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		switch (getItemViewType(position))
		{
		case 0:
			initArticleView(position, convertView, holder);
			break;
		case 1:
			initArticleActionView(position, convertView, holder);
			break;
		case 2:
			initDocActionView(position,convertView, holder);
			break;
		case 3:
			initHospitalActionView(position, convertView, holder);
			break;
		case 4:
			initRankView(position, convertView, holder);
			break;
		}
		return convertView;
	}

	/**
	 * Shares caseBean through UMShareUtils, bound to the context cast to Activity.
	 */
	private void weixinShare(Context context, SHARE_MEDIA platform, CaseBean caseBean) {
		UMShareUtils.getInstance((Activity) context).WXShare(platform, caseBean);
	}

	private void sinaShare(Context context, SHARE_MEDIA platform, CaseBean caseBean) {
		UMShareUtils.getInstance((Activity) context).SinaShare(platform, caseBean);
	}
}
