/*
 * Builds a RecyclerView list for a doctor or hospital profile page: position 0 is a header card
 * filled from a DoctorBean or HospitalBean, and each later position shows one IntroduceBean post
 * with text and an optional single image, image grid, video or audio clip. The header's praise and
 * collection buttons send network requests whose success callbacks post to the private handler,
 * which flips the button state and the praiseCount and collectCount fields on the header holder.
 * Server rejections (what 8), request failures (what 9) and post deletions (what 10) are forwarded
 * to the outside Handler given through setmHandler. isMe picks between the owner's view (rank and
 * read-only counts) and a visitor's view (distance and clickable praise and collect buttons),
 * while userType (2 doctor, 3 hospital) picks which bean fills the header.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.network.BaseResponse;
import cn.zenmetro.abl.network.NetworkClient;
import cn.zenmetro.abl.network.RequestCallBack;
import cn.zenmetro.abl.uitl.ScreenUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.FullScreenActivity;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.activity.ShareCaseActivity;
import com.zenmetro.doctor.c1x.adapter.ShareItemGridviewAdapter;
import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.beans.IntroduceBean;
import com.zenmetro.doctor.c1x.beans.LocationBean;
import com.zenmetro.doctor.c1x.im.ZenmetroApplication;
import com.zenmetro.doctor.c1x.procotol.CancleCollectCaseRequest;
import com.zenmetro.doctor.c1x.procotol.CollectCaseRequest;
import com.zenmetro.doctor.c1x.procotol.PraiseProtocol;
import com.zenmetro.doctor.c1x.procotol.response.CancleCollectCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.CollectCaseResponse;
import com.zenmetro.doctor.c1x.procotol.response.PraiseResponse;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.BitmapUitls;
import com.zenmetro.doctor.c1x.utils.DensityUtils;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions are shifted by one because of the header: adapter position p greater than 0
 * shows introduceBeans.get(p - 1), so position 1 is the first post.
 */
