/*
 * Backs a RecyclerView feed of CaseBean items and carries out the actions taken on them. Each
 * item's entity type and feed type pick a view type, and the view type selects one of the render
 * classes. The renders call back into the public methods here for likes, shares, comments, images,
 * media playback and page jumps. Share and operate actions open bottom popup menus over a dimmed
 * window, and each menu choice sends a request through the shared NetworkClient. Request callbacks
 * post codes to handler, which edits caseBeans, closes menus, shows toasts and rebinds on the
 * thread that built the adapter.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.AboutActivity;
import com.zenmetro.doctor.c1x.activity.CaseDetailActivity;
import com.zenmetro.doctor.c1x.activity.DocInfoActivity;
import com.zenmetro.doctor.c1x.activity.FullScreenActivity;
import com.zenmetro.doctor.c1x.activity.HosInfoActivity;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseAdapter;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.CaseBean;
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
import com.zenmetro.doctor.c1x.recycleradapter.render.ShareADRender;
import com.zenmetro.doctor.c1x.recycleradapter.render.ShareContactRender;
import com.zenmetro.doctor.c1x.recycleradapter.render.SharePraiseDoctorRender;
import com.zenmetro.doctor.c1x.recycleradapter.render.SharePraiseHospitalRender;
import com.zenmetro.doctor.c1x.recycleradapter.render.SharePraiseRawRender;
import com.zenmetro.doctor.c1x.recycleradapter.render.ShareRankRender;
import com.zenmetro.doctor.c1x.recycleradapter.render.ShareRawpasteRender;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.DensityUtils;
import com.zenmetro.doctor.c1x.wxapi.UMShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Header and footer views go to BaseAdapter. The positions given to the ...ExcludeExtraView
 * methods index caseBeans directly, so they are counted without those extra views.
 */
public class ShareListRecyclerAdapter extends BaseAdapter {

    /**
     * Action codes for pscCase. ACTION_SHARE is also the handler message posted after a successful
     * share, and ACTION_PRAISE is posted after a successful praise.
     */
    public static final int ACTION_SHARE = 1;
    public static final int ACTION_PRAISE = 2;
    public static final int ACTION_COMMENT = 3;

    /**
     * Handler message codes posted by the request callbacks. Together with the literal codes 9
     * (show msg.obj as a toast) and 12 (forced re-login), they are the values handleMessage
     * switches on.
     */
    private static final int COLLECT_CASE_SUEESS = 5;
    private static final int DOC_INFO = 4;
    private static final int HOS_INFO = 6;
    private static final int CANCLE_COLLECT_SUEESE = 7;
    private static final int DELETE_CASE_SUEESE = 8;
    protected static final int SHIELD_CASE_SUCCESS = 10;
    protected static final int SHIELD_CASE_ERROR = 11;

    /**
     * Must be an Activity: the constructor, the popups, the share utilities and the re-login path
     * all cast it.
     */
    private Context mContext;
    /**
     * Held by reference and not copied. Removals and clear() here change the caller's list, and
     * the caller's own changes appear here after notifyDataSetChanged.
     */
    private List<CaseBean> caseBeans;
    private LayoutInflater mInflater;
    /**
     * Audio service shared by playVideo and startOrStopAudio. playVideo needs it non-null, while
     * startOrStopAudio skips all work when it is null.
     */
    public IPlayAudioService service;
    /**
     * May be null; share and praise then send empty strings for longitude and latitude.
     */
    private LocationBean locationBean;
    /**
     * Menus built lazily in showPopWindowMeau and then reused, with shareMeauView and
     * operateCaseView as their content views.
     */
    private PopupWindow shareMeauPop,operateCasePop;
    private View shareMeauView,operateCaseView;
    /**
     * Switches list-specific behaviour. "main_share_list_action" enables the shield and delete
     * options in the operate menu. "my_collect_list_action" limits the menu to collect and removes
     * an item from the list once its collect is cancelled.
     */
    private String listAction;
    private WindowManager wm ;
    /**
     * The Activity window's own attributes object. Its alpha is set to 0.3 while a menu shows and
     * back to 1 when it closes, and each change is written back with setAttributes.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Read once from the default display at construction; later rotation or resizing does not
     * update it.
     */
    private int windowWidth;
    private ShareResponse sResponse;
    /**
     * The bean the most recent menu was opened for. The platform share listeners and the
     * DELETE_CASE_SUEESE case read it, so it has to stay the same bean between the tap and the
     * server reply.
     */
    private CaseBean caseBean;
    /**
     * Callback used by pscCase when no user token is present; it is set through loginSuccess.
     */
    public ILoginSuccess login;

    /**
     * Holds the last praise reply, stored by the praise callback.
     */
    protected PraiseResponse response;
    private boolean proccessPraise = false;

    /**
     * Refilled from NetworkClient.getInstance on each getNetworkClient() call.
     */
    private NetworkClient networkClient;
    /**
     * Optional outside handler. After a successful share or shield it receives an empty message
     * with what 0, so its owner can refresh.
     */
    private Handler mHandler;


    /**
     * The context must be an Activity and caseBeans must be non-null at this point. The
     * constructor casts the context to reach the window attributes and calls caseBeans.toString()
     * for the log.
     */
    public ShareListRecyclerAdapter(View headerView, View footerView, Context context,
            List<CaseBean> caseBeans, IPlayAudioService service, LocationBean locationBean, String listAction) {
        super(headerView,footerView);
        this.mContext = context;
        this.caseBeans = caseBeans;
        this.locationBean = locationBean;
        this.service = service;
        this.mInflater = LayoutInflater.from(mContext);
        this.listAction = listAction;
        this.wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.windowWidth = wm.getDefaultDisplay().getWidth();
        this.lp = ((Activity)mContext).getWindow().getAttributes();

        AppLog.e("ShareListRecyclerAdapter================" + caseBeans.toString());

    }

    /**
     * Looks up the NetworkClient for mContext on every call and stores it in networkClient; each
     * request method in this class goes through here.
     */
    public NetworkClient getNetworkClient() {
        networkClient = NetworkClient.getInstance(mContext);
        return networkClient;
    }
    /**
     * Stores the outside handler that shareSuccess and the SHIELD_CASE_SUCCESS case notify.
     */
    public void setHandler(Handler handler){
        this.mHandler = handler;
    }

