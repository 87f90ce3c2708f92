/*
 * Fills one row of a share list in which a doctor or hospital praised or shared a doctor's card.
 * The row view is inflated once in the constructor and handed out through getReusableComponent.
 * Each fitDatas call reads the CaseBean at the given position from the adapter, fills the header,
 * the doctor card and the counters, and attaches click listeners. The adapter supplies the list
 * mode, image loading, tag views, login state and all navigation. caseBean and address are fields
 * overwritten on every bind, and the listeners read these fields when clicked, so a click sees the
 * values from the most recent fitDatas call.
 */
package com.zenmetro.doctor.c1x.recycleradapter.render;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListRecyclerAdapter;
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

/**
 * 分享点赞类型的医生点赞或者分享
 */
public class SharePraiseDoctorRender implements AdapterTypeRender<BaseTypeHolder> {
    private Context mContext;
    private ShareListRecyclerAdapter mAdapter;
    private BaseTypeHolder holder;
    private Random random;
    private CaseBean caseBean;
    private LinearLayout bottomLayout;
    private TextView pageViewCount;
    private String uid;
    private String address;
    SimpleDraweeView ci_doc_photo,ci_share_doc_photo;
    TextView tv_distance,tv_doc_name,tv_doc_title,tv_doc_company,tv_doc_depart,tv_doc_des,tv_share_doc_name,tv_share_doc_title,tv_share_info_type,tv_share_time,tv_share_location,tv_share_text,tv_share_action_praise_count,tv_share_action_comment_count,tv_share_action_share_count;
    ImageView iv_doc_bg,iv_cancel_collect_doc,iv_authentication,iv_share_shrinkage,iv_share_authentication;
    RatingBar rb_doc_reputation;
    LinearLayout doctor_business_card,ll_doc_labels,ll_share_action_praise,ll_share_action_comment,ll_share_action_share,share_thead_layout;

    /**
     * Builds the only view this render instance owns. Every later bind reuses it and updates its
     * children in place.
     */
    public SharePraiseDoctorRender(Context context,ShareListRecyclerAdapter adapter) {
        this.mContext = context;
        this.mAdapter=adapter;
        // Inflating with a null parent leaves the root without LayoutParams, so the next two lines
        // give it full width and content height explicitly.
        View view = LayoutInflater.from(context).inflate(R.layout.share_item_style_action_doc, null);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        holder = new BaseTypeHolder(view);
        random = new Random();
    }


    /**
     * Returns the same holder on every call, so one render instance backs exactly one row view.
     */
    @Override
    public BaseTypeHolder getReusableComponent() {
        return holder;
    }

    /**
     * Left empty because every listener is attached in fitDatas, where the position and the row's
     * data are available.
     */
    @Override
    public void fitEvents() {
    }

