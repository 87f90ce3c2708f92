/*
 * Shows the home page of a doctor or a hospital: a header card with photo, name, rating and
 * praise/collect counts, and a list of introduction entries, each built as a MyIntroduceView. Data
 * loading goes through the handler. Message 0 chooses a request from isMe and userType. The
 * network callback stores the response and the new introduces list, then posts message 1. That
 * message runs initView(), which fills the header through initView(boolean) and setDetailInfo and
 * rebuilds the rows in initData. Praise, collect, cancel and delete requests report back only
 * through handler codes, so every widget change happens in handleMessage. An "add_edit_myinfo_ok"
 * broadcast, a pull-to-refresh or a successful delete each post message 0 again.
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
import android.widget.ScrollView;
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
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.DensityUtils;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.views.MyIntroduceView;
import com.zenmetro.doctor.c1x.views.andpullrefresh.SwipeRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * ValidFragment is suppressed because the fragment keeps a constructor with arguments next to the
 * empty one.
 */
@SuppressLint({"ValidFragment", "ResourceAsColor"})
public class IntroduceFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyIntroduceView.OnDeleteInfoListener {
    // These two codes share the handler's switch with the literal codes 0–2 and 5–10, so a new
    // code must not reuse any of those values.
    private static final int ACTION_PRAISE = 3;
    private static final int ACTION_SHARE = 4;

    // Decides whether the fragment shows the signed-in user's own page (edit, add and rank
    // widgets) or someone else's page (distance, praise and collect buttons). It also decides
    // which request message 0 sends.
    private boolean isMe;
    // Id of the profile being shown. It is sent with the requests for another user's page.
    private String uid;
    // Per the inline comments, 2 means doctor and 3 means hospital. Any other value matches no
    // branch in initView(boolean), widgetClick or message 0, so nothing is loaded or filled.
    private int userType;

    private RelativeLayout rl_base_docinfo_bg;
    private SwipeRefreshLayout ll_my_fragment_introduce_SwipeRefreshLayout;
    private LinearLayout ll_introduce;
    private LinearLayout ll_no_home, ll_have_home, ll_person_introduce;
    private TextView tv_my_write_introduce, tv_my_write_introduce_des;
    private ImageView iv_add, iv_authentication_doc, iv_hos_or_doc_bg, image_praise_image, image_collection_image;
    private RatingBar rb_my_doc_reputation;
    private SimpleDraweeView riv_my_doc_photo;
    private TextView tv_my_doc_distance;
    private TextView tv_my_doc_name, tv_my_doc_title, tv_my_doc_company, tv_my_doc_depart;
    private LinearLayout ll_is_me, ll_not_me, ll_doc_labels,ll_my_doc_reputation_rank;
    private TextView tv_my_doc_des;
    //me
    private TextView tv_praise_count_me, tv_collection_count_me, tv_my_doc_reputation_rank;
    //not me
    private LinearLayout ll_my_praise, ll_my_collection;

    private TextView tv_praise_count, tv_collection_count;


    private ScrollView scrollView;

    // Content view of the operation popup. It is inflated once, together with operationPop, and
    // reused on later calls.
    private View showView = null;
    // Local copies of the server's counts. They are parsed in setDetailInfo only for another
    // user's page, then changed by ±1 after each successful praise or collect so the numbers
    // update without a reload.
    private int collectCount;
    private int praiseCount;
    private PopupWindow operationPop;
    private PersonalCenterAdapter personalCenterAdapter;
    private WindowManager.LayoutParams lp;
    // Registered in initWidget and unregistered in onFragDestory.
    private RefrshBroadcastReceiver receiver;
    // Replaced as a whole by each successful load. initView() and initData() read it.
    private List<IntroduceBean> introduces;
    // Rows built by the last initData call, kept so they can be cleared before the next rebuild.
    private List<MyIntroduceView> viewList;

    // With this constructor isMe stays false, uid stays null and userType stays 0, so message 0
    // sends no request at all.
    public IntroduceFragment() {
    }

    // The arguments are kept only in fields, not in an arguments Bundle.
    public IntroduceFragment(boolean isMe, String uid, int userType) {
        this.isMe = isMe;
        this.uid = uid;
        this.userType = userType;
    }