    /**
     * Read by the DOC_INFO and HOS_INFO cases in handleMessage. Whoever sends those codes must set
     * the matching field first, because getDoctor() or getHospitalBean() is called on it directly.
     */
    protected MyFragmentResponseByTa responseByTa;
    protected MyFragmentHosResponse hosResponse;
    //提示用户信息的Handler对象
    protected Handler handler = new Handler(){
        // The Handler is built with its no-argument constructor, so it runs on the Looper of the
        // thread that created the adapter. Network callbacks post here so that list edits,
        // notifyDataSetChanged and toasts happen on that thread. Codes with no case fall through
        // and do nothing.
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
                case ACTION_SHARE:
                    shareSuccess();
                    break;
                case DOC_INFO:
                    // An audit status of 0 only shows a toast saying the doctor is not verified,
                    // and 1 opens DocInfoActivity with the uid from the message bundle; any other
                    // status does nothing.
                    int isAudit = responseByTa.getDoctor().getAudit_status();
                    if(isAudit == 0){
                        Toast.makeText(mContext,"该医生未认证",Toast.LENGTH_SHORT).show();
                    }else if(isAudit == 1){
                        Intent intent = new Intent(mContext, DocInfoActivity.class);
                        intent.putExtra("uid", msg.getData().getString("uid"));
                        mContext.startActivity(intent);
                    }
                    break;
                case COLLECT_CASE_SUEESS:
                    // The position comes from the bundle filled in collectCase. It is the adapter
                    // position captured when the menu opened, so it must still index the same bean
                    // when the reply arrives.
                    int position = msg.getData().getInt("position");
                    caseBeans.get(position).setcIsCollect(1);
                    if(operateCasePop != null){
                        dissPopWindow(operateCasePop);
                    }
                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    break;
                case CANCLE_COLLECT_SUEESE:
                    int positionN = msg.getData().getInt("position");
                    // Outside the collect list only cIsCollect changes, with no rebind here.
                    // Inside it, the bean is removed and the list rebinds.
                    caseBeans.get(positionN).setcIsCollect(0);
                    if(operateCasePop != null){
                        dissPopWindow(operateCasePop);
                    }
                    if("my_collect_list_action".equals(listAction)){
                        // remove(Object) matches by equality, so if equal beans appear twice the
                        // first match is removed.
                        caseBeans.remove(caseBeans.get(positionN));
                        notifyDataSetChanged();
                    }
                    Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    break;
                case DELETE_CASE_SUEESE:
                    if(operateCasePop != null){
                        dissPopWindow(operateCasePop);
                    }
                    // Removes the bean held in the caseBean field, the one the operate menu was
                    // last opened for, by equality rather than by position.
                    caseBeans.remove(caseBean);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "帖子已删除", Toast.LENGTH_SHORT).show();
                    break;
                case HOS_INFO:
                    // Same audit check as DOC_INFO, applied to the hospital bean: 0 shows a toast,
                    // 1 opens HosInfoActivity with the bundled uid.
                    int isAudit_hos = hosResponse.getHospitalBean().getAudit_status();
                    if(isAudit_hos == 0){
                        Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
                    }else if(1 == isAudit_hos){
                        Intent intent = new Intent(mContext, HosInfoActivity.class);
                        intent.putExtra("uid", msg.getData().getString("uid"));
                        mContext.startActivity(intent);
                    }
                    break;
                case SHIELD_CASE_SUCCESS:
                    if (operateCasePop != null)
                        dissPopWindow(operateCasePop);
                    // The list itself is not changed here; mHandler, if set, gets message 0 before
                    // the rebind.
                    if(mHandler !=null){
                        mHandler.sendEmptyMessage(0);
                    }
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "已经屏蔽", Toast.LENGTH_SHORT).show();
                    break;
                case SHIELD_CASE_ERROR:
                    if (operateCasePop != null)
                        dissPopWindow(operateCasePop);
                    // msg.obj must be set, since its toString() becomes the toast text.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 9:// comm error
                    // Shared error path: msg.obj holds either the server's result message or a
                    // fixed fallback text.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 12:
                    //清除UserToken并跳转重新到登陆页面
                    Intent clearTokenIntent = new Intent("clear_token");
                    // Code 12 follows result id 1010 from any request. It broadcasts "clear_token"
                    // so that listeners can drop the stored token, then shows a toast saying the
                    // account signed in elsewhere.
                    mContext.sendBroadcast(clearTokenIntent);
                    Toast.makeText(mContext, "账号在其他地方登陆，请重新登录~~", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setAction("share_fragment_to_this_action");
                    ((Activity)mContext).startActivityForResult(intent,2);
                    break;
            }
        };
    } ;

    private void shareSuccess() {
        // Notifies in three steps: the "share_sueese_action" broadcast, then message 0 to the
        // outside handler, then a rebind of the list.
        Intent intent = new Intent("share_sueese_action");
        mContext.sendBroadcast(intent);

        if(mHandler !=null){
            mHandler.sendEmptyMessage(0);
        }

        notifyDataSetChanged();
    }

    @Override
    public AdapterTypeRender<BaseTypeHolder> getAdapterTypeRenderExcludeExtraView(int viewtype) {
        // Maps each value from getItemViewTypeExcludeExtraView to a new render, and passes this
        // adapter to each render so it can call the action methods. The values produced there (0,
        // 1, 2, 3, 4, 6 and 8) all have a case; any other value returns null.
        AdapterTypeRender<BaseTypeHolder> render = null;
        switch (viewtype) {
            case 0:
                render = new ShareRawpasteRender(mContext,this);//原创
                break;
            case 1:
                render = new SharePraiseRawRender(mContext,this);//赞过的原创
                break;
            case 2:
                render = new SharePraiseDoctorRender(mContext,this);//赞过的医生
                break;
            case 3:
                render = new SharePraiseHospitalRender(mContext,this);//赞过的医院
                break;
            case 4:
                render = new ShareRankRender(mContext,this);//动态排名
                break;
            case 6:
                render = new ShareADRender(mContext,this);//cell_advertisement广告
                break;
            case 8:
                render = new ShareContactRender(mContext,this);//通讯录
                break;
        }
        return render;
    }

    @Override
    public int getItemCountExcludeExtraView() {
        // A null list counts as empty.
        return caseBeans != null ? caseBeans.size() : 0;
    }

    @Override
    public int getItemViewTypeExcludeExtraView(int realItemPosition) {
        // The view type comes from the entity type, refined by the feed type. Entity 1 or 7 with
        // feed type 2 or 3 gives 1, and any other feed type gives 0. Entities 2, 3, 4 and 6 map to
        // themselves, and entity 8 gives 8 only with feed type 8. For example, entity 7 with feed
        // type 3 gives 1, while entity 8 with feed type 1, or an unlisted entity such as 5, falls
        // back to 0.
        int viewtype = 0;
        if (caseBeans != null) {
            switch (caseBeans.get(realItemPosition).getEntityType()) {
                case 1:// 原创
                case 7:// 原创
                    if(caseBeans.get(realItemPosition).getFeed_type() == 2){//赞过的原创
                        viewtype = 1;
                    } else if(caseBeans.get(realItemPosition).getFeed_type() == 3){//赞过的原创
                        viewtype = 1;
                    } else {//原创
                        viewtype = 0;
                    }
                    break;
                case 2://医生
                    viewtype = 2;
                    break;
                case 3://医院
                    viewtype = 3;
                    break;
                case 4://动态排名
                    viewtype = 4;
                    break;
                case 6://广告
                    viewtype = 6;
                    break;
                case 8:// 通讯录
                    if(caseBeans.get(realItemPosition).getFeed_type() == 8){//通讯录
                        viewtype = 8;
                    }
                    break;
            }
        }
        return viewtype;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<CaseBean> getCaseBeans() {
        return caseBeans;
    }

    /**
     * A null argument is ignored and the old list kept. No rebind happens here, so the caller must
     * call notifyDataSetChanged.
     */
    public void setCaseBeans(List<CaseBean> caseBeans) {
        if (caseBeans != null){
            this.caseBeans = caseBeans;
        }
    }

    public String getListAction() {
        return listAction;
    }

    public void setListAction(String listAction) {
        this.listAction = listAction;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    /**
     * Null until the operate menu has been built once. Passing it back into showPopWindowMeau
     * reuses that window and its inflated view.
     */
    public PopupWindow getOperateCasePop() {
        return operateCasePop;
    }

    /**
     * Empties the shared list in place, so the caller's list object is emptied too, then rebinds.
     * A null list is left alone.
     */
    public void clearCaseBeans(){
        if(caseBeans != null){
            caseBeans.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Registers the callback that pscCase calls when no user token is present.
     */
    public void  loginSuccess(ILoginSuccess login){
        this.login = login;
    }

    /**
     * 赞、分享、评论等按钮事件
     * @param bean
     * @param type
     * @param v
     * @param position
     */
    public void pscCase(CaseBean bean, int type, View v, int position,String address) {
        // Acts only when the inherited getUserToken() returns a non-empty token. Otherwise the
        // ILoginSuccess callback, if one is set, is called and nothing else happens.
        AppLog.e("token  ---"+getUserToken());
        if(getUserToken() != null && !"".equals(getUserToken())){
            switch (type) {
                case ACTION_SHARE:
                    // The cached share menu is passed, so it is built on first use and reused
                    // afterwards. caseType -1 matches none of the operate-menu cases.
                    showPopWindowMeau(v, shareMeauPop, bean, -1,position,address);
                    break;
                case ACTION_PRAISE:// v is textview
                    // The request carries the current praised flag as if_like. The TextView is
                    // then flipped at once, without waiting for the reply, and the praise callback
                    // later sets the bean from the server's answer.
                    praise(getUserToken(), bean.getFid(), bean.getId(), bean.getEntityType(),locationBean == null ? "" : locationBean.getLongitude(),locationBean == null ? "" : locationBean.getLatitude(),address,
                            bean.iscIsPraised() ? 1 : 0,bean,position);
                    TextView tv_praise_count = (TextView) v;
                    tv_praise_count.setSelected(!tv_praise_count.isSelected());
                    // The count text must be empty or an integer: empty reads as 0, and
                    // Integer.parseInt throws on anything else.
                    int count = Integer.parseInt(TextUtils.isEmpty(tv_praise_count.getText().toString()) ? "0":tv_praise_count.getText().toString());
                    if (tv_praise_count.isSelected()) {
                        count++;
                    } else {
                        count--;
                    }
                    // Zero or less is shown as empty text. For example, an empty, unselected label
                    // that is tapped becomes selected with "1"; a second tap gives 0, shown as "".
                    tv_praise_count.setText(count<=0?"":""+count);
                    break;
                case ACTION_COMMENT:
                    // Opens the detail page, tagged with the comment action string.
                    jumpToCaseDetail(bean,"share_list_comment_to_this_action");
                    break;
            }
        } else{//跳转到登陆界面
            if(login != null){
                login.getToken();
            }
        }
    }

    /**当点击item中的图片时触发图片浏览
     * @param position 图片的position
     * @param urls     多张图片时传入多个图片的url
     * @param url      单张图片传入单个url
     */
    public void imageBrower(int position, List<String> urls, String url) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // 图片的url
        if(urls != null){
            // A non-null urls list wins and must really be an ArrayList, because it is cast for
            // putStringArrayListExtra; otherwise the single url is sent.
            intent.putStringArrayListExtra("image_urls",(ArrayList<String>) urls);
        } else {
            intent.putExtra("image_url", url);
        }
        // 进来的位置
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * cell item中视频播放
     * @param position
     */
    public void playVideo(int position) {
        // Stops any playing audio first so that audio and video do not play together. A
        // RemoteException from the service is only printed, and playback of the video still
        // follows.
        try {
            if (service.isPlaying()) {
                service.stop();
            }
        } catch (RemoteException e) {
                e.printStackTrace();
        }
        // The check only rejects an empty or null list; position must still be a valid index into
        // it.
        if(caseBeans != null && caseBeans.size() > 0){
            FullScreenActivity.toActivity(mContext, caseBeans.get(position).getcVideoUrl(), caseBeans.get(position).getcVideothumbnail(), null);
        }
    }


    /**统一控制音频的播放和暂停
     * @param url
     * @param position
     */
    public void startOrStopAudio(String url, int position, ImageView rl_single_audio_image) {
        // Three cases. If nothing is playing, this url is opened and started. If this position is
        // already playing, playback stops. If another position is playing, the source switches to
        // this url and starts. The icon shows the stop image while playing and the play image when
        // stopped. For example, tapping item 3 while item 5 plays opens item 3's url and starts
        // it.
        try {
            if (service != null) {
                if (!service.isPlaying()) {// 没有音频播放
                    service.openAudio(url, position);
                    service.start();
                    rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
                } else {
                    if (position == service.getCurrentPlayAudioPosition()) {// 本条音频正在播放，不切换音频源，且停止播放
                        service.stop();
                        rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
                    } else {// 本条音频没有播放，切换到本条音频源，播放音频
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
     * 跳转到医生详情界面
     *
     * @param uid
     */
    public void jumpToDocInfoPage(String uid) {
        // isMyself is inherited; tapping one's own name opens nothing.
        if (!isMyself(uid)) {
            Intent intent = new Intent(mContext, DocInfoActivity.class);
            intent.putExtra("uid", uid);
            mContext.startActivity(intent);
        }
    }

    /**
     * 跳转到医院详情界面
     *
     * @param uid
     */
    public void jumpToHosInfoPage(String uid) {
        if (!isMyself(uid)) {
            Intent intent = new Intent(mContext, HosInfoActivity.class);
            intent.putExtra("uid", uid);
            mContext.startActivity(intent);
        }
    }

    /**跳转到病例详情界面
     * @param bean
     */
    public void jumpToCaseDetail(CaseBean bean,String action) {
        // Entity type 7 never opens CaseDetailActivity. Instead it opens AboutActivity with the ad
        // link, with the token added, and only when that link is non-empty. The bean is passed
        // whole as an intent extra.
        if(bean.getEntityType() != 7){
            Intent intent = new Intent(mContext, CaseDetailActivity.class);
            intent.setAction(action);
            intent.putExtra("case", bean);
            mContext.startActivity(intent);
        }else{
            if(!TextUtils.isEmpty(bean.getAd_link_url())){
                Intent intent = new Intent(mContext, AboutActivity.class);
                // The title shown is the bean's text detail; appendUserToken decides whether the
                // token goes into the link.
                intent.putExtra("url", appendUserToken(bean.getAd_link_url()));
                intent.putExtra("title", bean.getcTextDetail());
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Adds the user token only when the link's host equals the fixed API host, ignoring case;
     * links to any other host come back unchanged. The token is joined with '&', so a link ending
     * in "?id=5" gains "&token=" and the token after it.
     */
    private String appendUserToken(String url) {
        String host = Uri.parse(url).getHost();
        if ("appv3.zenmetro.com".equalsIgnoreCase(host)) {
            return url + "&token=" + getUserToken();
        }
        return url;
    }

    /**为病例简介布局设置图片
     * @param imageView
     * @param image_url
     */
    public void setBitMapToImageView(ImageView imageView, String image_url,int caseFrom) {
        imageView.setImageURI(Uri.parse(image_url));
    }

    /**
     * 添加医生的擅长标签
     * @param rl_label
     * @param adeptTags
     */
    public void addDocAdeptTagView(LinearLayout rl_label,List<AdeptTag> adeptTags) {
        // Fills rl_label with one TextView per tag, within an 18-character budget. Each tag's
        // length is subtracted from the budget. A tag that reaches or exceeds what is left is cut
        // to that remaining length plus "...". The loop ends once the budget is 0 or less.
        rl_label.setEnabled(false);
        rl_label.removeAllViews();
        int maxLength = 18;
        for (int i = 0; i < adeptTags.size(); i++) {
            if(maxLength <= 0){
                break;
            }else{
                // A fresh TextView and LayoutParams are made for each tag, because the old
                // children were removed above.
                TextView tv = new TextView(mContext);
                LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(vlp);
                if(i != 0){
                    // Every tag after the first gets a 5dp left margin. vlp is already attached to
                    // tv, and changing its margins before addView still applies them.
                    vlp.setMargins(DensityUtils.dp2px(mContext, 5.0f),0, 0, 0);
                }
                // Example with tag lengths 6, 8 and 10: the budget goes 18 to 12 to 4. The third
                // tag gives 4 - 10 = -6, so it shows its first 4 characters and "...", and no
                // later tag is added. A tag exactly as long as the budget also takes this branch
                // and shows in full, followed by "...".
                if((maxLength - adeptTags.get(i).getAdeptInfo().length()) <= 0){
                    tv.setMaxEms(maxLength);
                    tv.setSingleLine(true);
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    String subAdeptInfo = adeptTags.get(i).getAdeptInfo().substring(0, maxLength);
                    tv.setText(subAdeptInfo+"...");
                } else{
                    tv.setText(adeptTags.get(i).getAdeptInfo());
                }
                // The budget can go negative here, which ends the loop on the next pass.
                maxLength = maxLength - adeptTags.get(i).getAdeptInfo().length();
                tv.setTextColor(mContext.getResources().getColor(R.color.my_doc_info_tabs_text_color));
                tv.setTextSize(12.48f);
                rl_label.addView(tv);
            }
        }
    }

    /**
     * The view's id picks the menu. ll_share_action_share builds the share menu, and the four
     * shrink or cancel-collect ids build the operate menu. For any other id the passed popupWindow
     * is shown as it is, so it must then be non-null. The window is dimmed first, and the bean is
     * stored in caseBean for the listeners below.
     */
    public  void showPopWindowMeau(View v,PopupWindow popupWindow,CaseBean cb,int caseType,int position,String address) {
        lp.alpha = 0.3f;
        ((Activity)mContext).getWindow().setAttributes(lp);
        if(caseBean != null){
            caseBean = null;
        }
        caseBean = cb;
        switch (v.getId()) {
            case R.id.ll_share_action_share:

                // A null window means first use: the layout is inflated and the window cached in
                // shareMeauPop, whose view is reused later. Listeners are set again on every call,
                // replacing those bound to the previous bean.
                if (popupWindow == null) {
                    shareMeauView = mInflater.inflate(R.layout.share_meau_popwindow_layout, null);
                    popupWindow = new PopupWindow(shareMeauView,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,false);
                    shareMeauPop = popupWindow;
                }
                LinearLayout now_share = (LinearLayout) shareMeauView.findViewById(R.id.share_meau_pop_now_share_layout);
                LinearLayout wenxin_share = (LinearLayout) shareMeauView.findViewById(R.id.share_meau_pop_weixin_share_layout);
                LinearLayout friends_share = (LinearLayout) shareMeauView.findViewById(R.id.share_meau_pop_friends_share_layout);
                LinearLayout sina_share = (LinearLayout) shareMeauView.findViewById(R.id.share_meau_pop_weibo_share_layout);
                Button cancleShare = (Button) shareMeauView.findViewById(R.id.share_meau_pop_cancle_btn);
                now_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the text dialog for an in-app share. This option uses cb, while
                        // the three platform options read the caseBean field, which holds the same
                        // bean until the next menu opens.
                        showShareDialog(cb,address);
                        if (shareMeauPop != null)
                            dissPopWindow(shareMeauPop);
                    }
                });
                wenxin_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // UMShareUtils is fetched with the Activity on each tap and sends the bean
                        // to the chosen SHARE_MEDIA target; no server share request is made here
                        // for these targets.
                        UMShareUtils.getInstance((Activity)mContext).WXShare(SHARE_MEDIA.WEIXIN, caseBean);
                        if (shareMeauPop != null)
                            dissPopWindow(shareMeauPop);
                    }
                });
                friends_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMShareUtils.getInstance((Activity)mContext).WXShare(SHARE_MEDIA.WEIXIN_CIRCLE, caseBean);
                        if (shareMeauPop != null)
                            dissPopWindow(shareMeauPop);
                    }
                });
                sina_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMShareUtils.getInstance((Activity)mContext).SinaShare(SHARE_MEDIA.SINA, caseBean);
                        if (shareMeauPop != null)
                            dissPopWindow(shareMeauPop);
                    }
                });
                cancleShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareMeauPop != null)
                            dissPopWindow(shareMeauPop);
                    }
                });
                break;
            case R.id.iv_shrinkage:
            case R.id.iv_cancel_collect_hos:
            case R.id.iv_cancel_collect_doc:
            case R.id.iv_share_shrinkage:
                // Same lazy build and caching as the share menu, stored in operateCasePop. The
                // view and the visibility states of its rows carry over from one showing to the
                // next.
                if(popupWindow == null){
                    operateCaseView = mInflater.inflate(R.layout.operate_case_meau_popwindow_layout, null);
                    popupWindow = new PopupWindow(operateCaseView,
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT, false);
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

                // A hospital author wins when both are set. When neither is set, the label keeps
                // the text it had before.
                if(cb.getCaseWriterHos() != null){
                    shieldView.setText("屏蔽此机构");
                } else if(cb.getCaseWriterDoc() != null){
                    shieldView.setText("屏蔽此人");
                }
                if(cb.getcIsCollect() == 0){
                    collectView.setText("收藏");
                }else{
                    collectView.setText("取消收藏");
                }

                // Shield type "1" sends the message tag's info, read at tap time, so
                // cb.getcMessageTag() must be non-null whenever this row is visible. Type "2" (the
                // next row) and type "3" (shieldView) send an empty tag. All three require a login
                // and target the uid chosen by getUid.
                msgTagNoNull.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isLogin()){
                            shieldCase(getUserToken(), "1",cb.getcMessageTag().getMsgInfo(),cb.getFid(),getUid(cb));
                        }
                    }

                });
                msgTagNull.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isLogin()){
                            shieldCase(getUserToken(), "2","",cb.getFid(),getUid(cb));
                        }
                    }
                });
                collectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLog.e("cases.getEntityType()    "+cb.getEntityType());
                        AppLog.e("caseType    "+caseType);
                        // Collect targets differ by caseType. Types 0 and 1 send the bean's own id
                        // and entity type. Types 2 and 3 send the shared doctor or hospital detail
                        // id when collecting, but the bean id when cancelling. Type 7 uses the
                        // bean id with type "7". Any other caseType, such as -1 from the share
                        // path, does nothing.
                        switch (caseType) {
                        case 0://原创
                        case 1:
                            if(cb.getcIsCollect() == 0){
                                collectCase(getUserToken(), cb.getId(), cb.getEntityType()+"",cb.getFid(),position);
                            }else{
                                cancleCollect(getUserToken(), cb.getId(), cb.getEntityType()+"",position);
                            }
                            break;
                        case 2://医生
                            if(cb.getcIsCollect() == 0){
                                collectCase(getUserToken(), cb.getcShareDocDetail().getId(), "2",cb.getFid(),position);
                            }else{
                                cancleCollect(getUserToken(), cb.getId(), "2",position);
                            }
                            break;
                        case 3://医院
                            if(cb.getcIsCollect() == 0){
                                collectCase(getUserToken(), cb.getcShareHosDetail().getId(), "3",cb.getFid(),position);
                            }else{
                                cancleCollect(getUserToken(), cb.getId(), "3",position);
                            }
                            break;
                        case 7://广告
                            if(cb.getcIsCollect() == 0){
                                collectCase(getUserToken(), cb.getId(), "7",cb.getFid(),position);
                            }else{
                                cancleCollect(getUserToken(), cb.getId(), "7",position);
                            }
                            break;
                        }
                    }
                });
                shieldView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isLogin()){
                            shieldCase(getUserToken(), "3","",cb.getFid(),getUid(cb));

                        }
                    }
                });
                deleteCase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success the DELETE_CASE_SUEESE case removes the caseBean set when
                        // this menu opened.
                        deleteCase(getUserToken(), cb.getFid());
                    }
                });
                cancleOperate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (operateCasePop != null)
                            dissPopWindow(operateCasePop);
                    }
                });
                // Visibility rules. An item written or shared by the logged-in account shows
                // delete and hides the shield block. Anyone else's item shows the shield block,
                // with the tag option only for caseType 0 when a message tag with non-empty info
                // exists. In non-main lists only collect and the cancel button stay visible. Cases
                // and lists not handled leave the rows as last set.
                switch(caseType){
                case 0://原创
                    if("main_share_list_action".equals(listAction)){
                        if(cb.getCaseWriterDoc() != null){//图文原创医生
                            if(isLogin()){//已经登陆
                                // A logged-in account is expected to have a doctor bean or a
                                // hospital bean; the else branch reads getHospitalBean().getId()
                                // directly.
                                if(getDoctorBean() != null){//当前登陆帐号为医生
                                    if(cb.getCaseWriterDoc().getId().equals(getDoctorBean().getId())){//医生Id相等
                                        isSelfLayout.setVisibility(View.GONE);
                                        deleteCase.setVisibility(View.VISIBLE);
                                    }else{
                                        deleteCase.setVisibility(View.GONE);
                                        isSelfLayout.setVisibility(View.VISIBLE);
                                        if(cb.getcMessageTag() != null){
                                            if(TextUtils.isEmpty(cb.getcMessageTag().getMsgInfo())){
                                                msgTagNoNull.setVisibility(View.GONE);
                                            }else{
                                                msgTagNoNull.setVisibility(View.VISIBLE);
                                                docNameTagNoNull.setText(cb.getCaseWriterDoc().getDocName()+" " + cb.getcMessageTag().getMsgInfo());
                                            }
                                        } else{
                                            msgTagNoNull.setVisibility(View.GONE);
                                        }
                                        docNameNull.setText(cb.getCaseWriterDoc().getDocName());
                                    }
                                }else {
                                    if(cb.getCaseWriterDoc().getId().equals(getHospitalBean().getId())){
                                        isSelfLayout.setVisibility(View.GONE);
                                        deleteCase.setVisibility(View.VISIBLE);
                                    }else{
                                        deleteCase.setVisibility(View.GONE);
                                        isSelfLayout.setVisibility(View.VISIBLE);
                                        if(cb.getcMessageTag() != null){
                                            if(TextUtils.isEmpty(cb.getcMessageTag().getMsgInfo())){
                                                msgTagNoNull.setVisibility(View.GONE);
                                            }else{
                                                msgTagNoNull.setVisibility(View.VISIBLE);
                                                docNameTagNoNull.setText(cb.getCaseWriterDoc().getDocName()+" " + cb.getcMessageTag().getMsgInfo());
                                            }
                                        }else{
                                            msgTagNoNull.setVisibility(View.GONE);
                                        }

                                        docNameNull.setText(cb.getCaseWriterDoc().getDocName());
                                    }
                                }
                            }else{//未登录
                                // Without a login nothing can be the user's own post, so the
                                // shield block always shows.
                                deleteCase.setVisibility(View.GONE);
                                isSelfLayout.setVisibility(View.VISIBLE);
                                if(cb.getcMessageTag() != null){
                                    if(TextUtils.isEmpty(cb.getcMessageTag().getMsgInfo())){
                                        msgTagNoNull.setVisibility(View.GONE);
                                    }else{
                                        msgTagNoNull.setVisibility(View.VISIBLE);
                                        docNameTagNoNull.setText(cb.getCaseWriterDoc().getDocName()+" " + cb.getcMessageTag().getMsgInfo());
                                    }
                                }else{
                                    msgTagNoNull.setVisibility(View.GONE);
                                }
                                docNameNull.setText(cb.getCaseWriterDoc().getDocName());
                            }
                        }else if(cb.getCaseWriterHos() != null){//图文原创医院
                            if(isLogin()){//已经登陆
                                if(getDoctorBean() != null){//当前登陆帐号为医生
                                    if(cb.getCaseWriterHos().getId().equals(getDoctorBean().getId())){//Id相等
                                        isSelfLayout.setVisibility(View.GONE);
                                        deleteCase.setVisibility(View.VISIBLE);
                                    }else{
                                        isSelfLayout.setVisibility(View.VISIBLE);
                                        deleteCase.setVisibility(View.GONE);
                                        if(cb.getcMessageTag() != null){
                                            if(TextUtils.isEmpty(cb.getcMessageTag().getMsgInfo())){
                                                msgTagNoNull.setVisibility(View.GONE);
                                            }else{
                                                msgTagNoNull.setVisibility(View.VISIBLE);
                                                docNameTagNoNull.setText(cb.getCaseWriterHos().getHosName()+" " + cb.getcMessageTag().getMsgInfo());
                                            }
                                        }else{
                                            msgTagNoNull.setVisibility(View.GONE);
                                        }
                                        docNameNull.setText(cb.getCaseWriterHos().getHosName());
                                    }
                                }else if(getHospitalBean() != null){// 当前登陆帐号是医院
                                    if(cb.getCaseWriterHos().getId().equals(getHospitalBean().getId())){//同一帐号Id相等
                                        isSelfLayout.setVisibility(View.GONE);
                                        deleteCase.setVisibility(View.VISIBLE);
                                    }else{
                                        isSelfLayout.setVisibility(View.VISIBLE);
                                        deleteCase.setVisibility(View.GONE);
                                        if(cb.getcMessageTag() != null){
                                            if(TextUtils.isEmpty(cb.getcMessageTag().getMsgInfo())){
                                                msgTagNoNull.setVisibility(View.GONE);
                                            }else{
                                                msgTagNoNull.setVisibility(View.VISIBLE);
                                                docNameTagNoNull.setText(cb.getCaseWriterHos().getHosName()+" " + cb.getcMessageTag().getMsgInfo());
                                            }
                                        }else{
                                            msgTagNoNull.setVisibility(View.GONE);
                                        }
                                        docNameNull.setText(cb.getCaseWriterHos().getHosName());
                                    }
                                }


                            }else{//未登陆
                                isSelfLayout.setVisibility(View.VISIBLE);
                                deleteCase.setVisibility(View.GONE);
                                if(cb.getcMessageTag() != null){
                                    if(TextUtils.isEmpty(cb.getcMessageTag().getMsgInfo())){
                                        msgTagNoNull.setVisibility(View.GONE);
                                    }else{
                                        msgTagNoNull.setVisibility(View.VISIBLE);
                                        docNameTagNoNull.setText(cb.getCaseWriterHos().getHosName()+" " + cb.getcMessageTag().getMsgInfo());
                                    }
                                }  else{
                                    msgTagNoNull.setVisibility(View.GONE);
                                }
                                docNameNull.setText(cb.getCaseWriterHos().getHosName());
                            }
                        }
                    } else if("my_collect_list_action".equals(listAction)){//我的收藏
                        // 不屏蔽，收藏
                        collectView.setVisibility(View.VISIBLE);
                        // The shield rows and delete are hidden, but isSelfLayout's own visibility
                        // is left as it was.
                        msgTagNoNull.setVisibility(View.GONE);
                        msgTagNull.setVisibility(View.GONE);
                        shieldView.setVisibility(View.GONE);
                        deleteCase.setVisibility(View.GONE);
                    }

                    break;
                case 1://原创
                case 2://医生
                case 3://医院
                    if("main_share_list_action".equals(listAction)){// 主页图文列表
                        // For reposts the sharer, not the author, is compared with the account,
                        // and the tag row is always hidden.
                        if(cb.getCaseShareDoc() != null){
                            if(isLogin()){//已经登陆
                                if (getDoctorBean() != null) {//当前登陆帐号为医生
                                    if (cb.getCaseShareDoc().getId().equals(getDoctorBean().getId())) {//转发的医生与当前登陆帐号id相等
                                        isSelfLayout.setVisibility(View.GONE);
                                        deleteCase.setVisibility(View.VISIBLE);
                                    } else {
                                        isSelfLayout.setVisibility(View.VISIBLE);
                                        deleteCase.setVisibility(View.GONE);
                                        msgTagNoNull.setVisibility(View.GONE);
                                        docNameNull.setText(cb.getCaseShareDoc().getDocName());
                                    }
                                }else {//当前登陆帐号为医院
                                    if (cb.getCaseShareDoc().getId().equals(getHospitalBean().getId())) {//转发者与当前登陆帐号id相等
                                        isSelfLayout.setVisibility(View.GONE);
                                        deleteCase.setVisibility(View.VISIBLE);
                                    } else {
                                        isSelfLayout.setVisibility(View.VISIBLE);
                                        deleteCase.setVisibility(View.GONE);
                                        msgTagNoNull.setVisibility(View.GONE);
                                        docNameNull.setText(cb.getCaseShareDoc().getDocName());
                                    }
                                }
                            }else{
                                isSelfLayout.setVisibility(View.VISIBLE);
                                deleteCase.setVisibility(View.GONE);
                                msgTagNoNull.setVisibility(View.GONE);
                                docNameNull.setText(cb.getCaseShareDoc().getDocName());
                            }
                        }else if(cb.getCaseShareHos() != null){
                            if(isLogin()){
                                // The hospital account is tested first here; the else branch reads
                                // getDoctorBean().getId() directly.
                                if (getHospitalBean() != null) {
                                    if (cb.getCaseShareHos().getId().equals(getHospitalBean().getId())) {
                                        isSelfLayout.setVisibility(View.GONE);
                                        deleteCase.setVisibility(View.VISIBLE);
                                    } else {
                                        isSelfLayout.setVisibility(View.VISIBLE);
                                        msgTagNoNull.setVisibility(View.GONE);
                                        deleteCase.setVisibility(View.GONE);
                                        docNameNull.setText(cb.getCaseShareHos().getHosName());
                                    }
                                } else {
                                    if (cb.getCaseShareHos().getId().equals(getDoctorBean().getId())) {
                                        isSelfLayout.setVisibility(View.GONE);
                                        deleteCase.setVisibility(View.VISIBLE);
                                    } else {
                                        isSelfLayout.setVisibility(View.VISIBLE);
                                        deleteCase.setVisibility(View.GONE);
                                        msgTagNoNull.setVisibility(View.GONE);
                                        docNameNull.setText(cb.getCaseShareHos().getHosName());
                                    }
                                }
                            }else{
                                isSelfLayout.setVisibility(View.VISIBLE);
                                msgTagNoNull.setVisibility(View.GONE);
                                deleteCase.setVisibility(View.GONE);
                                docNameNull.setText(cb.getCaseShareHos().getHosName());
                            }
                        }
                    }else{
                        // 不屏蔽，收藏
                        collectView.setVisibility(View.VISIBLE);
                        // Any list other than the main one gets the collect-only menu for these
                        // types. For caseType 0, by contrast, rows change only in the collect
                        // list.
                        msgTagNoNull.setVisibility(View.GONE);
                        msgTagNull.setVisibility(View.GONE);
                        shieldView.setVisibility(View.GONE);
                        deleteCase.setVisibility(View.GONE);

                    }
                    break;
                }
                break;
        }
        // A new dismiss listener restores full alpha however the window closes, including outside
        // taps and the back key.
        popupWindow.setOnDismissListener(new poponDismissListener());
        // 点击除弹出窗口区域，弹出窗口消失
        popupWindow.setFocusable(true);
        // 返回键后弹出窗口消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The animation style applies from the next show, which follows immediately.
        popupWindow.setAnimationStyle(R.style.view_animation);
        // 设置popupWindow的显示位置
        popupWindow.showAtLocation(((Activity)mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0 , 0);
        // update() applies the focus and background settings to the window that is now showing.
        popupWindow.update();
    }

    /**
     * Dismisses only a window that is showing, and then restores alpha. A null or hidden window is
     * left alone. The dismiss listener restores alpha as well.
     */
    private void dissPopWindow(PopupWindow pop) {
        if(pop != null){
            if (pop.isShowing()) {
                pop.dismiss();
                lp.alpha = 1f;
                ((Activity)mContext).getWindow().setAttributes(lp);
            }
        }
    }

    private void showShareDialog( final CaseBean caseBean,final String address) {
        // The dialog is shown before its buttons are looked up. Both buttons close the share menu
        // and the dialog, and only the sure button sends the request.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        View textEntryView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        dialog.setView(textEntryView, 0, 0, 0, 0);
        dialog.show();
        Button sureButton = (Button) textEntryView.findViewById(R.id.share_case_dialog_sure_btn);
        Button cancleButton = (Button) textEntryView.findViewById(R.id.share_case_dialog_cancle_btn);
        final EditText text = (EditText) textEntryView.findViewById(R.id.et_share);
        cancleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissPopWindow(shareMeauPop);
                dialog.dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text goes as the share comment, and location falls back to empty
                // strings when locationBean is null.
                share(getUserToken(), caseBean.getFid(), caseBean.getId(),caseBean.getEntityType(),locationBean == null ? "" : locationBean.getLongitude(),locationBean == null ? "" : locationBean.getLatitude(),address,text.getText().toString());
                dissPopWindow(shareMeauPop);
                dialog.dismiss();
            }
        });
    }

    /**
     * @param token
     * @param feed_id
     */
    private void share(String token, String feed_id, String entity_id,int entity_type,String lng,String lat,String geolocation,String text) {
        // Only resultId "0" has any effect (a broadcast, a parent refresh and a rebind). "1010"
        // goes to the re-login path (message 12); other results and network failures show a toast.
        getNetworkClient().requestPHP(
                new ShareProtocol("appv3.zenmetro.com", "mobile/v3.0/doctor/feedshare",token, feed_id,entity_id,entity_type,lng,lat,geolocation,text),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse response) {
                        sResponse = (ShareResponse) response;
                        // resultId is compared with code.equals, so the reply must carry a
                        // non-null status and result id.
                        String code = sResponse.getStatusData().resultId;
                        if (code.equals("0")) {
                            handler.sendEmptyMessage(ACTION_SHARE);
                        } else if ("1010".equals(code)) {
                            handler.sendEmptyMessage(12);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 9;
                            msg.obj = sResponse.getStatusData().resultMsg;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void faild(int arg0, String arg1) {
                        // Transport failures are logged with their code and text, and shown
                        // through code 9 with a fixed fallback message.
                        AppLog.e(arg0+arg1);
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.obj = "哎呀,系统开小差了...";
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * @param token
     * @param type
     * @param tag_name
     * @param feed_id
     */
    private void shieldCase(String token, String type, String tag_name, String feed_id, String shield_uid) {
        // The type string, tag and uid come from the operate menu. Unlike the other error toasts,
        // a rejected shield shows the result id followed by its message.
        getNetworkClient().requestPHP(
                new ShieldCaseProtocol("appv3.zenmetro.com", "mobile/v3.0/doctor/shieldfeed", token, type, tag_name, feed_id,shield_uid),
                new RequestCallBack() {
                    @Override
                    public void success(BaseResponse response) {
                        ShieldCaseResponse shieldRes = (ShieldCaseResponse) response;
                        if ("0".equals(shieldRes.getResponseStatusData().resultId)) {
                            handler.sendEmptyMessage(SHIELD_CASE_SUCCESS);
                        } else if(shieldRes.getResponseStatusData().resultId.equals("1010")){
                            handler.sendEmptyMessage(12);
                        }else{
                            Message msg = Message.obtain();
                            msg.what = 9;
                            msg.obj = shieldRes.getResponseStatusData().resultId+shieldRes.getResponseStatusData().resultMsg;
                            handler.sendMessage(msg);
                        }
                    }
                    @Override
                    public void faild(int arg0, String arg1) {
                        AppLog.e(arg0+arg1);
                        Message msg = Message.obtain();
                        msg.what = 9;
                        msg.obj = "哎呀,系统开小差了...";
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * @param token
     * @param feed_id
     */
    private void deleteCase(String token, String feed_id) {
        // Only the feed id identifies the post. The token is whatever getUserToken() returns when
        // the row is tapped.
        getNetworkClient().requestPHP(new DeleteCaseRequest("appv3.zenmetro.com", "mobile/v3.0/doctor/delfeed", token, feed_id),
                new RequestCallBack() {
            @Override
            public void success(BaseResponse response) {
                DeleteCaseResponse ccr = (DeleteCaseResponse) response;
                // The success case removes the caseBean field, not an item looked up by feed id.
                if("0".equals(ccr.responseStatusData.resultId)){
                    handler.sendEmptyMessage(DELETE_CASE_SUEESE);
                }else if(ccr.responseStatusData.resultId.equals("1010")){
                    handler.sendEmptyMessage(12);
                }else{
                    AppLog.w(ccr.responseStatusData.resultId+ccr.responseStatusData.resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 9;
                    msg.obj = ccr.responseStatusData.resultMsg;
                    handler.sendMessage(msg);
                }
            }
            @Override
            public void faild(int arg0, String arg1) {
                AppLog.e(arg0+arg1);
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = "哎呀,系统开小差了...";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * @param token
     * @param entityID  原创、医生、医院ID
     * @param entity_type (1原创，2医生，3医院)
     * @param operationFeedId
     */
    private void collectCase(String token, String entityID, String entity_type, String operationFeedId, final int position) {
        // On success the adapter position travels in a Bundle, so that handleMessage can set that
        // bean's cIsCollect to 1. Other results take the same 1010 and code 9 paths as the
        // remaining requests.
        getNetworkClient().requestPHP(
                new CollectCaseRequest("appv3.zenmetro.com","mobile/v3.0/doctor/collection", token, entityID, entity_type,operationFeedId),
        new RequestCallBack() {
            @Override
            public void success(BaseResponse response) {

                CollectCaseResponse ccr = (CollectCaseResponse) response;
                if("0".equals(ccr.responseStatusData.resultId)){
                    Message message = new Message();
                    // 如果要携带的参数很多，可以通过Bundle对象，进行传递
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    message.setData(bundle);
                    message.what = COLLECT_CASE_SUEESS;
                    handler.sendMessage(message);
                }else if(ccr.responseStatusData.resultId.equals("1010")){
                    handler.sendEmptyMessage(12);
                }else{
                    AppLog.w(ccr.responseStatusData.resultId+ccr.responseStatusData.resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 9;
                    msg.obj = ccr.responseStatusData.resultMsg;
                    handler.sendMessage(msg);
                }
            }
            @Override
            public void faild(int arg0, String arg1) {
                AppLog.e(arg0+arg1);
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = "哎呀,系统开小差了...";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Mirror of collectCase without the feed id. Success sends CANCLE_COLLECT_SUEESE with the
     * position, which clears the flag and, in the collect list, removes the item.
     */
    private void cancleCollect(String token, String entity_id, String entity_type, final int position) {
        getNetworkClient().requestPHP(new CancleCollectCaseRequest("appv3.zenmetro.com", "mobile/v3.0/doctor/cancelcollect", token, entity_id, entity_type),
                new RequestCallBack() {
            @Override
            public void success(BaseResponse response) {
                CancleCollectCaseResponse ccr = (CancleCollectCaseResponse) response;
                if("0".equals(ccr.responseStatusData.resultId)){
                    Message message = new Message();
                    // 如果要携带的参数很多，可以通过Bundle对象，进行传递
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    message.setData(bundle);
                    message.what = CANCLE_COLLECT_SUEESE;
                    handler.sendMessage(message);
                }else if(ccr.responseStatusData.resultId.equals("1010")){
                    handler.sendEmptyMessage(12);
                }else{
                    AppLog.w(ccr.responseStatusData.resultId+ccr.responseStatusData.resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 9;
                    msg.obj = ccr.responseStatusData.resultMsg;
                    handler.sendMessage(msg);
                }
            }
            @Override
            public void faild(int arg0, String arg1) {
                AppLog.e(arg0+arg1);
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = "哎呀,系统开小差了...";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * @param token
     * @param feed_id
     */
    private void praise(String token, String feed_id,String entity_id,int entity_type, String lng, String lat,String geolocation,int if_like,final CaseBean caseBean,final int position) {
        // Sends the like or unlike with location and address. position must still index the bean
        // that was tapped when the reply arrives.
        getNetworkClient().requestPHP(
                new PraiseProtocol("appv3.zenmetro.com","mobile/v3.0/doctor/feedlike", token, feed_id,entity_id,entity_type,lng,lat,geolocation,if_like),
        new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                ShareListRecyclerAdapter.this.response = (PraiseResponse) baseResponse;
                PraiseResponse praiseResponse = ShareListRecyclerAdapter.this.response;
                String code = praiseResponse.getStatusData().resultId;

                // The praised flag, and the count when the flag changes, are set from the server's
                // if_like answer (1 means praised), not from the optimistic toggle made in pscCase.
                if (code.equals("0")) {
                    int entity_status = praiseResponse.getIf_like();//1 赞 ， 0 取消赞
                    if(entity_status == 1){
                        // Example: with count 4 and not praised, an answer of 1 gives 5 and
                        // praised; a second answer of 1 leaves 5. From 5 and praised, an answer of
                        // 0 gives 4.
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
                } else if (code.equals("1010")) {
                    proccessPraise = false;
                    handler.sendEmptyMessage(12);
                } else {
                    proccessPraise = false;
                    AppLog.w(praiseResponse.getStatusData().resultId
                            + praiseResponse.getStatusData().resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 9;
                    msg.obj = praiseResponse.getStatusData().resultMsg;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int arg0, String arg1) {
                proccessPraise = false;
                AppLog.e(arg0+arg1);
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = "哎呀,系统开小差了...";
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Picks the uid to shield, in this order: sharing doctor, sharing hospital, writing doctor,
     * writing hospital. For example, a repost with a sharing hospital and a writing doctor yields
     * the hospital's id. At least one of the four must be set, or the final getId() call throws.
     */
    private String getUid(CaseBean caseBean) {
        return caseBean.getCaseShareDoc() == null ? (caseBean.getCaseShareHos() == null ? (caseBean
                .getCaseWriterDoc() == null ? caseBean.getCaseWriterHos().getId()
                : caseBean.getCaseWriterDoc().getId())
                : caseBean.getCaseShareHos().getId())
                : caseBean.getCaseShareDoc().getId();
    }

    /**
     * Only resets the icon to the play image; the service is not touched.
     */
    public void stopAudio(ImageView iv) {
        iv.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
    }

    /**
     * Implemented by the owner; pscCase calls getToken() when no user token is present.
     */
    public interface ILoginSuccess {
        /**
         * 跳转到登陆页面
         */
        public void getToken();

    }

    /**
     * Undoes the 0.3 dim from showPopWindowMeau whenever a menu closes, by writing alpha 1 back to
     * the window.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            lp.alpha = 1f;
            ((Activity)mContext).getWindow().setAttributes(lp);
        }
    }
}
