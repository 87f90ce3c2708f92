/*
 * Binds one row of a shared-case list in which a doctor or hospital has reposted or praised a
 * case. The row has a header for whoever shared or praised it, a block for the case's writer, the
 * case media, and a bar with praise, comment and share counts. The constructor inflates one row
 * view and wraps it in a holder, and getReusableComponent hands back that same holder. Each
 * fitDatas call fetches the case at a position from the adapter, resolves every child view, resets
 * visibility and text, and attaches click listeners. Image loading, playback, navigation, popup
 * menus and praise, comment or share actions are all handed back to ShareListRecyclerAdapter.
 */
package com.zenmetro.doctor.c1x.recycleradapter.render;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.LoginActivity;
import com.zenmetro.doctor.c1x.adapter.ShareItemGridviewAdapter;
import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.beans.DoctorBean;
import com.zenmetro.doctor.c1x.beans.HospitalBean;
import com.zenmetro.doctor.c1x.broadcast.PlayAudioCompleteCallBack;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListRecyclerAdapter;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.BitmapUitls;
import com.zenmetro.doctor.c1x.utils.ColorUtils;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

/**
 * Each instance owns exactly one inflated row view through its holder, so one render backs one
 * visible row and is rebound to different positions through fitDatas.
 */
public class SharePraiseRawRender implements AdapterTypeRender<BaseTypeHolder> {
    /**
     * Used to inflate the row, build thumbnail URLs, show toasts and start the login screen.
     */
    private Context           mContext;
    /**
     * Supplies the case list and list mode, and receives every user action from this row.
     */
    private ShareListRecyclerAdapter mAdapter;
    /**
     * Created once in the constructor and returned unchanged by getReusableComponent.
     */
    private BaseTypeHolder    holder;

    /**
     * Header for the sharer; hidden when the case has neither a sharing doctor nor a sharing
     * hospital.
     */
    LinearLayout              share_thead_layout;
    // 分享者
    SimpleDraweeView          ci_share_doc_photo;
    TextView                  tv_share_doc_name;
    TextView                  tv_share_doc_title;
    ImageView                 iv_share_shrinkage;
    ImageView                 iv_share_authentication;
    TextView                  tv_share_info_type;
    TextView                  tv_share_time;
    TextView                  tv_share_location;
    TextView                  tv_share_text;
    View                      view_line_article_action;
    /**
     * Shows the view count, and is hidden when that count is zero or less.
     */
    private TextView          pageViewCount;
    LinearLayout              contentLayout;

    // 发送者
    SimpleDraweeView ci_doc_photo;
    TextView         tv_doc_name;
    TextView         tv_doc_title;
    ImageView        iv_shrinkage;
    TextView         tv_info_type;
    TextView         tv_time;
    TextView         tv_location;
    TextView         tv_share_content;
    SimpleDraweeView iv_single_pic;
    ImageView        rl_single_audio_image;
    ImageView        iv_authentication;
    MyGridView         gv_group_pic;
    SimpleDraweeView riv_single_video;

    LinearLayout bottomLayout;
    // 点赞
    LinearLayout ll_share_action_praise;
    TextView tv_share_action_praise_count;
    // 评论
    LinearLayout ll_share_action_comment;
    TextView tv_share_action_comment_count;
    // 分享
    LinearLayout ll_share_action_share;
    TextView tv_share_action_share_count;

    // 视频
    RelativeLayout rl_single_video;
    // 音频
    RelativeLayout rl_single_audio;

    /**
     * Picks a tag colour index on every bind, so a rebound row can change its tag colour.
     */
    private Random random;

    /**
     * The sharer's address, or null when there is no sharer; it is reset in every header branch so
     * it never carries over from an earlier case, and it is passed to the popup menu and to
     * pscCase.
     */
    private String address;

    /**
     * The case being shown. Every listener reads this field when clicked rather than a copy, so a
     * click always acts on the case from the latest fitDatas call.
     */
    private CaseBean caseBean;