    /**
     * Child views are looked up through the holder by id and class on every call, then populated.
     * Every visibility branch that can hide a view must also be able to show it again, since the
     * view keeps its state between binds.
     */
    @Override
    public void fitDatas(final int position) {
        // When the adapter has no list, caseBean keeps whatever the previous call left in it and
        // is used below without a further check.
        if(mAdapter.getCaseBeans()!=null) {
            caseBean = mAdapter.getCaseBeans().get(position);
        }
        final DoctorBean docDetail;
        ci_share_doc_photo =holder.obtainView(R.id.ci_share_doc_photo , SimpleDraweeView.class);
        tv_share_doc_name=holder.obtainView(R.id.tv_share_doc_name, TextView.class);
        tv_share_doc_title=holder.obtainView(R.id.tv_share_doc_title, TextView.class);
        tv_share_info_type=holder.obtainView(R.id.tv_share_info_type, TextView.class);
        // The shrink icon and the sharer badge use layout ids (iv_shrinkage,
        // iv_share_authentication_title) whose names differ from their fields.
        iv_share_shrinkage=holder.obtainView(R.id.iv_shrinkage, ImageView.class);
        tv_share_time=holder.obtainView(R.id.tv_share_time, TextView.class);
        tv_share_location=holder.obtainView(R.id.tv_share_location, TextView.class);
        tv_share_text=holder.obtainView(R.id.tv_share_text, TextView.class);
        iv_share_authentication=holder.obtainView(R.id.iv_share_authentication_title, ImageView.class);
        doctor_business_card=holder.obtainView(R.id.ll_doctor, LinearLayout.class);
        rb_doc_reputation=holder.obtainView(R.id.rb_doc_reputation,RatingBar.class);
        iv_cancel_collect_doc=holder.obtainView(R.id.iv_cancel_collect_doc, ImageView.class);
        iv_doc_bg=holder.obtainView(R.id.iv_doc_bg, ImageView.class);
        ci_doc_photo=holder.obtainView(R.id.ci_doc_photo , SimpleDraweeView.class);
        tv_distance=holder.obtainView(R.id.tv_distance, TextView.class);
        tv_doc_name=holder.obtainView(R.id.tv_doc_name, TextView.class);
        tv_doc_title=holder.obtainView(R.id.tv_doc_title, TextView.class);
        tv_doc_des=holder.obtainView(R.id.tv_doc_des, TextView.class);
        ll_doc_labels=holder.obtainView(R.id.ll_doc_labels, LinearLayout.class);
        tv_doc_company=holder.obtainView(R.id.tv_doc_company, TextView.class);
        tv_doc_depart=holder.obtainView(R.id.tv_doc_depart, TextView.class);
        iv_authentication=holder.obtainView(R.id.iv_authentication_doc, ImageView.class);
        bottomLayout=holder.obtainView(R.id.share_item_style_action_share_bottom_layout, LinearLayout.class);
        ll_share_action_praise=holder.obtainView(R.id.ll_share_action_praise,LinearLayout.class);
        tv_share_action_praise_count=holder.obtainView(R.id.tv_share_action_praise_count, TextView.class);
        ll_share_action_comment=holder.obtainView(R.id.ll_share_action_comment,LinearLayout.class);
        tv_share_action_comment_count=holder.obtainView(R.id.tv_share_action_comment_count, TextView.class);
        ll_share_action_share=holder.obtainView(R.id.ll_share_action_share, LinearLayout.class);
        tv_share_action_share_count=holder.obtainView(R.id.tv_share_action_share_count, TextView.class);
        pageViewCount=holder.obtainView(R.id.count, TextView.class);
        // Shows the view count only when it is positive, e.g. 25 gives "浏览  25次". Zero or a
        // negative count hides the label.
        if(caseBean.getPage_view()>0){
            pageViewCount.setVisibility(View.VISIBLE);
            pageViewCount.setText("浏览  "+caseBean.getPage_view()+"次");
        }else {
            pageViewCount.setVisibility(View.GONE);
        }
        share_thead_layout=holder.obtainView(R.id.share_thead_layout, LinearLayout.class);

        // The collect list shows the cancel-collect icon and hides the three action buttons, and
        // the main share list does the reverse. Any other list action leaves these views as the
        // previous bind set them.
        if ("my_collect_list_action".equals(mAdapter.getListAction())){
            iv_cancel_collect_doc.setVisibility(View.VISIBLE);
            ll_share_action_praise.setVisibility(View.GONE);
            ll_share_action_comment.setVisibility(View.GONE);
            ll_share_action_share.setVisibility(View.GONE);
        }else if ("main_share_list_action".equals(mAdapter.getListAction())){
            iv_cancel_collect_doc.setVisibility(View.GONE);
            ll_share_action_praise.setVisibility(View.VISIBLE);
            ll_share_action_comment.setVisibility(View.VISIBLE);
            ll_share_action_share.setVisibility(View.VISIBLE);
        }

        // Reset to visible here because the branch below that finds no sharer hides the header.
        share_thead_layout.setVisibility(View.VISIBLE);
        // A sharing doctor takes precedence over a sharing hospital. The sharer's address is kept
        // in the field that the popup and action clicks pass to the adapter.
        if (caseBean.getCaseShareDoc() != null) {
            DoctorBean shareDoc = caseBean.getCaseShareDoc();
            tv_share_doc_name.setText(shareDoc.getDocName());
            // Passes image type 2 for a doctor avatar, and the hospital branch passes 3. Both
            // codes are handled inside the adapter.
            mAdapter.setBitMapToImageView(ci_share_doc_photo,shareDoc.getDocHeadUrl(),2);
            if(shareDoc.getDocMajor()!=null) {
                tv_share_doc_title.setText(shareDoc.getDocMajor().getOption());
            }else {
                tv_share_doc_title.setText("");
            }
            tv_share_time.setText(shareDoc.getDocShareTime());
            tv_share_location.setVisibility(View.GONE);
            address = shareDoc.getDocAddress();
            // An isVip of 0 hides the badge and 1 shows the doctor badge. Any other value leaves
            // the badge from the previous bind.
            if (shareDoc.getIsVip() == 0) {

                iv_share_authentication.setVisibility(View.GONE);
            }else if (1 == shareDoc.getIsVip()){
                iv_share_authentication.setVisibility(View.VISIBLE);
                iv_share_authentication.setImageResource(R.drawable.authentication_doc);
            }
        }else if (caseBean.getCaseShareHos() != null) {
            HospitalBean shareHos = caseBean.getCaseShareHos();
            tv_share_doc_name.setText(shareHos.getHosName());
            mAdapter.setBitMapToImageView(ci_share_doc_photo,shareHos.getHosHeadUrl(),3);
            tv_share_doc_title.setText("");
            tv_share_time.setText(shareHos.getHosShareTime());
            tv_share_location.setVisibility(View.GONE);
            if (shareHos.getIsVip() == 0) {
                iv_share_authentication.setVisibility(View.GONE);
            }else if (1 == shareHos.getIsVip()){
                iv_share_authentication.setVisibility(View.VISIBLE);
                iv_share_authentication.setImageResource(R.drawable.authentication_hos);
            }
            address = shareHos.getHosAddress();
        }else{
            // Clearing address keeps a sharer address from an earlier bind from reaching this
            // row's click handlers.
            share_thead_layout.setVisibility(View.GONE);
            address = null;
        }
        // praiseOrShare 7 marks a praise and never shows share text. 6 marks a share and shows the
        // share text only if it is non-empty. Other codes leave the label and text as previously
        // bound.
        if (7 == caseBean.getPraiseOrShare()) {
            tv_share_info_type.setText("赞了");
            tv_share_text.setVisibility(View.GONE);
        } else if (6 == caseBean.getPraiseOrShare()) {
            tv_share_info_type.setText("分享");
            if(TextUtils.isEmpty(caseBean.getcShareText())){
                tv_share_text.setVisibility(View.GONE);
            }else {
                tv_share_text.setVisibility(View.VISIBLE);
                tv_share_text.setText(caseBean.getcShareText());
            }
        }
        // Held in a final local so the avatar and background listeners capture this bind's doctor
        // rather than a field that later binds overwrite.
        docDetail=caseBean.getcShareDocDetail();
        mAdapter.setBitMapToImageView(ci_doc_photo, docDetail.getDocHeadUrl(), 2);
        tv_doc_name.setText(docDetail.getDocName());
        if(docDetail.getDocMajor()!=null) {
            tv_doc_title.setText(docDetail.getDocMajor().getOption());
        }else {
            tv_doc_title.setText("");
        }
        //设置距离的显示
        if (!TextUtils.isEmpty(docDetail.getDocDistance())) {
            tv_distance.setVisibility(View.VISIBLE);
            tv_distance.setText(TextUitl.formatDistance(docDetail.getDocDistance()));
        }else {
            tv_distance.setVisibility(View.GONE);
        }
        //设置星级评分的显示
        if (!TextUtils.isEmpty(docDetail.getDocLevel())) {
            // A step of 0.1 lets a level such as "4.3" display as 4.3 stars. The level must be a
            // numeric string, since Float.parseFloat throws NumberFormatException otherwise. An
            // empty level shows zero stars.
            rb_doc_reputation.setStepSize(0.1f);
            rb_doc_reputation.setRating(Float.parseFloat(docDetail.getDocLevel()));
        }else {
            rb_doc_reputation.setRating(0f);
        }
        tv_doc_des.setText(docDetail.getDocTextDetail());
        tv_doc_company.setText(docDetail.getDocForHospital());
        // Department, like major, is an option object, so a null object shows an empty string
        // instead of leaving the previous row's text.
        if(docDetail.getDocDepartment()!=null) {
            tv_doc_depart.setText(docDetail.getDocDepartment().getOption());
        }else {
            tv_doc_depart.setText("");
        }
        uid =docDetail.getId();
        // The adapter fills the label container from the doctor's adept tags on every bind.
        mAdapter.addDocAdeptTagView(ll_doc_labels, docDetail.getAdeptTags());
        // Same badge rule as the sharer: 0 hides, 1 shows the doctor badge, and other values keep
        // the previous state.
        if (docDetail.getIsVip() == 0) {
            iv_authentication.setVisibility(View.GONE);
        }else if (1 ==docDetail .getIsVip()){
            iv_authentication.setVisibility(View.VISIBLE);
            iv_authentication.setImageResource(R.drawable.authentication_doc);
        }
        // The selected state mirrors whether the current user has already praised. Counts of zero
        // or less show blank, e.g. 3 gives "3" and 0 gives "".
        tv_share_action_praise_count.setSelected(caseBean.iscIsPraised());
        tv_share_action_praise_count.setText(caseBean.getcPraiseCount()<=0?"":caseBean.getcPraiseCount()+"");
        tv_share_action_comment_count.setText(caseBean.getcCommentCount()<=0?"":caseBean.getcCommentCount()+"");
        tv_share_action_share_count.setText(caseBean.getcShareCount()<=0?"":caseBean.getcShareCount()+"");


        //点击分享文字内容跳转到案例详情
        tv_share_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.jumpToCaseDetail(caseBean,"share_fragment_to_this_action");
            }
        });


        // The card background and the avatar behave the same way: the doctor page opens only when
        // audit_status is 1, otherwise a toast says the doctor is not certified.
        iv_doc_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(docDetail.getAudit_status()==1){
                    mAdapter.jumpToDocInfoPage(docDetail.getId());
                }else{
                    Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ci_doc_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(docDetail.getAudit_status()==1){
                    mAdapter.jumpToDocInfoPage(docDetail.getId());
                }else{
                    Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the same operation popup as the shrink icon, with code 2, the bound position and
        // the current address, but without the login check.
        iv_cancel_collect_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.showPopWindowMeau(v,mAdapter.getOperateCasePop(),caseBean,2,position,address);
            }
        });
        // Re-reads the sharer from caseBean at click time and applies the same rule of
        // audit_status 1 to the doctor or hospital page. When the row has neither sharer, the
        // click does nothing.
        ci_share_doc_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caseBean.getCaseShareDoc() != null) {
                    if(caseBean.getCaseShareDoc().getAudit_status()==1){
                        mAdapter.jumpToDocInfoPage(caseBean.getCaseShareDoc().getId());
                    }else{
                        Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
                    }
                }else if (caseBean.getCaseShareHos() != null) {
                    if(caseBean.getCaseShareHos().getAudit_status()==1){
                        mAdapter.jumpToHosInfoPage(caseBean.getCaseShareHos().getId());
                    }else{
                        Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        //点击医生名片区域跳转到案例详情
        doctor_business_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.jumpToCaseDetail(caseBean,"share_fragment_to_this_action");
            }
        });
        //点击收缩图标操作案例
        iv_share_shrinkage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to LoginActivity and no popup is shown. After login,
                // the icon must be clicked again.
                if(mAdapter.isLogin()) {
                    mAdapter.showPopWindowMeau(v, mAdapter.getOperateCasePop(),caseBean, 2, position, address);

                }else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        // Praise passes its count label, comment passes null and share passes the clicked view.
        // The action codes are interpreted by the adapter.
        ll_share_action_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise count label is handed over so the adapter can update the count and
                // selected state of this row's label directly.
                mAdapter.pscCase(caseBean,ShareListRecyclerAdapter.ACTION_PRAISE,tv_share_action_praise_count,position,address);
            }
        });
        ll_share_action_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.pscCase(caseBean,ShareListRecyclerAdapter.ACTION_COMMENT,null,position,address);
            }
        });
        ll_share_action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.pscCase(caseBean,ShareListRecyclerAdapter.ACTION_SHARE,v,position,address);
            }
        });

    }
}
