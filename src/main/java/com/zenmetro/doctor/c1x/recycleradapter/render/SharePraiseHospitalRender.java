/*
 * Binds one recycler row in which a doctor or a hospital liked or shared a hospital, and routes
 * the row's clicks back to the adapter. The constructor inflates the row layout once and wraps it
 * in the single holder that getReusableComponent returns. fitDatas then rebinds that same holder
 * for a position, reading the CaseBean from the adapter's list. It fills the sharer header, then
 * the hospital card, then the praise, comment and share counters, and sets every click listener to
 * call adapter methods for navigation, the operations menu and actions. Because views are reused,
 * any branch that sets no visibility or text keeps the state left by an earlier bind.
 */
package com.zenmetro.doctor.c1x.recycleradapter.render;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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
 * 分享页面-----点赞----展示医院信息
 */
public class SharePraiseHospitalRender implements AdapterTypeRender<BaseTypeHolder> {
    /**
     * The one holder built in the constructor; each fitDatas call writes into its views instead of
     * creating new ones.
     */
    private BaseTypeHolder holder;
    private Context mContext;
    private ShareListRecyclerAdapter mAdapter;
    /**
     * Case being shown, replaced on each bind; listeners read this field when clicked, so they act
     * on the most recently bound case.
     */
    private CaseBean caseBean;
    SimpleDraweeView ci_share_doc_photo;
    TextView tv_share_doc_name;
    TextView tv_share_doc_title;
    TextView tv_share_info_type;
    ImageView iv_share_shrinkage;
    TextView tv_share_time;
    TextView tv_share_location;
    TextView tv_share_text;
    ImageView iv_share_authentication;
    FrameLayout share_card_hospital_layout;
    ImageView iv_cancel_collect_hos;
    SimpleDraweeView iv_hospital_photo;
    TextView tv_hospital_name;
    RatingBar rb_hospital_reputation;
    TextView tv_hospital_des;
    LinearLayout ll_hospital_labels;
    TextView tv_hospital_location;
    TextView tv_hospital_distance;
    ImageView iv_authentication;
    LinearLayout bottomLayout;
    LinearLayout ll_share_action_praise;
    TextView tv_share_action_praise_count;
    LinearLayout ll_share_action_comment;
    TextView tv_share_action_comment_count;
    LinearLayout ll_share_action_share;
    TextView tv_share_action_share_count;
    private Random random;
    /**
     * Sharer's address, set from the doctor or the hospital, or null when the case has neither;
     * passed to every adapter menu and action call.
     */
    private String address;
    private TextView pageViewCount;
    private String uid;
    LinearLayout share_thead_layout;

    public SharePraiseHospitalRender(Context context, ShareListRecyclerAdapter shareListRecyclerAdapter) {
        mContext = context;
        mAdapter = shareListRecyclerAdapter;
        // Inflating with a null parent drops the layout params of the XML root, so params are set
        // by hand to make the row fill the width and wrap its height.
        View itemHeadView = LayoutInflater.from(context).inflate(R.layout.share_item_style_action_hospital, null);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemHeadView.setLayoutParams(headParams);
        holder = new BaseTypeHolder(itemHeadView);
        random = new Random();
    }


    @Override
    public BaseTypeHolder getReusableComponent() {
        return holder;
    }

    @Override
    public void fitEvents() {

    }