    /**
     * Set to the writer's id during the writer block binding.
     */
    private String uid;

    /**
     * Needs the adapter for its case list and callbacks; the row view is built here once and never
     * rebuilt.
     */
    public SharePraiseRawRender(Context context, ShareListRecyclerAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
        // Inflated with a null parent, so the view gets no layout params from a container; the
        // next two lines give it full width and content height.
        View view = LayoutInflater.from(mContext).inflate(R.layout.test,null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        holder = new BaseTypeHolder(view);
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
        // When the adapter's list is null, caseBean keeps whatever case was bound before.
        if (null != mAdapter.getCaseBeans()) {
            caseBean = mAdapter.getCaseBeans().get(position);
        }

        // 分享者
        ci_share_doc_photo = holder.obtainView(R.id.ci_share_doc_photo, SimpleDraweeView.class);
        tv_share_doc_name = holder.obtainView(R.id.tv_share_doc_name, TextView.class);
        tv_share_doc_title = holder.obtainView(R.id.tv_share_doc_title, TextView.class);
        tv_share_info_type = holder.obtainView(R.id.tv_share_info_type, TextView.class);
        iv_share_shrinkage = holder.obtainView(R.id.iv_share_shrinkage, ImageView.class);
        // The field name differs from its id, which ends in _title.
        iv_share_authentication = holder.obtainView(R.id.iv_share_authentication_title, ImageView.class);
        tv_share_time = holder.obtainView(R.id.tv_share_time, TextView.class);
        tv_share_location = holder.obtainView(R.id.tv_share_location, TextView.class);
        tv_share_text = holder.obtainView(R.id.tv_share_text, TextView.class);
        view_line_article_action = holder.obtainView(R.id.view_line_article_action, View.class);

        // 发送者
        ci_doc_photo = holder.obtainView(R.id.ci_doc_photo,SimpleDraweeView.class);
        tv_doc_name = holder.obtainView(R.id.tv_doc_name, TextView.class);
        tv_doc_title = holder.obtainView(R.id.tv_doc_title, TextView.class);
        tv_info_type = holder.obtainView(R.id.tv_info_type, TextView.class);
        iv_shrinkage = holder.obtainView(R.id.iv_shrinkage, ImageView.class);
        tv_time = holder.obtainView(R.id.tv_time, TextView.class);
        tv_location = holder.obtainView(R.id.tv_location, TextView.class);
        tv_share_content = holder.obtainView(R.id.tv_share_content, TextView.class);
        iv_single_pic = holder.obtainView(R.id.iv_single_pic, SimpleDraweeView.class);
        // Despite its prefix, this field is the audio ImageView bound to iv_single_audio_image,
        // not a RelativeLayout.
        rl_single_audio_image = holder.obtainView(R.id.iv_single_audio_image, ImageView.class);
        iv_authentication = holder.obtainView(R.id.iv_authentication_title, ImageView.class);
        gv_group_pic = holder.obtainView(R.id.gv_group_pic, MyGridView.class);
        riv_single_video = holder.obtainView(R.id.riv_single_video, SimpleDraweeView.class);
        rl_single_video = holder.obtainView(R.id.rl_single_video, RelativeLayout.class);
        rl_single_audio = holder.obtainView(R.id.rl_single_audio, RelativeLayout.class);
        // Uses the one-argument obtainView and casts the result itself.
        contentLayout = (LinearLayout) holder.obtainView(R.id.item_content_layout);

        // 底部操作栏
        bottomLayout = holder.obtainView(R.id.share_item_style_action_share_bottom_layout, LinearLayout.class);

        ll_share_action_praise = holder.obtainView(R.id.ll_share_action_praise, LinearLayout.class);
        tv_share_action_praise_count = holder.obtainView(R.id.tv_share_action_praise_count, TextView.class);

        ll_share_action_comment = holder.obtainView(R.id.ll_share_action_comment, LinearLayout.class);
        tv_share_action_comment_count = holder.obtainView(R.id.tv_share_action_comment_count, TextView.class);

        ll_share_action_share = holder.obtainView(R.id.ll_share_action_share, LinearLayout.class);
        tv_share_action_share_count = holder.obtainView(R.id.tv_share_action_share_count, TextView.class);
        // 分享者头部
        share_thead_layout = holder.obtainView(R.id.share_thead_layout, LinearLayout.class);

        pageViewCount = holder.obtainView(R.id.count, TextView.class);
        // For example, a page view of 25 shows "浏览  25次", while 0 hides the count entirely.
        if (caseBean.getPage_view() > 0) {
            pageViewCount.setVisibility(View.VISIBLE);
            pageViewCount.setText("浏览  " + caseBean.getPage_view() + "次");
        } else {
            pageViewCount.setVisibility(View.GONE);
        }

        // In the collection list, the overflow menu shows and the praise, comment and share
        // buttons are hidden. Elsewhere the menu is INVISIBLE, so it still takes up its space, and
        // the three buttons show.
        if ("my_collect_list_action".equals(mAdapter.getListAction())) {
            // 我的收藏
            view_line_article_action.setVisibility(View.GONE);
            iv_share_shrinkage.setVisibility(View.VISIBLE);
            ll_share_action_praise.setVisibility(View.GONE);
            ll_share_action_comment.setVisibility(View.GONE);
            ll_share_action_share.setVisibility(View.GONE);
        } else {
            view_line_article_action.setVisibility(View.GONE);
            iv_share_shrinkage.setVisibility(View.INVISIBLE);
            ll_share_action_praise.setVisibility(View.VISIBLE);
            ll_share_action_comment.setVisibility(View.VISIBLE);
            ll_share_action_share.setVisibility(View.VISIBLE);
        }

        // 是否有分享者
        share_thead_layout.setVisibility(View.VISIBLE);
        // A sharing doctor wins over a sharing hospital when both are set.
        if (null != caseBean.getCaseShareDoc()) {
            DoctorBean doctorBean = caseBean.getCaseShareDoc();
            tv_share_doc_name.setText(doctorBean.getDocName());
            mAdapter.setBitMapToImageView(ci_share_doc_photo, doctorBean.getDocHeadUrl(), 2);
            if (doctorBean.getDocMajor() != null) {
                tv_share_doc_title.setText(doctorBean.getDocMajor().getOption());
            } else {
                tv_share_doc_title.setText("");
            }

            tv_share_time.setText(doctorBean.getDocShareTime());
            tv_share_location.setVisibility(View.GONE);
            // An isVip value other than 0 or 1 leaves the badge as the previous bind set it.
            if (doctorBean.getIsVip() == 0) { // 未认证客户
                iv_share_authentication.setVisibility(View.GONE);
            } else if (1 == doctorBean.getIsVip()) { // 认证的医生
                iv_share_authentication.setVisibility(View.VISIBLE);
                iv_share_authentication.setImageResource(R.drawable.authentication_doc);
            }
            address = doctorBean.getDocAddress();

        } else if (null != caseBean.getCaseShareHos()) {
            HospitalBean hospitalBean = caseBean.getCaseShareHos();
            tv_share_doc_name.setText(hospitalBean.getHosName());
            mAdapter.setBitMapToImageView(ci_share_doc_photo, hospitalBean.getHosHeadUrl(), 3);
            tv_share_doc_title.setText("");
            tv_share_time.setText(hospitalBean.getHosShareTime());
            tv_share_location.setVisibility(View.GONE);
            address = hospitalBean.getHosAddress();
            if (hospitalBean.getIsVip() == 0) { // 未认证客户
                iv_share_authentication.setVisibility(View.GONE);
            } else if (1 == hospitalBean.getIsVip()) { // 认证的客户
                iv_share_authentication.setVisibility(View.VISIBLE);
                iv_share_authentication.setImageResource(R.drawable.authentication_hos);
            }
        } else {
            share_thead_layout.setVisibility(View.GONE);
            address = null;
        }

        // 7：赞了，6：分享
        if (7 == caseBean.getPraiseOrShare()) {
            tv_share_info_type.setText("赞了");
            tv_share_text.setVisibility(View.GONE);
        } else if (6 == caseBean.getPraiseOrShare()) {
            tv_share_info_type.setText("分享");
            // The sharer's own text line appears only for shares with non-empty text.
            if (TextUtils.isEmpty(caseBean.getcShareText())) {
                tv_share_text.setVisibility(View.GONE);
            } else {
                tv_share_text.setVisibility(View.VISIBLE);
                tv_share_text.setText(caseBean.getcShareText());
            }
        }

        // Content types 10, 11, 9, 8 and 12 each show at most one media container and hide the
        // rest. Any other type leaves the containers as the previous bind set them.
        if (caseBean.getContentType() == 10) { // 单张图片
            iv_single_pic.setVisibility(View.VISIBLE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.GONE);
            // The thumbnail URL is sized from the image view's layout width, while the aspect
            // ratio is taken from the full image URL.
            String imageUrl = BitmapUitls.getImageThumbUrl(mContext, caseBean.getcOneImageUrl(), iv_single_pic.getLayoutParams().width, false);
            iv_single_pic.setImageURI(Uri.parse(imageUrl));
            iv_single_pic.setAspectRatio(BitmapUitls.getViewAspectRatio(caseBean.getcOneImageUrl()));
            iv_single_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-image mode passes no list, only the one URL.
                    mAdapter.imageBrower(1, null, caseBean.getcOneImageUrl());
                }
            });
        } else if (caseBean.getContentType() == 11) { // 图片组
            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.VISIBLE);
            rl_single_audio.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.GONE);
            ShareItemGridviewAdapter shareItemGridviewAdapter = new ShareItemGridviewAdapter(mContext, caseBean.getcImagesUrls());
            gv_group_pic.setAdapter(shareItemGridviewAdapter);

            // Every touch on an invalid grid position is answered with false.
            gv_group_pic.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });

            GridViewUtil.updateGridViewLayoutParams(gv_group_pic, 3);
            gv_group_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This position is the tapped grid item, which shadows the row position, so
                    // the browser opens at that image in the case's list.
                    mAdapter.imageBrower(position, caseBean.getcImagesUrls(), null);
                }
            });
        } else if (caseBean.getContentType() == 9) { // 视频
            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.VISIBLE);
            riv_single_video.setImageURI(Uri.parse(caseBean.getcVideothumbnail()));
            rl_single_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row position, not a grid index, tells the adapter which case's video to
                    // play.
                    mAdapter.playVideo(position);
                }
            });
        } else if (caseBean.getContentType() == 8) { // 音频
            // The callback resets this row's audio icon only when the finished playback matches
            // both this row's position and the voice URL of the case bound at that moment. A
            // completion from another row, or from a case that used to be in this row, leaves the
            // icon alone.
            PlayAudioCompleteCallBack.getInstance().setCallBack(new PlayAudioCompleteCallBack.ICallBack() {

                @Override
                public void updateUI(int pos,String imageUrl) {
                    AppLog.e("播放完啦");
                  if (position == pos&& caseBean.getcVoiceUrl().equals(imageUrl)) {
                      mAdapter.stopAudio(rl_single_audio_image);
                  }
                }
            });

            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.VISIBLE);
            rl_single_video.setVisibility(View.GONE);
            rl_single_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same call as the icon's listener further down, so tapping the container or
                    // the icon toggles playback in the same way.
                    mAdapter.startOrStopAudio(caseBean.getcVoiceUrl(), position, rl_single_audio_image);
                }
            });
        } else if (caseBean.getContentType() == 12) { // 纯文本（病例）
            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.GONE);
        }

        // The writer block prefers a doctor over a hospital. If neither is set, the writer views
        // keep the previous bind's content.
        if (caseBean.getCaseWriterDoc() != null) { // 医生设置
            DoctorBean doctorBean = caseBean.getCaseWriterDoc();
            tv_doc_name.setText(doctorBean.getDocName());
            if (doctorBean.getDocMajor() != null) {
                tv_doc_title.setText(doctorBean.getDocMajor().getOption());
            } else {
                tv_doc_title.setText("");
            }
            // 标签，颜色随机
            if (caseBean.getcMessageTag() != null) {
                if (!TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
                    tv_info_type.setVisibility(View.VISIBLE);
                    // For example, a tag of "X" is shown as "· X".
                    tv_info_type.setText("· " + caseBean.getcMessageTag().getMsgInfo());
                } else {
                    tv_info_type.setVisibility(View.GONE);
                }
                // nextInt(4) gives an index from 0 to 3 for ColorUtils. The colour is applied even
                // when the tag text is hidden.
                int index = random.nextInt(4);
                tv_info_type.setTextColor(ColorUtils.getRandomColor(index));
            } else {
                tv_info_type.setVisibility(View.GONE);
            }

            tv_time.setText(doctorBean.getDocShareTime());
            if (!TextUtils.isEmpty(doctorBean.getDocAddress())) {
                tv_location.setVisibility(View.GONE);
                tv_location.setText(doctorBean.getDocAddress());
            } else {
                tv_location.setVisibility(View.GONE);
            }
            mAdapter.setBitMapToImageView(ci_doc_photo, doctorBean.getDocHeadUrl(), 2);
            uid = doctorBean.getId();
            if (doctorBean.getIsVip() == 0) { // 未认证客户
                iv_authentication.setVisibility(View.GONE);
            } else if (1 == doctorBean.getIsVip()) { // 认证的医生
                iv_authentication.setVisibility(View.VISIBLE);
                iv_authentication.setImageResource(R.drawable.authentication_doc);
            }
        } else if (caseBean.getCaseWriterHos() != null) { // 医院设置
            HospitalBean hospitalBean = caseBean.getCaseWriterHos();
            tv_doc_title.setText("");
            tv_doc_name.setText(hospitalBean.getHosName());
            // 标签，颜色随机
            if (caseBean.getcMessageTag() != null) {
                if (!TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
                    tv_info_type.setVisibility(View.VISIBLE);
                    tv_info_type.setText("· " + caseBean.getcMessageTag().getMsgInfo());
                } else {
                    tv_info_type.setVisibility(View.GONE);
                }
                // Same random colour choice as in the doctor branch.
                int index = random.nextInt(4);
                tv_info_type.setTextColor(ColorUtils.getRandomColor(index));
            } else {
                tv_info_type.setVisibility(View.GONE);
            }
            tv_time.setText(hospitalBean.getHosShareTime());
            if (!TextUtils.isEmpty(hospitalBean.getHosAddress())) {
                tv_location.setVisibility(View.GONE);
                tv_location.setText(hospitalBean.getHosAddress());
            } else {
                tv_location.setVisibility(View.GONE);
            }
            // Uses 3 here where the doctor branches use 2.
            mAdapter.setBitMapToImageView(ci_doc_photo, hospitalBean.getHosHeadUrl(), 3);
            uid = hospitalBean.getId();
            if (hospitalBean.getIsVip() == 0) { // 未认证客户
                iv_authentication.setVisibility(View.GONE);
            } else if (1 == hospitalBean.getIsVip()) {// 认证的客户
                iv_authentication.setVisibility(View.VISIBLE);
                iv_authentication.setImageResource(R.drawable.authentication_hos);
            }
        }

        // 分享文字
        if (!TextUtils.isEmpty(caseBean.getcTextDetail())) {
            tv_share_content.setVisibility(View.VISIBLE);
            tv_share_content.setText(caseBean.getcTextDetail());
        } else {
            tv_share_content.setVisibility(View.GONE);
        }
        // The body text colour is reset to #666666 on every bind.
        tv_share_content.setTextColor(Color.parseColor("#666666"));


        // The selected state follows whether the case is already praised.
        tv_share_action_praise_count.setSelected(caseBean.iscIsPraised());
        // Counts of zero or less show as blank; for example, 0 shows "" and 12 shows "12". The
        // comment and share counts below follow the same rule.
        tv_share_action_praise_count.setText(caseBean.getcPraiseCount() <= 0 ? "" : caseBean.getcPraiseCount() + "");

        tv_share_action_comment_count.setText(caseBean.getcCommentCount() <= 0 ? "" : caseBean.getcCommentCount() + "");
        tv_share_action_share_count.setText(caseBean.getcShareCount() <= 0 ? "" : caseBean.getcShareCount() + "");

        // Opens the writer's profile only when its audit_status is 1; otherwise it toasts that the
        // doctor or hospital is not certified. If neither writer is set, a tap does nothing.
        ci_doc_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caseBean.getCaseWriterDoc() != null) {
                    if (caseBean.getCaseWriterDoc().getAudit_status() == 1) {
                        mAdapter.jumpToDocInfoPage(caseBean.getCaseWriterDoc().getId());
                    } else {
                        Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
                    }
                } else if (caseBean.getCaseWriterHos() != null) {
                    if (caseBean.getCaseWriterHos().getAudit_status() == 1) {
                        mAdapter.jumpToHosInfoPage(caseBean.getCaseWriterHos().getId());
                    } else {
                        Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Works the same way as the writer avatar, but for the sharer in the header.
        ci_share_doc_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caseBean.getCaseShareDoc() != null) {
                    if (caseBean.getCaseShareDoc().getAudit_status() == 1) {
                        mAdapter.jumpToDocInfoPage(caseBean.getCaseShareDoc().getId());
                    } else {
                        Toast.makeText(mContext, "该医生未认证", Toast.LENGTH_SHORT).show();
                    }
                } else if (caseBean.getCaseShareHos() != null) {
                    if (caseBean.getCaseShareHos().getAudit_status() == 1) {
                        mAdapter.jumpToHosInfoPage(caseBean.getCaseShareHos().getId());
                    } else {
                        Toast.makeText(mContext, "该医院未认证", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Opens the case menu with the sharer's address and, unlike the writer menu below, does
        // not check for a login first.
        iv_share_shrinkage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mAdapter.showPopWindowMeau(v, mAdapter.getOperateCasePop(), caseBean, 1, position, address);
            }
        });

        rl_single_audio_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.startOrStopAudio(caseBean.getcVoiceUrl(), position, rl_single_audio_image);
            }
        });
        // A tap anywhere in the content area opens the case detail, tagged with the share-list
        // action string.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mAdapter.jumpToCaseDetail(caseBean, "share_fragment_to_this_action");
            }
        });

        // Users who are not logged in are sent to LoginActivity instead of getting the menu.
        iv_shrinkage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
          if (mAdapter.isLogin()) {
                    mAdapter.showPopWindowMeau(v, mAdapter.getOperateCasePop(), caseBean, 1,
                            position, address);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        // 2：点赞，3：评论，1：分享
       ll_share_action_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise count TextView is passed along so the adapter can act on it; the
                // comment action passes null instead and the share action passes the tapped view.
                mAdapter.pscCase(caseBean,
                        ShareListRecyclerAdapter.ACTION_PRAISE, tv_share_action_praise_count, position,
                        address);
            }
        });
        ll_share_action_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No view is passed for a comment.
                mAdapter.pscCase(caseBean,
                        ShareListRecyclerAdapter.ACTION_COMMENT,null, position, address);
            }
        });
        ll_share_action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped share button itself is passed as the view argument.
                mAdapter.pscCase(caseBean,
                        ShareListRecyclerAdapter.ACTION_SHARE, v, position, address);
            }
        });

    }
}