    @Override
    public View setContentLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_tab_introduce, container, false);
    }


    // The order of steps matters. viewList must exist before the first load can reach initData.
    // Every view must be found before the handler's message 1 fills them. The first load is only
    // posted here and fills the views later, when message 1 arrives.
    @Override
    public void initWidget() {
        viewList = new ArrayList<>();
        // Casts the context to Activity, so mContext must be an Activity or this throws
        // ClassCastException.
        lp = ((Activity) mContext).getWindow().getAttributes();
        ll_introduce = (LinearLayout) rootView.findViewById(R.id.ll_introduce);
        ll_no_home = (LinearLayout) rootView.findViewById(R.id.ll_no_home);
        ll_person_introduce = (LinearLayout) rootView.findViewById(R.id.ll_person_introduce);
        tv_my_write_introduce = (TextView) rootView.findViewById(R.id.tv_my_write_introduce);
        tv_my_write_introduce_des = (TextView) rootView.findViewById(R.id.tv_my_write_introduce_des);
        iv_add = (ImageView) rootView.findViewById(R.id.iv_add);

        iv_authentication_doc = (ImageView) rootView.findViewById(R.id.iv_authentication_doc);
        rb_my_doc_reputation = (RatingBar) rootView.findViewById(R.id.rb_my_doc_reputation);
        riv_my_doc_photo = (SimpleDraweeView) rootView.findViewById(R.id.riv_my_doc_photo);
        tv_my_doc_distance = (TextView) rootView.findViewById(R.id.tv_my_doc_distance);
        tv_my_doc_name = (TextView) rootView.findViewById(R.id.tv_my_doc_name);
        tv_my_doc_title = (TextView) rootView.findViewById(R.id.tv_my_doc_title);
        tv_my_doc_company = (TextView) rootView.findViewById(R.id.tv_my_doc_company);
        tv_my_doc_depart = (TextView) rootView.findViewById(R.id.tv_my_doc_depart);
        ll_is_me = (LinearLayout) rootView.findViewById(R.id.ll_is_me);
        ll_not_me = (LinearLayout) rootView.findViewById(R.id.ll_not_me);

        ll_my_doc_reputation_rank = (LinearLayout) rootView.findViewById(R.id.ll_my_doc_reputation_rank);
        //没有主页 需要隐藏的部分
        ll_have_home = (LinearLayout) rootView.findViewById(R.id.ll_have_home);
        tv_my_doc_des = (TextView) rootView.findViewById(R.id.tv_my_doc_des_s);
        ll_doc_labels = (LinearLayout) rootView.findViewById(R.id.ll_doc_labels_s);

        //me
        tv_praise_count_me = (TextView) rootView.findViewById(R.id.tv_praise_count_me);
        tv_collection_count_me = (TextView) rootView.findViewById(R.id.tv_collection_count_me);


        //not me: praise and collect
        image_collection_image = (ImageView) rootView.findViewById(R.id.image_collection_image);
        image_praise_image = (ImageView) rootView.findViewById(R.id.image_praise_image);
        tv_collection_count = (TextView) rootView.findViewById(R.id.tv_collection_count);
        tv_praise_count = (TextView) rootView.findViewById(R.id.tv_praise_count);

        ll_my_praise = (LinearLayout) rootView.findViewById(R.id.ll_my_praise);
        ll_my_collection = (LinearLayout) rootView.findViewById(R.id.ll_my_collection);
        tv_my_doc_reputation_rank = (TextView) rootView.findViewById(R.id.tv_my_doc_reputation_rank);

        rl_base_docinfo_bg = (RelativeLayout) rootView.findViewById(R.id.rl_base_docinfo_bg);
        iv_hos_or_doc_bg = (ImageView) rootView.findViewById(R.id.iv_hos_or_doc_bg);
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_my);
        ll_my_fragment_introduce_SwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ll_my_fragment_introduce_SwipeRefreshLayout);
        // Refresh only triggers from a pull at the top edge.
        ll_my_fragment_introduce_SwipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_START);
        ll_my_fragment_introduce_SwipeRefreshLayout.setColor(android.R.color.holo_green_dark, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        ll_my_fragment_introduce_SwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull runs exactly the same load as the first one, through message 0.
                handler.sendEmptyMessage(0);
            }
        });
        handler.sendEmptyMessage(0);
        setListener();
        receiver = new RefrshBroadcastReceiver();
        // The receiver reacts only to this action string; see RefrshBroadcastReceiver.
        IntentFilter refrshFilter = new IntentFilter("add_edit_myinfo_ok");
        // Registered on mContext. It must stay paired with the unregisterReceiver call in
        // onFragDestory, or the receiver leaks after the fragment is gone.
        mContext.registerReceiver(receiver, refrshFilter);
    }

    // Runs from handler message 1 after a successful load. On the own page, an empty or null
    // introduces list shows the "write an introduction" prompt in place of the list. Another
    // user's page always shows the list area, even when it is empty. The header and the rows are
    // then refilled.
    private void initView() {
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
        initData();
    }

    // Stops both the loading and the refreshing indicators. The error messages 8 and 9 use it.
    private void onLoad() {
        ll_my_fragment_introduce_SwipeRefreshLayout.setLoading(false);
        ll_my_fragment_introduce_SwipeRefreshLayout.setRefreshing(false);
    }

    // Chooses header widgets by isMe, then reads the bean from the response that matches userType.
    // Own doctor data comes from response (getDataFromNet), another doctor's from responseByTa
    // (getDataFromDoc), and any hospital's from hosResponse (getDataByTaFromHos).
    private void initView(boolean isMe) {
        if (isMe) {
            tv_my_doc_distance.setVisibility(View.GONE);
            ll_my_doc_reputation_rank.setVisibility(View.VISIBLE);
            ll_is_me.setVisibility(View.VISIBLE);
            ll_not_me.setVisibility(View.GONE);
            if (userType == 2) {//doc
                // Dereferences response, which only getDataFromNet sets. Message 0 sends that
                // request for the own page when getDoctorBean() is non-null.
                doctorInfo = response.getDoctor();
                riv_my_doc_photo.setBackgroundResource(R.drawable.doctor_base_head_photo);
                if (doctorInfo != null) {
                    setDetailInfo(doctorInfo, null);
                    iv_hos_or_doc_bg.setImageResource(R.drawable.yisheng);
                    // Text longer than 18 characters becomes its first 18 plus "...". A
                    // 25-character text is shown as 21 characters; a text of exactly 18 is kept
                    // whole.
                    tv_my_doc_des.setText(doctorInfo.getDocTextDetail().length() <= 18 ? doctorInfo.getDocTextDetail() : doctorInfo.getDocTextDetail().substring(0, 18) + "...");
                    addDocAdeptTagView(ll_doc_labels, doctorInfo.getAdeptTags());
                }
            } else if (userType == 3) {//hos
                riv_my_doc_photo.setBackgroundResource(R.drawable.hospital_base_head_photo);
                // When hosResponse is null, hospitalBean keeps whatever value it had before.
                if (hosResponse != null) {
                    hospitalBean = hosResponse.getHospitalBean();
                }
                if (hospitalBean != null) {
                    iv_hos_or_doc_bg.setImageResource(R.drawable.yiyuan);
                    setDetailInfo(null, hospitalBean);
                    tv_my_doc_des.setText(hospitalBean.getHosEasyDetail());
                    addDocAdeptTagView(ll_doc_labels, hospitalBean.getHosAdeptTags());
                }
            }
        } else {
            tv_my_doc_distance.setVisibility(View.VISIBLE);
            ll_my_doc_reputation_rank.setVisibility(View.GONE);
            ll_is_me.setVisibility(View.GONE);
            ll_not_me.setVisibility(View.VISIBLE);

            // ll_have_home is made visible only on this branch.
            ll_have_home.setVisibility(View.VISIBLE);
            if (userType == 2) {//doc
                // responseByTa must already be set by getDataFromDoc, which message 0 requests for
                // another doctor.
                doctorInfoByTa = responseByTa.getDoctor();
                setDetailInfo(doctorInfoByTa, null);
                iv_hos_or_doc_bg.setImageResource(R.drawable.yisheng);
                riv_my_doc_photo.setBackgroundResource(R.drawable.doctor_base_head_photo);
            } else if (userType == 3) {//hos
                // Relies on hosResponse from getDataByTaFromHos, which message 0 requests for
                // another user's hospital page.
                hospitalBean = hosResponse.getHospitalBean();
                iv_hos_or_doc_bg.setImageResource(R.drawable.yiyuan);
                riv_my_doc_photo.setBackgroundResource(R.drawable.hospital_base_head_photo);
                setDetailInfo(null, hospitalBean);
            }
        }
    }

    // Expects one bean to be non-null. If both are, the doctor wins, and if neither is, nothing
    // changes. The common header is filled first. Then the own page fills rank and counts in the
    // "me" views, while another user's page fills distance, the selection state of the praise and
    // collect icons, the description, the tags, and the praiseCount/collectCount seeds.
    private void setDetailInfo(DoctorBean doctorBean, HospitalBean hospitalBean) {
        if (doctorBean != null) {
            // A 0.1 step lets fractional levels show: a level of "4.3" gives 4.3 stars instead of
            // being rounded to a whole or half step.
            rb_my_doc_reputation.setStepSize(0.1f);
            // The level string must parse as a float. Float.parseFloat throws
            // NumberFormatException on bad text and NullPointerException on null.
            rb_my_doc_reputation.setRating(Float.parseFloat(doctorBean.getDocLevel()));
            riv_my_doc_photo.setImageURI(Uri.parse(doctorBean.getDocHeadUrl()));
            tv_my_doc_name.setText(doctorBean.getDocName());
            tv_my_doc_title.setText(doctorBean.getDocMajor().getOption());
            tv_my_doc_company.setText(doctorBean.getDocForHospital());
            tv_my_doc_depart.setText(doctorBean.getDocDepartment().getOption());
            // Recorded here, but the collect click below decides between collect and cancel from
            // the icon's selected state, not from this field.
            if_collect = doctorBean.getIsCollect();
            // isVip values other than 0 and 1 leave the badge's visibility as it was before.
            if (doctorBean.getIsVip() == 0) {
                iv_authentication_doc.setVisibility(View.GONE);
            } else if (1 == doctorBean.getIsVip()) {
                iv_authentication_doc.setVisibility(View.VISIBLE);
                iv_authentication_doc.setImageResource(R.drawable.authentication_doc);
            }
            if (isMe) {
                tv_my_doc_reputation_rank.setText(doctorBean.getDocFameRanking());
                tv_praise_count_me.setText(doctorBean.getDocPraiseCount());
                tv_collection_count_me.setText(doctorBean.getDocCollectionCount());
            } else {
                // TextUtils.isEmpty treats null as empty, so a missing distance hides the distance
                // field instead of showing blank text.
                if (!TextUtils.isEmpty(doctorBean.getDocDistance())) {
                    tv_my_doc_distance.setText(TextUitl.formatDistance(doctorBean.getDocDistance()));
                }else{
                    tv_my_doc_distance.setVisibility(View.GONE);
                }
                // Any non-zero flag counts as praised or collected.
                image_praise_image.setSelected(doctorBean.getIsPraised() == 0 ? false : true);
                image_collection_image.setSelected(doctorBean.getIsCollect() == 0 ? false : true);
                tv_my_doc_des.setText(getTrueDes(doctorBean.getDocTextDetail()));
                addDocAdeptTagView(ll_doc_labels, doctorBean.getAdeptTags());
                // The count strings must be integers, or Integer.parseInt throws. They are parsed
                // so the handler can add to or subtract from them later.
                praiseCount = Integer.parseInt(doctorBean.getDocPraiseCount());
                collectCount = Integer.parseInt(doctorBean.getDocCollectionCount());
                tv_praise_count.setText(doctorBean.getDocPraiseCount());
                tv_collection_count.setText(doctorBean.getDocCollectionCount());
            }
        } else if (hospitalBean != null) {
            riv_my_doc_photo.setImageURI(Uri.parse(hospitalBean.getHosHeadUrl()));
            tv_my_doc_name.setText(hospitalBean.getHosName());
            // Title and department are cleared because a hospital has neither. Otherwise text left
            // from an earlier doctor display could remain.
            tv_my_doc_title.setText("");
            // City, county and street are joined with no separator.
            tv_my_doc_company.setText(hospitalBean.getHos_area_name_city() + hospitalBean.getHos_area_name_county() + hospitalBean.getHos_area_street());
            tv_my_doc_depart.setText("");
            rb_my_doc_reputation.setStepSize(0.1f);
            rb_my_doc_reputation.setRating(Float.parseFloat(hospitalBean.getHosStarLevel()));
            if_collect = hospitalBean.getIsCollect();
            if (hospitalBean.getIsVip() == 0) {
                iv_authentication_doc.setVisibility(View.GONE);
            } else if (1 == hospitalBean.getIsVip()) {
                iv_authentication_doc.setVisibility(View.VISIBLE);
                iv_authentication_doc.setImageResource(R.drawable.authentication_hos);
            }
            if (isMe) {
                tv_my_doc_reputation_rank.setText(hospitalBean.getHos_reputation_rank());
                tv_praise_count_me.setText(hospitalBean.getHosPraiseCount());
                tv_collection_count_me.setText(hospitalBean.getHosCollectCount());
            } else {
                if (!TextUtils.isEmpty(hospitalBean.getHosDistance())) {
                    tv_my_doc_distance.setText(TextUitl.formatDistance(hospitalBean.getHosDistance()));
                }else{
                    tv_my_doc_distance.setVisibility(View.GONE);
                }
                image_praise_image.setSelected(hospitalBean.getIsPraise() == 0 ? false : true);
                image_collection_image.setSelected(hospitalBean.getIsCollect() == 0 ? false : true);
                tv_my_doc_des.setText(getTrueDes(hospitalBean.getHosEasyDetail()));
                addDocAdeptTagView(ll_doc_labels, hospitalBean.getHosAdeptTags());
                praiseCount = Integer.parseInt(hospitalBean.getHosPraiseCount());
                collectCount = Integer.parseInt(hospitalBean.getHosCollectCount());
                tv_praise_count.setText(hospitalBean.getHosPraiseCount());
                tv_collection_count.setText(hospitalBean.getHosCollectCount());
            }
        }
    }

    // Tears down the previous rows first. Each one drops its image and drawing cache, and the list
    // is cleared. Then one MyIntroduceView is built per bean, in list order, and added to the
    // container with this fragment as its delete listener. Null introduces leaves the container
    // empty.
    private void initData() {
        ll_person_introduce.removeAllViews();
        if (viewList != null) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).clearImage();
                viewList.get(i).setDrawingCacheEnabled(false);
                viewList.get(i).destroyDrawingCache();
            }
            viewList.clear();
        }
        if (introduces != null) {
            int size = introduces.size();
            for (int i = 0; i < size; i++) {
                IntroduceBean introduce = introduces.get(i);
                MyIntroduceView myIntroduceView = new MyIntroduceView(mContext);
                // service is passed on unchanged to each row.
                myIntroduceView.setService(service);
                myIntroduceView.setTitleText(introduce.getTitle());
                myIntroduceView.setContent(introduce.getTextDetail());
                myIntroduceView.setIntroduce(introduce);
                myIntroduceView.setEditInfo(isMe);
                myIntroduceView.setUserType(userType);
                myIntroduceView.setDrawingCacheEnabled(true);
                viewList.add(myIntroduceView);
                // Type codes 8–12 pick what each row shows: 8 audio, 9 video with thumbnail, 10
                // one picture (thumbnail and full path), 11 several pictures, 12 text only. Any
                // other type skips setContentAppendVisiable, so the row keeps its default layout.
                switch (introduce.getType()) {
                    case 8:
                        myIntroduceView.setContentAppendVisiable(true, false, false, true, false);
                        // The row index is passed with the audio source along with the URL.
                        myIntroduceView.setAudioDataSource(introduce.getImageBean().getAudioUrl(), i);
                        break;
                    case 9:
                        myIntroduceView.setContentAppendVisiable(true, false, false, false, true);
                        myIntroduceView.setVideoPicUri(introduce.getImageBean().getThumbPath());
                        myIntroduceView.setVideoDataSource(introduce.getImageBean().getVideoUrl());
                        break;
                    case 10:
                        myIntroduceView.setContentAppendVisiable(true, true, false, false, false);
                        myIntroduceView.setSinglePicUri(introduce.getImageBean().getThumbPath(), introduce.getImageBean().getPicPath());
                        break;
                    case 11:
                        myIntroduceView.setContentAppendVisiable(true, false, true, false, false);
                        myIntroduceView.setPicsUris(introduce.getImageBeans());
                        break;
                    case 12:
                        myIntroduceView.setContentAppendVisiable(false, false, false, false, false);
                        break;
                }
                myIntroduceView.setOnDeleteInfoListener(this);
                ll_person_introduce.addView(myIntroduceView);
            }
        }
    }

    // Only the length > 18 test can be true, since a length is never negative. A 20-character text
    // returns its first 18 characters plus "...". A null des throws NullPointerException.
    private String getTrueDes(String des) {
        if (des.length() > 18 || des.length() < 0) {
            return des.substring(0, 18) + "...";
        }
        return des;
    }

    // Fills the layout with one TextView per tag under a shared budget of 18 characters. Each tag
    // takes its full length from the budget, and the loop stops once the budget is used up. For
    // tag lengths 6, 8 and 7: after the first, 12 is left; after the second, 4. The third has 4 −
    // 7 ≤ 0, so it is cut to its first 4 characters plus "...". The budget drops to −3 and no more
    // tags are added.
    private void addDocAdeptTagView(LinearLayout layout, List<AdeptTag> adeptTags) {
        layout.setEnabled(false);
        layout.removeAllViews();
        int maxLength = 18;
        for (int i = 0; i < adeptTags.size() && maxLength > 0; i++) {
            TextView tv = new TextView(mContext);
            LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(vlp);
            if (i != 0) {
                // The margin is set on the same params object already attached to the view, so it
                // still applies. The first tag gets no left gap.
                vlp.setMargins(DensityUtils.dp2px(mContext,5), 0, 0, 0);
            }
            // The test uses ≤ 0, so a tag whose length equals the remaining budget also takes this
            // branch. It is shown whole with "..." added.
            if (maxLength - adeptTags.get(i).getAdeptInfo().length() <= 0) {
                tv.setMaxEms(maxLength);
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setText(adeptTags.get(i).getAdeptInfo().substring(0, maxLength) + "...");
            } else {
                tv.setText(adeptTags.get(i).getAdeptInfo());
            }
            tv.setTextColor(mContext.getResources().getColor(R.color.my_doc_info_tabs_text_color));
            tv.setTextSize(12.48f);
            // Takes away the full tag length, not the shown length, so a cut tag always ends the
            // loop.
            maxLength -= adeptTags.get(i).getAdeptInfo().length();
            layout.addView(tv);
        }
    }

    // Registers the fragment as click listener on the praise, collect, write-prompt, add and
    // header views. widgetClick has a case for each of these ids.
    private void setListener() {
        ll_my_praise.setOnClickListener(this);
        ll_my_collection.setOnClickListener(this);
        tv_my_write_introduce.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        rl_base_docinfo_bg.setOnClickListener(this);
    }

    // Dispatches on the clicked view's id. Ids with no case do nothing.
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                Intent addintent = new Intent(mContext, ShareCaseActivity.class);
                // Same target and action as the empty-page prompt further down, but this one also
                // passes userType.
                addintent.setAction("my_fragment_add_myinfo_to_this_action");
                addintent.putExtra("userType", userType);
                startActivity(addintent);
                break;
            case R.id.iv_my_doc_more:
                showPopwindow(operationPop, v);
                break;
            case R.id.riv_my_doc_photo:
            case R.id.rl_base_docinfo_bg:
                // Only the own page opens the editor. It passes the own bean that matches
                // userType: doctorInfo for a doctor, hospitalBean for a hospital.
                if (isMe) {
                    Intent i2 = new Intent(mContext, WriteBaseDocInfo1.class);
                    if (userType == 2) {
                        i2.putExtra("doctor", doctorInfo);
                    } else if (userType == 3) {
                        i2.putExtra("hospital", hospitalBean);
                    }
                    startActivity(i2);
                }
                break;
            case R.id.ll_my_praise:
                // Without a login, LoginActivity is started through the host activity with request
                // code 2, so any result goes to the activity, not to this fragment.
                if (isLogin()) {
                    // The doctor is used when doctorInfoByTa is set, and the hospital otherwise.
                    // The same id is sent as both feed id and entity id, with entity type 2 or 3.
                    // Missing location gives empty strings. if_like is the value from the last
                    // praise response and starts at 0.
                    if (doctorInfoByTa != null) {
                        praise(getUserToken(),
                                doctorInfoByTa.getId(),
                                doctorInfoByTa.getId(),
                                2,
                                getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                                getLocationBean() == null ? "" : getLocationBean().getLatitude(),
                                getLocationBean() == null ? "" : getLocationBean().getLocation(),
                                if_like);
                    } else if (hospitalBean != null) {
                        praise(getUserToken(),
                                hospitalBean.getId(),
                                hospitalBean.getId(),
                                3,
                                getLocationBean() == null ? "" : getLocationBean().getLongitude(),
                                getLocationBean() == null ? "" : getLocationBean().getLatitude(),
                                getLocationBean() == null ? "" : getLocationBean().getLocation(),
                                if_like);
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getActivity().startActivityForResult(intent, 2);
                }
                break;
            case R.id.ll_my_collection:
                if (isLogin()) {
                    if (userType == 2) {
                        // The icon's selected state decides the action: selected sends a cancel,
                        // anything else sends a collect. The entity type goes as the string "2" or
                        // "3", and the matching bean must already be loaded or getId() throws.
                        if (image_collection_image.isSelected()) {
                            cancleCollect(getUserToken(), doctorInfoByTa.getId(), "2");
                        } else {
                            collectCase(getUserToken(), doctorInfoByTa.getId(), "2", "");
                        }
                    } else if (userType == 3) {
                        if (image_collection_image.isSelected()) {
                            cancleCollect(getUserToken(), hospitalBean.getId(), "3");
                        } else {
                            collectCase(getUserToken(), hospitalBean.getId(), "3", "");
                        }
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    getActivity().startActivityForResult(intent, 2);
                }
                break;
            case R.id.tv_my_write_introduce:
                // No userType extra is added here, unlike the add button's intent above.
                Intent intent = new Intent(mContext, ShareCaseActivity.class);
                intent.setAction("my_fragment_add_myinfo_to_this_action");
                startActivity(intent);
                break;
        }
    }

    // On the refresh action, adopts the userType extra when it is 2 or 3. The default of −1, or
    // any other value, keeps the current type. It then reloads through message 0.
    private class RefrshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("add_edit_myinfo_ok".equals(action)) {
                if (2 == intent.getIntExtra("userType", -1)) {
                    userType = 2;
                } else if (3 == intent.getIntExtra("userType", -1)) {
                    userType = 3;
                }
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only shows a toast with the clicked position.
        Toast.makeText(mContext, "点击" + position, Toast.LENGTH_SHORT).show();
    }


    // Sends a collect request. Result code "0" posts message 6, which raises the count and selects
    // the icon. Any other code posts the server's message as code 8, and a transport failure posts
    // errorMsg as code 9. The callback only posts messages and touches no widgets itself.
    private void collectCase(String token, String entity_id, String entity_type, String operationFeedId) {
        getNetworkClient().requestPHP(new CollectCaseRequest("api.example", "mobile/v3.0/doctor/collection", token, entity_id, entity_type, operationFeedId), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                CollectCaseResponse ccr = (CollectCaseResponse) baseResponse;
                if ("0".equals(ccr.responseStatusData.resultId)) {
                    handler.sendEmptyMessage(6);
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
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }
        });
    }

    // Same flow as collectCase, but success posts message 7, which lowers the count and clears the
    // icon.
    private void cancleCollect(String token, String entity_id, String entity_type) {
        getNetworkClient().requestPHP(new CancleCollectCaseRequest("api.example", "mobile/v3.0/doctor/cancelcollect", token, entity_id, entity_type), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                CancleCollectCaseResponse ccr = (CancleCollectCaseResponse) baseResponse;
                if ("0".equals(ccr.responseStatusData.resultId)) {
                    handler.sendEmptyMessage(7);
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
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }
        });
    }

    // On the first call with a null pop, the content is inflated and the new popup is stored in
    // operationPop and showView, so later calls with operationPop reuse it. The four option views
    // get their click listeners bound again on every call.
    public void showPopwindow(PopupWindow pop, View partentView) {
        if (pop == null) {
            showView = LayoutInflater.from(mContext).inflate(R.layout.pop_operate_doc_layout, null);
            pop = new PopupWindow(showView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            operationPop = pop;
        }
        TextView commentView = (TextView) showView.findViewById(R.id.pop_operate_doc_comment_text);
        TextView shareView = (TextView) showView.findViewById(R.id.pop_operate_doc_share_text);
        TextView shieldView = (TextView) showView.findViewById(R.id.pop_operate_doc_pingbi_text);
        TextView deleteView = (TextView) showView.findViewById(R.id.pop_operate_doc_delete_text);
        commentView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        shieldView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // Focusable and outside-touchable, with a background drawable set, so a touch outside the
        // popup closes it.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAsDropDown(partentView);
        pop.update();
    }

    // A Handler made with no arguments is bound to the looper of the thread that builds the
    // fragment. Codes: 0 load, 1 render, 2 delete toast, 3 praise toggle, 4 share toast, 5 resume
    // load, 6/7 collect up/down, 8/9 show error, 10 delete by id.
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // For the own page, a doctor bean is checked first. If the base returns
                    // neither bean, no request is sent.
                    if (isMe) {
                        if (getDoctorBean() != null) {
                            getDataFromNet(getUserToken(), "home", 0);
                        } else if (getHospitalBean() != null) {
                            // The own hospital uses the hospitalhome endpoint, and another user's
                            // hospital uses userhome, both through getDataByTaFromHos.
                            getDataByTaFromHos("mobile/v3.0/doctor/hospitalhome", getUserToken(), uid, userType, "home", 0, "", "");
                        }
                    } else {
                        if (userType == 2) {//doc
                            // A missing token is sent as an empty string for this request.
                            getDataFromDoc(TextUtils.isEmpty(getUserToken()) ? "" : getUserToken(), uid, "home", 0);
                        } else if (userType == 3) {//hos
                            getDataByTaFromHos("mobile/v3.0/doctor/userhome", getUserToken(), uid, userType, "home", 0, "", "");
                        }
                    }
                    break;
                case 1:
                    customProgressDialog.dismiss();
                    ll_my_fragment_introduce_SwipeRefreshLayout.setRefreshing(false);
                    // Runs only after the response and introduces fields have been replaced by a
                    // successful load.
                    initView();
                    break;
                case 2:
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    break;
                case ACTION_PRAISE:
                    // Flips the icon and the local count without reloading. The shown value is
                    // clamped at zero: with praiseCount 0 and the icon selected, the count becomes
                    // −1 but "0" is displayed.
                    if (image_praise_image.isSelected()) {
                        praiseCount--;
                        image_praise_image.setSelected(false);
                    } else {
                        praiseCount++;
                        image_praise_image.setSelected(true);
                    }
                    tv_praise_count.setText(String.valueOf(praiseCount > 0 ? praiseCount : 0));
                    break;
                case ACTION_SHARE:
                    Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    if (isMe) {
                        // Requests the "resume" section through the doctor endpoints only,
                        // whatever the userType.
                        getDataFromNet(getUserToken(), "resume", 0);
                    } else {
                        getDataFromDoc(getUserToken(), uid, "resume", 0);
                    }
                    break;
                case 6:
                    // Changes the count locally after the server confirms. The shown value is
                    // clamped at zero, like the praise count.
                    collectCount++;
                    tv_collection_count.setText(String.valueOf(collectCount > 0 ? collectCount : 0));
                    image_collection_image.setSelected(true);
                    Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    collectCount--;
                    tv_collection_count.setText(String.valueOf(collectCount > 0 ? collectCount : 0));
                    image_collection_image.setSelected(false);
                    Toast.makeText(mContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                case 9:
                    onLoad();
                    // Shows the text each sender puts in obj: the server's result message, the
                    // transport error, or a fixed text for hospital loads.
                    Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    // Expects the entry id in the message's Bundle under the key "id".
                    Bundle data = msg.getData();
                    String id = data.getString("id");
                    deleteInfos(getUserToken(), id);
                    break;
            }
        }
    };
    // Set by getDataByTaFromHos and read by initView(boolean) for both own and other hospital
    // pages.
    private MyFragmentHosResponse hosResponse;
    private HospitalBean hospitalBean;
    // Own doctor bean, taken from response and passed to the editor in widgetClick.
    private DoctorBean doctorInfo;

    private MyFragmentResponse response;
    // Doctor being viewed on another user's page. The praise and collect clicks use its id.
    private DoctorBean doctorInfoByTa;

    protected MyFragmentResponseByTa responseByTa;
    private int if_collect;
    // Sent with the next praise request and replaced by the server's value after each successful
    // praise.
    private int if_like;


    // Loads a hospital page from the given endpoint. On result "0" it takes the new introductions
    // list and posts 1. Other result codes post the server message as 8. A transport failure posts
    // a fixed message as 9 instead of errorMsg.
    private void getDataByTaFromHos(String rurl, String token, String uid, int userType, String act_type, int pageNum, String gps_lng, String gps_lat) {
        AppLog.i("Introduce请求的hospital--------");
        getNetworkClient().requestPHP(new MyFragmentHosProtocol("api.example", rurl, token, uid, userType, act_type, pageNum, gps_lng, gps_lat), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                hosResponse = (MyFragmentHosResponse) baseResponse;
                if (hosResponse.getStatusData().resultId.equals("0")) {
                    if (introduces != null) {
                        // Empties the old list before the field points to the new one.
                        introduces.clear();
                    }
                    // The success path calls toString on the hospital bean, so it assumes the
                    // response carries one.
                    AppLog.e("----" + hosResponse.getHospitalBean().toString());
                    introduces = hosResponse.getIntroduces();
                    handler.sendEmptyMessage(1);
                } else {
                    AppLog.w(hosResponse.getStatusData().resultId + hosResponse.getStatusData().resultMsg);
                    Message msg = Message.obtain();
                    msg.what = 8;
                    msg.obj = hosResponse.getStatusData().resultMsg;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void faild(int errorCode, String errorMsg) {
                AppLog.e(errorCode + errorMsg);
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = "哎呀，系统开小差了...";
                handler.sendMessage(msg);
            }
        });
    }

    // Loads the own doctor page from doctorhome and keeps the response, which initView(boolean)
    // reads for the own-doctor header.
    private void getDataFromNet(String token, String act_type, int pageNum) {
        AppLog.i("简介请求的Doctor--------");
        getNetworkClient().requestPHP(new MyFragmentProtocol("api.example", "mobile/v3.0/doctor/doctorhome", token, act_type, pageNum), new RequestCallBack() {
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
                msg.obj = errorMsg;
                handler.sendMessage(msg);
            }
        });
    }

    // Loads another doctor's page from userhome for the given uid and keeps it in responseByTa for
    // the header.
    private void getDataFromDoc(String token, String uid, String act_type, int pageNum) {
        getNetworkClient().requestPHP(new MyFragmentProtocolByTa("api.example", "mobile/v3.0/doctor/userhome", token, uid, act_type, pageNum), new RequestCallBack() {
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
                    AppLog.w(responseByTa.getStatusData().resultId + responseByTa.getStatusData().resultMsg);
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

    // On success posts 0 and then 2. Both go into the same queue in that order, so the reload
    // request is sent before the "deleted" toast shows.
    private void deleteInfos(String token, String resourceid) {
        getNetworkClient().requestPHP(new DeleteMyInfoRequest("api.example", "mobile/v3.0/doctor/delpage", token, resourceid), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                DeleteMyinfoResponse dmfr = (DeleteMyinfoResponse) baseResponse;
                if ("0".equals(dmfr.responseStatusData.resultId)) {
                    handler.sendEmptyMessage(0);
                    handler.sendEmptyMessage(2);
                } else {
                    AppLog.w(dmfr.responseStatusData.resultId + dmfr.responseStatusData.resultMsg);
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

    // On success stores the server's if_like and posts ACTION_PRAISE, which flips the icon and
    // count locally instead of reading the counts again from the server.
    private void praise(String token, String feed_id, String entity_id, int entity_type, String lng, String lat, String geolocation, int iflike) {
        getNetworkClient().requestPHP(new PraiseProtocol("api.example", "mobile/v3.0/doctor/feedlike", token, feed_id, entity_id, entity_type, lng, lat, geolocation, iflike), new RequestCallBack() {
            @Override
            public void success(BaseResponse baseResponse) {
                PraiseResponse pResponse = (PraiseResponse) baseResponse;
                if (pResponse.getStatusData().resultId.equals("0")) {
                    IntroduceFragment.this.if_like = pResponse.getIf_like();
                    handler.sendEmptyMessage(ACTION_PRAISE);
                } else {
                    AppLog.w(pResponse.getStatusData().resultId + pResponse.getStatusData().resultMsg);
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

    @Override
    public void onFragResume() {
        // Starts page tracking. The name must match the onPageEnd call in onFragPause.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
    }

    @Override
    public void onFragPause() {
        MobclickAgent.onPageEnd("SplashScreen");
    }

    @Override
    public void onFragDestory() {
        // The null check covers the case where initWidget never ran, so no receiver was
        // registered.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
        }
    }

    // Called by the rows built in initData. It sends the delete request straight away, without
    // going through handler code 10.
    @Override
    public void deleteInfo(IntroduceBean introduceBean) {
        deleteInfos(getUserToken(), introduceBean.getId());
    }
}