    @Override
    public void fitDatas(final int position) {
        // caseBean is replaced only when the adapter has a list; otherwise the field keeps the
        // case from the previous bind.
        if (mAdapter.getCaseBeans() != null) {
            caseBean = mAdapter.getCaseBeans().get(position);
        }
        // Views are fetched from the holder on each bind and kept in fields so the listeners below
        // can reach them.
        ci_share_doc_photo = holder.obtainView(R.id.ci_share_doc_photo, SimpleDraweeView.class);
        tv_share_doc_name = holder.obtainView(R.id.tv_share_doc_name, TextView.class);
        tv_share_doc_title = holder.obtainView(R.id.tv_share_doc_title, TextView.class);
        tv_share_info_type = holder.obtainView(R.id.tv_share_info_type, TextView.class);
        iv_share_shrinkage = holder.obtainView(R.id.iv_shrinkage, ImageView.class);
        tv_share_time = holder.obtainView(R.id.tv_share_time, TextView.class);
        tv_share_location = holder.obtainView(R.id.tv_share_location, TextView.class);
        tv_share_text = holder.obtainView(R.id.tv_share_text, TextView.class);
        iv_share_authentication = holder.obtainView(R.id.iv_share_authentication_title, ImageView.class);
        share_card_hospital_layout = holder.obtainView(R.id.share_card_hospital_layout, FrameLayout.class);
        iv_cancel_collect_hos = holder.obtainView(R.id.iv_cancel_collect_hos, ImageView.class);
        iv_hospital_photo = holder.obtainView(R.id.iv_hospital_photo, SimpleDraweeView.class);
        tv_hospital_name = holder.obtainView(R.id.tv_hospital_name, TextView.class);
        rb_hospital_reputation = holder.obtainView(R.id.rb_hospital_reputation, RatingBar.class);
        tv_hospital_des = holder.obtainView(R.id.tv_hospital_des, TextView.class);
        ll_hospital_labels = holder.obtainView(R.id.ll_hospital_labels, LinearLayout.class);
        tv_hospital_location = holder.obtainView(R.id.tv_hospital_location, TextView.class);
        tv_hospital_distance = holder.obtainView(R.id.tv_hospital_distance, TextView.class);
        iv_authentication = holder.obtainView(R.id.iv_authentication_hos, ImageView.class);
        bottomLayout = holder.obtainView(R.id.share_item_style_action_share_bottom_layout, LinearLayout.class);
        ll_share_action_praise = holder.obtainView(R.id.ll_share_action_praise, LinearLayout.class);
        tv_share_action_praise_count = holder.obtainView(R.id.tv_share_action_praise_count, TextView.class);
        ll_share_action_comment = holder.obtainView(R.id.ll_share_action_comment, LinearLayout.class);
        tv_share_action_comment_count = holder.obtainView(R.id.tv_share_action_comment_count, TextView.class);
        ll_share_action_share = holder.obtainView(R.id.ll_share_action_share, LinearLayout.class);
        tv_share_action_share_count = holder.obtainView(R.id.tv_share_action_share_count, TextView.class);
        pageViewCount = holder.obtainView(R.id.count, TextView.class);
        // A positive view count shows the view-count label with the number, for example 12 shows
        // "浏览  12次"; zero or negative hides the label.
        if (caseBean.getPage_view()>0){
            pageViewCount.setVisibility(View.VISIBLE);
            pageViewCount.setText("浏览  "+caseBean.getPage_view()+"次");
        } else {
            pageViewCount.setVisibility(View.GONE);
        }
        share_thead_layout = holder.obtainView(R.id.share_thead_layout, LinearLayout.class);
        // In the collection list only the cancel-collect icon is shown; in the main share list the
        // three action buttons are shown instead. Any other list action leaves these views as they
        // were.
        if ("my_collect_list_action".equals(mAdapter.getListAction())) {
            iv_cancel_collect_hos.setVisibility(View.VISIBLE);
            ll_share_action_praise.setVisibility(View.GONE);
            ll_share_action_comment.setVisibility(View.GONE);
            ll_share_action_share.setVisibility(View.GONE);
        } else if ("main_share_list_action".equals(mAdapter.getListAction())) {
            iv_cancel_collect_hos.setVisibility(View.GONE);
            ll_share_action_praise.setVisibility(View.VISIBLE);
            ll_share_action_comment.setVisibility(View.VISIBLE);
            ll_share_action_share.setVisibility(View.VISIBLE);
        }
        // The header is shown again first because an earlier bind of this reused row may have
        // hidden it in the no-sharer branch.
        share_thead_layout.setVisibility(View.VISIBLE);
        // A doctor sharer takes priority: the hospital branch runs only when getCaseShareDoc is
        // null.
        if (caseBean.getCaseShareDoc() != null) {//分享信息者是医生
            DoctorBean docBean = caseBean.getCaseShareDoc();
            tv_share_doc_name.setText(docBean.getDocName());
            // Doctor avatars pass 2 to the adapter's image loader, while hospital images pass 3.
            mAdapter.setBitMapToImageView(ci_share_doc_photo, docBean.getDocHeadUrl(), 2);
            // A missing major clears the title so text from a previous bind does not remain.
            if (docBean.getDocMajor() != null) {
                tv_share_doc_title.setText(docBean.getDocMajor().getOption());//专业，title
            } else {
                tv_share_doc_title.setText("");//专业，title
            }
            tv_share_time.setText(docBean.getDocShareTime());//分享时间
            // The location line is hidden in both sharer branches; the address is kept only for
            // the adapter calls.
            tv_share_location.setVisibility(View.GONE);//分享地址
            // Only 0 hides the badge and only 1 shows the doctor badge; other values leave the
            // badge as it was.
            if (docBean.getIsVip() == 0) {
                iv_share_authentication.setVisibility(View.GONE);
            } else if (1 == docBean.getIsVip()) {
                iv_share_authentication.setVisibility(View.VISIBLE);
                iv_share_authentication.setImageResource(R.drawable.authentication_doc);
            }
            address = docBean.getDocAddress();
        } else if (caseBean.getCaseShareHos() != null) {//分享信息者是医院
            HospitalBean hosBean = caseBean.getCaseShareHos();
            tv_share_doc_name.setText(hosBean.getHosName());
            mAdapter.setBitMapToImageView(ci_share_doc_photo, hosBean.getHosHeadUrl(), 3);
            tv_share_doc_title.setText("");//专业，title
            tv_share_time.setText(hosBean.getHosShareTime());//分享时间
            tv_share_location.setVisibility(View.GONE);//分享地址
            address = hosBean.getHosAddress();
            // Same rule as the doctor case, but 1 shows the hospital badge.
            if (hosBean.getIsVip() == 0) {
                iv_share_authentication.setVisibility(View.GONE);
            } else if (1 == hosBean.getIsVip()) {
                iv_share_authentication.setVisibility(View.VISIBLE);
                iv_share_authentication.setImageResource(R.drawable.authentication_hos);
            }
        } else {
            // With no sharer the whole header is hidden and the address is cleared, so menu and
            // action clicks pass null.
            share_thead_layout.setVisibility(View.GONE);
            address = null;
        }
        // 7 means a like, which hides the share text; 6 means a share, which shows the share text
        // only when it is non-empty. Other values change neither view.
        if (7 == caseBean.getPraiseOrShare()) {//点赞
            tv_share_info_type.setText("赞了");
            tv_share_text.setVisibility(View.GONE);
        } else if (6 == caseBean.getPraiseOrShare()) {//分享
            tv_share_info_type.setText("分享");
            if (TextUtils.isEmpty(caseBean.getcShareText())) {
                tv_share_text.setVisibility(View.GONE);
            } else {
                tv_share_text.setVisibility(View.VISIBLE);
                tv_share_text.setText(caseBean.getcShareText());
            }
        }
        // The hospital that was liked or shared fills the card below the header.
        final HospitalBean hospitalDetail = caseBean.getcShareHosDetail();
        mAdapter.setBitMapToImageView(iv_hospital_photo, hospitalDetail.getHosHeadUrl(), 3);
        tv_hospital_name.setText(hospitalDetail.getHosName());
        tv_hospital_des.setText(hospitalDetail.getHosEasyDetail());
        // Address and distance are each hidden when empty; a non-empty distance is formatted by
        // TextUitl.formatDistance before display.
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
        // The hospital's tags are drawn into the label container by the adapter.
        mAdapter.addDocAdeptTagView(ll_hospital_labels, hospitalDetail.getHosAdeptTags());
        // Certification badge for the card hospital: 0 hides it, 1 shows it, and other values
        // leave it unchanged.
        if (hospitalDetail.getIsVip() == 0) {
            iv_authentication.setVisibility(View.GONE);
        } else if (1 == hospitalDetail.getIsVip()) {
            iv_authentication.setVisibility(View.VISIBLE);
            iv_authentication.setImageResource(R.drawable.authentication_hos);
        }
        // A step of 0.1 lets a star level such as "4.3" display as 4.3 instead of snapping to
        // coarser steps.
        rb_hospital_reputation.setStepSize(0.1F);
        // A null or empty star level shows as 0; otherwise it must be a numeric string, as
        // Float.parseFloat throws on non-numeric text.
        rb_hospital_reputation.setRating(TextUtils.isEmpty(hospitalDetail.getHosStarLevel()) ? 0F : Float.parseFloat(hospitalDetail.getHosStarLevel()));
        // Selected state marks whether the current user already praised the case.
        tv_share_action_praise_count.setSelected(caseBean.iscIsPraised());
        // Counts of zero or below show blank text; for example, 5 shows "5" and 0 shows "".
        tv_share_action_praise_count.setText(caseBean.getcPraiseCount() <= 0 ? "" : "" + caseBean.getcPraiseCount());
        tv_share_action_comment_count.setText(caseBean.getcCommentCount() <= 0 ? "" : "" + caseBean.getcCommentCount());
        tv_share_action_share_count.setText(caseBean.getcShareCount() <= 0 ? "" : "" + caseBean.getcShareCount());
        // Tapping the share text opens the case detail through the adapter.
        tv_share_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAdapter.jumpToCaseDetail(caseBean, "share_fragment_to_this_action");
            }
        });
        // The card opens the hospital page only when audit_status is 1; any other status shows a
        // toast that the hospital is not certified.
        share_card_hospital_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hospitalDetail.getAudit_status() == 1) {
                    mAdapter.jumpToHosInfoPage(hospitalDetail.getId());
                } else {
                    Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The cancel-collect icon opens the case operations menu with no login check, passing 3,
        // the position and the sharer address.
        iv_cancel_collect_hos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.showPopWindowMeau(v, mAdapter.getOperateCasePop(), caseBean, 3, position,address);
            }
        });
        // The avatar opens the doctor or hospital page by the same doctor-first order as the
        // header. An unaudited sharer gets a toast, and with no sharer the tap does nothing.
        ci_share_doc_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caseBean.getCaseShareDoc() != null) {
                    if (caseBean.getCaseShareDoc().getAudit_status() == 1) {
                        mAdapter.jumpToDocInfoPage(caseBean.getCaseShareDoc().getId());
                    }else {
                        Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
                    }
                } else if (caseBean.getCaseShareHos() != null) {
                    if (caseBean.getCaseShareHos().getAudit_status() == 1) {
                        mAdapter.jumpToHosInfoPage(caseBean.getCaseShareHos().getId());
                    }else {
                        Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The overflow icon opens the same operations menu only for a logged-in user; otherwise it
        // starts LoginActivity.
        iv_share_shrinkage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.isLogin()) {
                    mAdapter.showPopWindowMeau(v, mAdapter.getOperateCasePop(), caseBean, 3, position,address);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // Praise, comment and share all go through pscCase with their action constant, the
        // position and the sharer address.
        ll_share_action_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count view is passed so the handler can update it.
                mAdapter.pscCase(caseBean, ShareListRecyclerAdapter.ACTION_PRAISE, tv_share_action_praise_count, position,address);
            }
        });
        ll_share_action_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comment passes no view.
                mAdapter.pscCase(caseBean, ShareListRecyclerAdapter.ACTION_COMMENT, null, position,address);
            }
        });
        ll_share_action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share passes the clicked button itself.
                mAdapter.pscCase(caseBean, ShareListRecyclerAdapter.ACTION_SHARE, view, position,address);
            }
        });

        // The hospital photo follows the same audit rule as the card click.
        iv_hospital_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hospitalDetail.getAudit_status() == 1) {
                    mAdapter.jumpToHosInfoPage(hospitalDetail.getId());
                }else {
                    Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