public class DoctorIntroducesRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private  Context mContext;
    private List<IntroduceBean> introduceBeans;
    private DoctorBean doctorBean;
    private HospitalBean hospitalBean;
    private boolean isMe;//判断这个页面是不是自己看自己
    /**
     * Audio playback service used only by startOrStopAudio; when it is null, tapping an audio row
     * does nothing.
     */
    public IPlayAudioService service;
    private int userType;// 2 :医生  3： 医院

    //编辑POpwindow
    private View showView=null;
    /**
     * Cached edit/delete popup. The adapter passes this field into showPopwindow, so it is null
     * only before the first show.
     */
    private PopupWindow editOrDelPop;
    /**
     * Attributes of the host Activity's window; showPopwindow reads only the WRAP_CONTENT constant
     * through it when sizing the popup.
     */
    private WindowManager.LayoutParams lp;
    //收藏、点赞数字
    private int praiseCount;
    private int collectCount;
    //收藏、点赞状态
    private int if_collect;
    /**
     * Liked flag sent with every praise request. It starts from the bean's praised flag and is
     * replaced by the server's if_like after each successful reply.
     */
    private int if_like;
    /**
     * Screen width in pixels, passed to BitmapUitls when building the thumbnail URL for
     * single-image posts.
     */
    private int windowWidth;

    /**
     * The header type goes only to position 0 (see getItemViewType); every other position uses
     * VIEW_ITEM.
     */
    private static final int VIEW_ITEM = 101;
    private static final int VIEW_HEADER = 100;

    /**
     * mContext has to be an Activity because its window attributes are read below; any other
     * Context throws ClassCastException here.
     */
    public DoctorIntroducesRecyclerAdapter(Context mContext, List<IntroduceBean> introduceBeans, DoctorBean doctorBean,
                                          HospitalBean hospitalBean, IPlayAudioService service,boolean isMe, int userType) {
        this.mContext = mContext;
        this.introduceBeans = introduceBeans;
        this.doctorBean = doctorBean;
        this.hospitalBean = hospitalBean;
        this.service = service;
        this.isMe=isMe;
        this.userType=userType;
        // Element 0 of the array returned by ScreenUtil.getScreenPx is stored as the width.
        windowWidth=ScreenUtil.getScreenPx(mContext)[0];
        lp = ((Activity) mContext).getWindow().getAttributes();
    }

    /**
     * The setters below only swap references and never notify the adapter; the caller has to call
     * a notify method before the list shows the new data.
     */
    public void setIntroduceBeans(List<IntroduceBean> introduceBeans) {
        this.introduceBeans = introduceBeans;
    }
    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }
    public void setUserType(int userType) {
        this.userType = userType;
    }
    public void setDoctorBean(DoctorBean doctorBean) {
        this.doctorBean = doctorBean;
    }

    public void setHospitalBean(HospitalBean hospitalBean) {
        this.hospitalBean = hospitalBean;
    }

    /**
     * The external handler receives what 8 with the server's result message in obj, what 9 with
     * the request's error message in obj, and what 10 with the deleted post id under "id" in the
     * message data.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    //外部接收删除通知及请求失败提示
    private Handler mHandler;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the adapter; network callbacks post here so that the header views are changed on
     * that thread. Every message sent to it carries the header holder in obj.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast assumes obj is a HeaderViewHolder; only the success callbacks of
            // collectCase, cancleCollect and praise post here, and each puts the holder there.
            HeaderViewHolder headerViewHolder= (HeaderViewHolder) msg.obj;
            switch (msg.what) {
                case 1://点赞
                    if (headerViewHolder != null) {
                        //判断父view的状态，从而确保父view要切换状态
                        if (headerViewHolder.praiseView.isSelected()) {
                            praiseCount--;
                            headerViewHolder.praiseView.setSelected(false);
                        } else {
                            praiseCount++;
                            headerViewHolder.praiseView.setSelected(true);
                        }
                        // Only the displayed text is clamped: if praiseCount drops to -1 the label
                        // shows "0", but the field keeps -1 and the next increment brings it back
                        // to 0.
                        headerViewHolder.tv_praise_count.setText(String.valueOf(praiseCount > 0 ? praiseCount : 0));
                    }
                    break;
                case 2://收藏
                    if (headerViewHolder != null) {
                        // A successful collect always adds one and selects the icon; the next tap
                        // then takes the cancel path, because the collect click handler reads this
                        // selected state.
                        collectCount += 1;
                        headerViewHolder.tv_collection_count.setText(String.valueOf(collectCount > 0 ? collectCount : 0));
                        headerViewHolder.image_collection_image.setSelected(true);
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3://取消收藏
                    if (headerViewHolder != null) {
                        collectCount -= 1;
                        headerViewHolder.tv_collection_count.setText(String.valueOf(collectCount > 0 ? collectCount : 0));
                        headerViewHolder.image_collection_image.setSelected(false);
                        Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    /**
     * The inflated layout depends on the view type. Any value other than the two constants would
     * return null, but getItemViewType only yields those two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View  view;
       if(viewType ==VIEW_ITEM) {
           view  =  LayoutInflater.from(parent.getContext()).inflate(R.layout.my_tab_introduce_list_item, parent, false);
           viewHolder = new ViewHolder(view);
       }else if(viewType ==VIEW_HEADER){
           view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.my_doc_info_no_home, parent, false);
           viewHolder = new HeaderViewHolder(view);
       }
        return viewHolder;
    }
    @Override
    public int getItemViewType(int position) {
        // Exactly one header per list, at position 0, regardless of the data.
        return position ==0 ? VIEW_HEADER : VIEW_ITEM;
    }

    /**
     * TargetApi 21 covers the translationZ animation below, which has a visible effect only from
     * Android 5.0.
     */
    @Override
    @TargetApi(21)
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  int position) {
        if(getItemViewType(position) ==VIEW_ITEM) {
            View view = ((ViewHolder) holder).convertView;
            // The click listener is set again on every bind. A tap animates translationZ from 20
            // down to 0, a short lift that settles back; the end listener is empty.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //translationZ 需要 5.0 以上
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ", 20, 0);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }
                    });
                    animator.start();
                }
            });
            setViewData((ViewHolder) holder, position);
        }else if(getItemViewType(position) ==VIEW_HEADER){
            View    convertView = ((HeaderViewHolder) holder).convertView;
            // The header is always rebound from the adapter's current doctorBean, hospitalBean and
            // isMe fields, so setter changes show up on the next bind of position 0.
            initView((HeaderViewHolder) holder, doctorBean, hospitalBean, isMe);
        }
    }
        /**
         * 对View进行赋值
         * @param headerViewHolder
         */
    private void initView(final HeaderViewHolder headerViewHolder, final DoctorBean doctorBean, final HospitalBean hospitalBean, boolean isMe) {
        if(isMe){
            headerViewHolder.tv_my_doc_distance.setVisibility(View.GONE);
            headerViewHolder.ll_my_doc_reputation_rank.setVisibility(View.VISIBLE);
            headerViewHolder.ll_is_me.setVisibility(View.VISIBLE);
            headerViewHolder.ll_not_me.setVisibility(View.GONE);
            if (userType == 2) {
                headerViewHolder.riv_my_doc_photo.setBackgroundResource(R.drawable.doctor_base_head_photo);
                if(doctorBean!=null){
                    setDetailInfo(headerViewHolder, doctorBean, null);
                    headerViewHolder.iv_hos_or_doc_bg.setImageResource(R.drawable.yisheng);
                    // The owner's description is cut to 18 characters plus "..." when longer; a
                    // 20-character text becomes its first 18 characters followed by "...", and 18
                    // or fewer are shown whole.
                    headerViewHolder.tv_my_doc_des.setText(doctorBean.getDocTextDetail().length() <= 18 ? doctorBean.getDocTextDetail() : doctorBean.getDocTextDetail().substring(0, 18) + "...");
                    addDocAdeptTagView(headerViewHolder.ll_doc_labels, doctorBean.getAdeptTags());
                }
            } else if (userType == 3) {
                headerViewHolder.riv_my_doc_photo.setBackgroundResource(R.drawable.hospital_base_head_photo);
                if(hospitalBean!=null){
                    headerViewHolder.iv_hos_or_doc_bg.setImageResource(R.drawable.yiyuan);
                    setDetailInfo(headerViewHolder, null, hospitalBean);
                    headerViewHolder.tv_my_doc_des.setText(hospitalBean.getHosEasyDetail());
                    addDocAdeptTagView(headerViewHolder.ll_doc_labels, hospitalBean.getHosAdeptTags());
                }
            }
        }else{
            headerViewHolder.tv_my_doc_distance.setVisibility(View.VISIBLE);
            headerViewHolder.ll_my_doc_reputation_rank.setVisibility(View.GONE);
            headerViewHolder.ll_is_me.setVisibility(View.GONE);
            headerViewHolder.ll_not_me.setVisibility(View.VISIBLE);
            // ll_have_home is made visible only on this visitor path; the owner path leaves
            // whatever visibility it already had.
            headerViewHolder.ll_have_home.setVisibility(View.VISIBLE);
            if (userType == 2) {
                headerViewHolder.riv_my_doc_photo.setBackgroundResource(R.drawable.doctor_base_head_photo);
                headerViewHolder.iv_hos_or_doc_bg.setImageResource(R.drawable.yisheng);
                setDetailInfo(headerViewHolder, doctorBean, null);

            } else if (userType == 3) {
                headerViewHolder.riv_my_doc_photo.setBackgroundResource(R.drawable.hospital_base_head_photo);
                headerViewHolder.iv_hos_or_doc_bg.setImageResource(R.drawable.yiyuan);
                setDetailInfo(headerViewHolder, null, hospitalBean);
            }
        }

    }

    /**
     * Fills the header from whichever bean is non-null, checking the doctor first, then always
     * attaches the praise and collect click listeners. Level, rating and count fields are parsed
     * with Float.parseFloat and Integer.parseInt, so non-numeric strings throw
     * NumberFormatException.
     */
    private void setDetailInfo(final HeaderViewHolder headerViewHolder, final DoctorBean doctorBean, final HospitalBean hospitalBean) {
        if(doctorBean!=null){
            // A step of 0.1 lets a level such as "4.3" show as 4.3 stars instead of being snapped
            // to the bar's default step.
            headerViewHolder.rb_my_doc_reputation.setStepSize(0.1f);
            headerViewHolder.rb_my_doc_reputation.setRating(Float.parseFloat(doctorBean.getDocLevel()));
            headerViewHolder.riv_my_doc_photo.setImageURI(Uri.parse(doctorBean.getDocHeadUrl()));
            headerViewHolder.tv_my_doc_name.setText(doctorBean.getDocName());
            headerViewHolder.tv_my_doc_title.setText(doctorBean.getDocMajor().getOption());
            headerViewHolder.tv_my_doc_company.setText(doctorBean.getDocForHospital());
            headerViewHolder.tv_my_doc_depart.setText(doctorBean.getDocDepartment().getOption());
            if_collect=doctorBean.getIsCollect();
            // isVip 0 hides the badge and 1 shows the doctor badge; any other value leaves the
            // view as an earlier bind set it.
            if (doctorBean.getIsVip() == 0) {
                headerViewHolder.iv_authentication_doc.setVisibility(View.GONE);
            } else if (1 == doctorBean.getIsVip()) {
                headerViewHolder.iv_authentication_doc.setVisibility(View.VISIBLE);
                headerViewHolder.iv_authentication_doc.setImageResource(R.drawable.authentication_doc);
            }

            // The owner view shows rank and counts as plain text and does not seed praiseCount or
            // collectCount; only the visitor branch parses them.
            if(isMe){
                headerViewHolder.tv_my_doc_reputation_rank.setText(doctorBean.getDocFameRanking());
                headerViewHolder.tv_praise_count_me.setText(doctorBean.getDocPraiseCount());
                headerViewHolder.tv_collection_count_me.setText(doctorBean.getDocCollectionCount());
            }else{
                if (!TextUtils.isEmpty(doctorBean.getDocDistance())) {
                    headerViewHolder.tv_my_doc_distance.setText(TextUitl.formatDistance(doctorBean.getDocDistance()));
                }else{
                    // An empty distance hides the label. A later bind with a distance sets the
                    // text but does not make the label visible again; only initView's visitor path
                    // does that.
                    headerViewHolder.tv_my_doc_distance.setVisibility(View.GONE);
                }
                // Any non-zero praised flag shows the praise icon as selected, and the same rule
                // drives the collect icon below.
                headerViewHolder.praiseView.setSelected(doctorBean.getIsPraised() != 0);
                if_like = doctorBean.getIsPraised();
                headerViewHolder.image_collection_image.setSelected(doctorBean.getIsCollect() != 0);
                //根据收藏状态设置标志图片
                headerViewHolder.tv_my_doc_des.setText(getTrueDes(doctorBean.getDocTextDetail()));
                addDocAdeptTagView(headerViewHolder.ll_doc_labels, doctorBean.getAdeptTags());
                headerViewHolder.tv_praise_count.setText(doctorBean.getDocPraiseCount());
                headerViewHolder.tv_collection_count.setText(doctorBean.getDocCollectionCount());
                //设置数字
                praiseCount = Integer.parseInt(doctorBean.getDocPraiseCount());
                collectCount = Integer.parseInt(doctorBean.getDocCollectionCount());
            }
        }else if(hospitalBean!=null){
            headerViewHolder.riv_my_doc_photo.setImageURI(Uri.parse(hospitalBean.getHosHeadUrl()));
            headerViewHolder.tv_my_doc_name.setText(hospitalBean.getHosName());
            headerViewHolder.tv_my_doc_title.setText("");
            // City, county and street are joined with no separator between them.
            headerViewHolder.tv_my_doc_company.setText(hospitalBean.getHos_area_name_city()+ hospitalBean.getHos_area_name_county() +hospitalBean.getHos_area_street());
            headerViewHolder.tv_my_doc_depart.setText("");
            headerViewHolder.rb_my_doc_reputation.setStepSize(0.1f);
            headerViewHolder.rb_my_doc_reputation.setRating(Float.parseFloat(hospitalBean.getHosStarLevel()));
            if_collect=hospitalBean.getIsCollect();
            // Same badge rule as for doctors, using the hospital badge image.
            if (hospitalBean.getIsVip() == 0) {
                headerViewHolder.iv_authentication_doc.setVisibility(View.GONE);
            } else if (1 == hospitalBean.getIsVip()) {
                headerViewHolder.iv_authentication_doc.setVisibility(View.VISIBLE);
                headerViewHolder.iv_authentication_doc.setImageResource(R.drawable.authentication_hos);
            }
            if(isMe){
                headerViewHolder.tv_my_doc_reputation_rank.setText(hospitalBean.getHos_reputation_rank());
                headerViewHolder.tv_praise_count_me.setText(hospitalBean.getHosPraiseCount());
                headerViewHolder.tv_collection_count_me.setText(hospitalBean.getHosCollectCount());
            }else{
                if (!TextUtils.isEmpty(hospitalBean.getHosDistance())) {
                    headerViewHolder.tv_my_doc_distance.setText(TextUitl.formatDistance(hospitalBean.getHosDistance()));
                }else{
                    headerViewHolder.tv_my_doc_distance.setVisibility(View.GONE);
                }
                headerViewHolder.praiseView.setSelected(hospitalBean.getIsPraise() != 0);
                if_like = hospitalBean.getIsPraise();
                headerViewHolder.image_collection_image.setSelected(hospitalBean.getIsCollect() != 0);
                //根据收藏状态设置标志图片
                headerViewHolder. tv_my_doc_des.setText(getTrueDes(hospitalBean.getHosEasyDetail()));
                addDocAdeptTagView(headerViewHolder.ll_doc_labels, hospitalBean.getHosAdeptTags());
                headerViewHolder.tv_praise_count.setText(hospitalBean.getHosPraiseCount());
                headerViewHolder.tv_collection_count.setText(hospitalBean.getHosCollectCount());
                //设置数字
                praiseCount = Integer.parseInt(hospitalBean.getHosPraiseCount());
                collectCount = Integer.parseInt(hospitalBean.getHosCollectCount());
            }
        }
        //点赞的操作
        headerViewHolder.ll_my_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    if(doctorBean!=null){
                        // The profile id is sent as both feed_id and entity_id, with entity type 2
                        // for a doctor and 3 for a hospital. Each location field falls back to ""
                        // when no location is stored. if_like is the page's liked state, then the
                        // value returned by the last successful praise.
                        praise(headerViewHolder,getUserToken(),doctorBean.getId(),doctorBean.getId(),2,(getLocationBean()==null?"":getLocationBean().getLongitude()),(getLocationBean()==null?"":getLocationBean().getLatitude()),(getLocationBean()==null?"":getLocationBean().getLocation()),if_like);
                    }else if(hospitalBean!=null){
                        praise(headerViewHolder,getUserToken(),hospitalBean.getId(),hospitalBean.getId(),3,(getLocationBean()==null?"":getLocationBean().getLongitude()),(getLocationBean()==null?"":getLocationBean().getLatitude()),(getLocationBean()==null?"":getLocationBean().getLocation()),if_like);
                    }
                }else{
                    Intent intent1=new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent1);
                }

            }
        });
        // Collect or cancel is chosen from the collect icon's selected state, not from if_collect.
        // The entity type goes as the string "2" or "3" from userType, and that branch reads the
        // matching bean's id, so the bean for the current userType has to be non-null. collectCase
        // gets an empty feed id.
        headerViewHolder.ll_my_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin()){
                    if(userType==2){
                        if(headerViewHolder.image_collection_image.isSelected()){
                            cancleCollect(headerViewHolder,getUserToken(),doctorBean.getId(),"2");
                        }else{
                            collectCase(headerViewHolder,getUserToken(),doctorBean.getId(),"2","");
                        }
                    }else if(userType==3){
                        if(headerViewHolder.image_collection_image.isSelected()){
                            cancleCollect(headerViewHolder,getUserToken(),hospitalBean.getId(),"3");
                        }else{
                            collectCase(headerViewHolder,getUserToken(),hospitalBean.getId(),"3","");
                        }
                    }

                }else{
                    Intent intent1=new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent1);
                }
            }
        });
    }
    /**
     * Reads the logged-in doctor from storage under "doctor". This is the viewer, not the profile
     * passed to the constructor.
     */
    public DoctorBean  getDoctorBean(){
        return (DoctorBean)ZenmetroApplication.docSpManager.getObject("doctor");
    }
    /**
     * Logged-in hospital read from storage under "hospital", separate from the hospital profile
     * being shown.
     */
    public HospitalBean getHospitalBean(){
        return (HospitalBean)ZenmetroApplication.hosSpManager.getObject("hospital");
    }
    /**
     * Last stored location; the praise request sends empty strings for longitude, latitude and
     * address when this returns null.
     */
    public  LocationBean getLocationBean(){
        return (LocationBean)ZenmetroApplication.locationSpManager.getObject("locationBean");
    }
    /**
     * Logged in means a doctor or a hospital object is stored; every call reads storage again.
     */
    public boolean  isLogin(){
        if(getDoctorBean()!=null|| getHospitalBean()!=null){
            return true;
        }else{
            return false;
        }
    }
    /**
     * Prefers the stored doctor's token when both a doctor and a hospital are stored, and returns
     * an empty string when neither is.
     */
    public String getUserToken(){
        String userToken="";
        if(!isLogin()){
            return "";
        }else if(getDoctorBean()!=null){
            userToken= getDoctorBean().getToken();
            return userToken;
        }else if(getHospitalBean()!=null){
            userToken= getHospitalBean().getToken();
            return userToken;
        }
        return "";
    }

    /**
     * Binds one post. Type 10 shows a single image, 11 an image grid, 9 a video thumbnail, 8 an
     * audio row and 12 text only. Any other type leaves the attachment visibility from whichever
     * post this recycled holder showed last. Every listener is set again on each bind so that it
     * captures this post and position.
     */
    private void setViewData(ViewHolder holder, final int position) {
        if (introduceBeans != null) {
            // Offset by the header: adapter position 3 reads list index 2. A null list binds
            // nothing, leaving the recycled views as they were.
            final IntroduceBean introduceBean = introduceBeans.get(position-1);
            holder.tv_title.setText(introduceBean.getTitle());
            if(TextUtils.isEmpty(introduceBean.getTextDetail())){
                holder.tv_content.setVisibility(View.GONE);
            }else{
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.tv_content.setText(introduceBean.getTextDetail());
            }
            // The edit/delete icon is shown only on the owner's own page.
            holder.iv_shrinkage.setVisibility(isMe?View.VISIBLE:View.GONE);
            // 8 录音  9 视频  10 单图  11 多图  12 无附加内容
            switch (introduceBean.getType()) {
                case 10:
                    setContentAppendVisiable(holder,true,true,false,false,false);
                    //加载缩略图
                    String thumbUrl = BitmapUitls.getImageThumbUrl(mContext, introduceBean.getImageBean().getPicPath(),windowWidth,false);
                    holder.riv_single_pic.setImageURI(Uri.parse(thumbUrl));
                    holder.riv_single_pic.setAspectRatio(BitmapUitls.getViewAspectRatio(introduceBean.getImageBean().getPicPath()));
                    //查看大图的点击事件
                    holder.riv_single_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A single image opens the pager with one URL under "image_url"; the
                            // index passed is the post's list index.
                            imageBrower(position-1,null,introduceBean.getImageBean().getPicPath());
                        }
                    });
                    break;
                case 11:
                    setContentAppendVisiable(holder,true,false,true,false,false);
                    // Full-size picture paths (isThumb false) are given to the grid adapter and
                    // reused, in the same order, as the pager list, so a tap on grid cell i opens
                    // image i.
                    final List<String> urls= getUrls(false, introduceBean.getImageBeans());
                    ShareItemGridviewAdapter shareItemGridviewAdapter=new ShareItemGridviewAdapter(mContext,urls);
                    holder.gv_group_pics.setAdapter(shareItemGridviewAdapter);
                    GridViewUtil.updateGridViewLayoutParams(holder.gv_group_pics,3);

                    //gridview点击事件
                    holder.gv_group_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                            imageBrower(itemPosition,urls,null);
                        }
                    });
                    //点击Gridview空白处时不拦截
                    holder.gv_group_pics.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                        @Override
                        public boolean onTouchInvalidPosition(int i) {
                            return false;
                        }
                    });
                    break;
                case 9:
                    // The flags are in the order content, single picture, grid, audio, video, so
                    // this call shows only the video container.
                    setContentAppendVisiable(holder,true,false,false,false,true);
                    holder.riv_single_video.setImageURI(Uri.parse(introduceBean.getImageBean().getThumbPath()));
                    holder.riv_single_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playVideo(introduceBean);
                        }
                    });
                    break;
                case 8:
                    setContentAppendVisiable(holder,true,false,false,true,false);
                    //录音操作
                    holder.rl_single_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The post's list index is given to the audio service as the clip's
                            // position, which is how startOrStopAudio tells whether a tap hits the
                            // clip already playing.
                            startOrStopAudio(introduceBean.getImageBean().getAudioUrl(),position-1,holder.iv_single_audio_image);
                        }
                    });
                    break;
                case 12:
                    setContentAppendVisiable(holder,false,false,false,false,false);
                    break;
            }

            //编辑删除
            holder.iv_shrinkage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopwindow(editOrDelPop, v, holder,introduceBean);
                }
            });

        }
    }

    /**
     * Returns 0 when there is no profile bean, so even the header is hidden; otherwise the header
     * plus one row per post. Example: 3 posts give 4 items, and a null list gives 1.
     */
    @Override
    public int getItemCount() {
        if(doctorBean == null && hospitalBean == null){
            return 0;
        }else if(introduceBeans!=null){
            return introduceBeans.size()+1;
        }else {
            return 1;
        }
    }
    /**
     * Collects one path per ImageBean in list order, the thumbnail path when isThumb is true and
     * the full picture path otherwise.
     */
    private List<String> getUrls(Boolean isThumb,List<ImageBean> imageBeans){
        List<String> urls=new ArrayList<>();
        for(int i=0;i<imageBeans.size();i++){
            if(isThumb){
                urls.add(imageBeans.get(i).getThumbPath());
            }else{
                urls.add(imageBeans.get(i).getPicPath());
            }
        }
        return urls;
    }
    /**
     * Holds the views of one post row, looked up once when the row is created so binding does no
     * findViewById calls.
     */
    public  static class ViewHolder extends RecyclerView.ViewHolder{
        public final View convertView;
        //tilte标题
        private TextView tv_title;

        //删减
        private ImageView iv_shrinkage;

        //tilte内容
        private TextView tv_content;

        //附加内容
        private FrameLayout fl_content_append;

        //单个图片
        private SimpleDraweeView riv_single_pic;

        private MyGridView gv_group_pics;

        private RelativeLayout rl_single_video;
        private SimpleDraweeView riv_single_video;

        //录音
        private ImageView iv_single_audio_image;
        private RelativeLayout rl_single_audio;

        /**
         * All views are looked up in my_tab_introduce_list_item; the single-image, grid, video and
         * audio views all sit inside the attachment frame, and setContentAppendVisiable toggles
         * them.
         */
        public ViewHolder(View view) {
            super(view);
            convertView=view;

            //标题内容及content附加部分初始化
            tv_title= (TextView) convertView.findViewById(R.id.tv_title);
            iv_shrinkage= (ImageView) convertView.findViewById(R.id.iv_shrinkage);
            tv_content= (TextView) convertView.findViewById(R.id.tv_content);
            fl_content_append= (FrameLayout) convertView.findViewById(R.id.fl_content_append);

            riv_single_pic= (SimpleDraweeView) convertView.findViewById(R.id.riv_single_pic);
            gv_group_pics= (MyGridView) convertView.findViewById(R.id.gv_group_pics);

            rl_single_video= (RelativeLayout) convertView.findViewById(R.id.rl_single_video);
            riv_single_video= (SimpleDraweeView) convertView.findViewById(R.id.riv_single_video);

            iv_single_audio_image= (ImageView) convertView.findViewById(R.id.iv_single_audio_image);
            rl_single_audio= (RelativeLayout) convertView.findViewById(R.id.rl_single_audio);
        }
    }
    /**
     * Holds the header card's views. Owner-only and visitor-only widgets live in separate
     * containers (ll_is_me and ll_not_me) that initView shows or hides.
     */
    public  static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final View convertView;
        //没有首页布局
        private TextView tv_my_write_introduce;
        private TextView tv_my_write_introduce_des;
        //个人基本信息
        private  RelativeLayout rl_base_docinfo_bg;
        private RatingBar rb_my_doc_reputation;
        private ImageView iv_authentication_doc;
        private SimpleDraweeView riv_my_doc_photo;
        private TextView tv_my_doc_distance;
        private TextView tv_my_doc_name;
        private TextView tv_my_doc_title;
        private TextView tv_my_doc_company;
        private TextView tv_my_doc_depart;
        private ImageView iv_hos_or_doc_bg;
        private TextView tv_my_doc_des;
        private LinearLayout ll_introduce;
        private LinearLayout ll_no_home;
        private LinearLayout ll_have_home;

        //自己才有的信息
        private LinearLayout ll_is_me;
        private LinearLayout ll_not_me;
        private LinearLayout ll_my_doc_reputation_rank;
        private  TextView tv_my_doc_reputation_rank;
        private  TextView tv_praise_count_me;
        private  TextView tv_collection_count_me;

        private LinearLayout ll_doc_labels;


        private LinearLayout ll_my_praise;
        private LinearLayout ll_my_collection;
        private  TextView tv_praise_count;
        private  TextView tv_collection_count;
        private ImageView praiseView;
        private ImageView image_collection_image;

        public HeaderViewHolder(View view) {
            super(view);
            convertView=view;
            ll_introduce= (LinearLayout) convertView.findViewById(R.id.ll_introduce);
            ll_no_home= (LinearLayout) convertView.findViewById(R.id.ll_no_home);
            ll_have_home= (LinearLayout) convertView.findViewById(R.id.ll_have_home);

            tv_my_write_introduce= (TextView) convertView.findViewById(R.id.tv_my_write_introduce);
            tv_my_write_introduce_des= (TextView) convertView.findViewById(R.id.tv_my_write_introduce_des);

            iv_authentication_doc= (ImageView) convertView.findViewById(R.id.iv_authentication_doc);
            rb_my_doc_reputation=(RatingBar)convertView.findViewById(R.id.rb_my_doc_reputation);
            riv_my_doc_photo= (SimpleDraweeView) convertView.findViewById(R.id.riv_my_doc_photo);
            tv_my_doc_distance= (TextView) convertView.findViewById(R.id.tv_my_doc_distance);
            tv_my_doc_name= (TextView) convertView.findViewById(R.id.tv_my_doc_name);
            tv_my_doc_title= (TextView) convertView.findViewById(R.id.tv_my_doc_title);
            tv_my_doc_company= (TextView) convertView.findViewById(R.id.tv_my_doc_company);
            tv_my_doc_depart= (TextView) convertView.findViewById(R.id.tv_my_doc_depart);

            ll_is_me= (LinearLayout) convertView.findViewById(R.id.ll_is_me);
            ll_not_me= (LinearLayout) convertView.findViewById(R.id.ll_not_me);
            ll_my_doc_reputation_rank= (LinearLayout) convertView.findViewById(R.id.ll_my_doc_reputation_rank);
            tv_praise_count_me= (TextView) convertView.findViewById(R.id.tv_praise_count_me);
            tv_collection_count_me= (TextView) convertView.findViewById(R.id.tv_collection_count_me);

            // The description and label views use ids with an "_s" suffix, unlike the field names.
            tv_my_doc_des= (TextView) convertView.findViewById(R.id.tv_my_doc_des_s);
            ll_doc_labels= (LinearLayout) convertView.findViewById(R.id.ll_doc_labels_s);

            image_collection_image = (ImageView)convertView.findViewById(R.id.image_collection_image);
            praiseView = (ImageView)convertView.findViewById(R.id.image_praise_image);
            tv_collection_count = (TextView)convertView.findViewById(R.id.tv_collection_count);
            tv_praise_count = (TextView)convertView.findViewById(R.id.tv_praise_count);
            ll_my_praise = (LinearLayout)convertView.findViewById(R.id.ll_my_praise);
            ll_my_collection = (LinearLayout)convertView.findViewById(R.id.ll_my_collection);
            tv_my_doc_reputation_rank= (TextView) convertView.findViewById(R.id.tv_my_doc_reputation_rank);
            rl_base_docinfo_bg = (RelativeLayout)convertView.findViewById(R.id.rl_base_docinfo_bg);
            iv_hos_or_doc_bg   = (ImageView)convertView.findViewById(R.id.iv_hos_or_doc_bg);


        }
    }
    /**
     * Only the matching attachment view is visible for each post type. Note that isAudio comes
     * before isVideo in the argument order, while the visibility lines set video first.
     */
    public void setContentAppendVisiable(ViewHolder holder, boolean isContent, boolean isSinglePic, boolean isGroupPic, boolean isAudio, boolean isVideo) {
        holder.fl_content_append.setVisibility(isContent?View.VISIBLE:View.GONE);
        holder.riv_single_pic.setVisibility(isSinglePic?View.VISIBLE:View.GONE);
        holder.gv_group_pics.setVisibility(isGroupPic?View.VISIBLE:View.GONE);
        holder.rl_single_video.setVisibility(isVideo?View.VISIBLE:View.GONE);
        holder.rl_single_audio.setVisibility(isAudio?View.VISIBLE:View.GONE);
    }
    //大图浏览
    private void imageBrower(int position,List<String> list ,String url) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        if(list!=null){
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) list);
        }else{
            intent.putExtra("image_url", url);
        }
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }
    //录音操作
    private void startOrStopAudio(String url,int position,ImageView rl_single_audio_image) {
        try {
            if (service != null) {
                if (!service.isPlaying()) {
                    rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
                    service.openAudio(url, position);
                    service.start();
                } else { //在播放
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
    //播放视频
    private void playVideo(IntroduceBean introduceBean) {
        if(introduceBean!=null){
            FullScreenActivity.toActivity(mContext,introduceBean.getImageBean().getVideoUrl(),introduceBean.getImageBean().getThumbPath(),null);
        }
    }
    //编辑删除功能
    public  void showPopwindow(PopupWindow pop,View partentView,final ViewHolder holder,final IntroduceBean introduceBean) {
        if(pop==null){
            showView = LayoutInflater.from(mContext).inflate(R.layout.pop_edit_or_delete_layout, null);
            // Built as non-focusable here; setFocusable(true) further down makes it focusable
            // before every show.
            pop=new PopupWindow(showView, lp.WRAP_CONTENT, lp.WRAP_CONTENT, false);
            editOrDelPop=pop;
        }
        TextView editView=(TextView) showView.findViewById(R.id.pop_edit_doc_info_text);
        TextView delView=(TextView) showView.findViewById(R.id.pop_delete_doc_info_text);

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit opens ShareCaseActivity with a fixed action string, the title and content
                // as currently shown in the row, the whole IntroduceBean and the userType.
                Intent editintent=new Intent(mContext, ShareCaseActivity.class);
                editintent.setAction("my_fragment_edit_myinfo_to_this_action");
                editintent.putExtra("title", holder.tv_title.getText().toString());
                editintent.putExtra("content", holder.tv_content.getText().toString());
                editintent.putExtra("introduce",introduceBean);
                editintent.putExtra("userType", userType);
                mContext.startActivity(editintent);
                if (editOrDelPop != null) {
                    editOrDelPop.dismiss();
                }
            }
        });
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the bean by equals from the shared list, then notifies with the holder's
                // adapter position, which already includes the header offset, so the row above the
                // removed item is not shifted.
                introduceBeans.remove(introduceBean);
                notifyItemRemoved(holder.getAdapterPosition());
                if (mHandler!= null) {
                    Message message = new Message();
                    Bundle bundle=new Bundle();
                    bundle.putString("id", introduceBean.getId());
                    message.setData(bundle);
                    // Only the post id travels to the outside handler (what 10); the local list
                    // has already been changed before this message is sent.
                    message.what=10;
                    mHandler.sendMessage(message);
                }
                if (editOrDelPop != null) {
                    editOrDelPop.dismiss();
                }
            }
        });
        // 设置触摸外面时消失
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        //显示PopupWindow
        pop.showAsDropDown(partentView);
        pop.update();
    }
    /**
     * Fills the label row with tags until an 18-character budget runs out. Example with two
     * 10-character tags: the first fits (18 - 10 = 8 > 0) and is shown whole, leaving 8. The
     * second would use it all (8 - 10 <= 0), so it is cut to its first 8 characters plus "...",
     * and the budget drops to -2, ending the loop.
     */
    private void addDocAdeptTagView(LinearLayout layout, List<AdeptTag> adeptTags) {
        // The row is cleared first because recycled headers keep the previous bind's tag views.
        layout.setEnabled(false);
        layout.removeAllViews();
        int maxLength = 18;
        for (int i = 0; i < adeptTags.size() && maxLength > 0; maxLength -= adeptTags.get(i).getAdeptInfo().length(), i++) {
            TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(vlp);
            if (i != 0) {
                // Every tag after the first gets a 5dp left margin; the params object was already
                // attached to the view, and its margins are read at layout.
                vlp.setMargins(DensityUtils.dp2px(mContext,5),0,0,0);
            }
            // A tag that exactly uses up the remaining budget is also treated as overflowing: an
            // 18-character first tag is shown as all 18 characters plus "...".
            if ((maxLength  - adeptTags.get(i).getAdeptInfo().length()) <= 0) {
                tv.setMaxEms(maxLength);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setText(adeptTags.get(i).getAdeptInfo().substring(0,maxLength) + "...");

            } else {
                tv.setText(adeptTags.get(i).getAdeptInfo());
            }
            tv.setTextColor(mContext.getResources().getColor(R.color.my_doc_info_tabs_text_color));
            tv.setTextSize(12.48f);
            layout.addView(tv);
        }
    }
    //组装出现在卡片上的描述内容
    private String getTrueDes(String des) {
        if (des.length() > 18 || des.length() < 0) {
            des = des.substring(0, 18) + "...";
            return des;
        } else {
            return des;
        }
    }

    //收藏
    private void collectCase(final HeaderViewHolder headerViewHolder, String token, String entity_id, String entity_type, String operationFeedId ) {
        CollectCaseRequest collectCaseRequest = new CollectCaseRequest("api.example", "mobile/v3.0/doctor/collection", token, entity_id, entity_type, operationFeedId);
        NetworkClient.getInstance(mContext).requestPHP(collectCaseRequest, new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                CollectCaseResponse ccr = (CollectCaseResponse) baseResponse;
                if ("0".equals(ccr.responseStatusData.resultId)) {
                    Message msg =Message.obtain();
                    msg.what = 2;
                    msg.obj = headerViewHolder;
                    handler.sendMessage(msg);
                } else {
                    AppLog.w(ccr.responseStatusData.resultId+ccr.responseStatusData.resultMsg);
                    Message msg=   Message.obtain();
                    msg.what=8;
                    msg.obj=ccr.responseStatusData.resultMsg;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
                Message msg=   Message.obtain();
                msg.what=9;
                msg.obj=errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
    //取消收藏
    private void cancleCollect(final HeaderViewHolder headerViewHolder,String token,String entity_id,String entity_type){
        CancleCollectCaseRequest cancleCollectCaseRequest=new CancleCollectCaseRequest("api.example", "mobile/v3.0/doctor/cancelcollect", token, entity_id, entity_type);
        NetworkClient.getInstance(mContext).requestPHP(cancleCollectCaseRequest, new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                CancleCollectCaseResponse ccr = (CancleCollectCaseResponse) baseResponse;
                if ("0".equals(ccr.responseStatusData.resultId)) {
                    Message msg=   Message.obtain();
                    msg.what=3;
                    msg.obj=headerViewHolder;
                    handler.sendMessage(msg);
                } else {
                    AppLog.w(ccr.responseStatusData.resultId+ccr.responseStatusData.resultMsg);
                    Message msg=   Message.obtain();
                    msg.what=8;
                    msg.obj=ccr.responseStatusData.resultMsg;
                    mHandler.sendMessage(msg);
                }
            }
            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
                Message msg=   Message.obtain();
                msg.what=9;
                msg.obj=errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
    //点赞
    private void praise(final HeaderViewHolder headerViewHolder, String token, String feed_id, String entity_id, int entity_type, String lng, String lat, String geolocation,int  iflike) {
        PraiseProtocol protocol=new PraiseProtocol("api.example","mobile/v3.0/doctor/feedlike",token,feed_id,entity_id,entity_type,lng,lat,geolocation,iflike);
        NetworkClient.getInstance(mContext).requestPHP(protocol, new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                PraiseResponse pResponse = (PraiseResponse) baseResponse;
                if (pResponse.getStatusData().resultId.equals("0")) {
                    if_like=pResponse.getIf_like();
                    Message msg=   Message.obtain();
                    msg.what=1;
                    msg.obj=headerViewHolder;
                    handler.sendMessage(msg);
                } else {
                    AppLog.w(pResponse.getStatusData().resultId+pResponse.getStatusData().resultMsg);
                    Message msg=   Message.obtain();
                    msg.what=8;
                    msg.obj=pResponse.getStatusData().resultMsg;
                    mHandler.sendMessage(msg);
                }

            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode+errorMsg);
                Message msg=   Message.obtain();
                msg.what=9;
                msg.obj=errorMsg;
                mHandler.sendMessage(msg);
            }
        });
    }
}
