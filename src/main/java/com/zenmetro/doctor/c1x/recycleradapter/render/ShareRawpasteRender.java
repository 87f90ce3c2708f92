/*
 * Binds one shared-case row from the article layout: an author header for a doctor or hospital, a
 * tag, a view count, body text, one media block chosen by content type, and praise, comment and
 * share counters. The constructor inflates the row once. fitDatas looks up views through the
 * holder, fills them from the adapter's case at the position and attaches click listeners. Every
 * action, from images, video, audio and profiles to the menu and action buttons, is handed to
 * ShareListRecyclerAdapter. Listeners read caseBean and address from fields at click time, but
 * position is captured when attached.
 */
package com.zenmetro.doctor.c1x.recycleradapter.render;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zenmetro.doctor.c1x.utils.TextUitl;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

public class ShareRawpasteRender implements AdapterTypeRender<BaseTypeHolder> {

    private ShareListRecyclerAdapter mAdapter;
    private Context mContext;
    private Random random;
    /**
     * Created once in the constructor, so this render owns one row view that every fitDatas call
     * rebinds.
     */
    private BaseTypeHolder holder;

    private SimpleDraweeView ci_doc_photo, riv_single_video;
    private TextView tv_doc_name, tv_doc_title, tv_info_type, tv_time, tv_location,
            tv_share_action_praise_count, tv_share_action_comment_count, tv_share_action_share_count, pageViewCount;
    private ImageView iv_shrinkage, iv_authentication, rl_single_audio_image;
    private TextView tv_share_content;
    private View view_line_article;
    private SimpleDraweeView iv_single_pic;
    private MyGridView gv_group_pic;
    private RelativeLayout rl_single_video, rl_single_audio;

    private LinearLayout contentLayout, bottomLayout, ll_share_action_praise, ll_share_action_comment, ll_share_action_share;

    /**
     * Holds the case from the last bind; the listeners read this field when clicked, not the value
     * it had when they were attached.
     */
    private CaseBean caseBean;
    private String uid;
    /**
     * Taken from the doctor or hospital author on each bind and passed to the menu and action
     * handlers.
     */
    private String address;

    public ShareRawpasteRender(Context context, ShareListRecyclerAdapter adapter) {
        this.mContext = context;
        mAdapter = adapter;
        // Inflated without a parent; the params set next give the row full width and content
        // height.
        View view = LayoutInflater.from(context).inflate(R.layout.share_item_style_article, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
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
        // get(position) expects a position inside the list.
        if (mAdapter.getCaseBeans() != null) {
            caseBean = mAdapter.getCaseBeans().get(position);
        }
        // All views are looked up through the holder on every bind rather than cached once.
        ci_doc_photo = holder.obtainView(R.id.ci_doc_photo, SimpleDraweeView.class);
        tv_doc_name = holder.obtainView(R.id.tv_doc_name, TextView.class);
        tv_doc_title = holder.obtainView(R.id.tv_doc_title, TextView.class);
        tv_info_type = holder.obtainView(R.id.tv_info_type, TextView.class);
        iv_shrinkage = holder.obtainView(R.id.iv_share_shrinkage, ImageView.class);
        iv_authentication = holder.obtainView(R.id.iv_authentication_title, ImageView.class);
        tv_time = holder.obtainView(R.id.tv_time, TextView.class);
        tv_location = holder.obtainView(R.id.tv_location, TextView.class);
        view_line_article = holder.obtainView(R.id.view_line_article, View.class);
        tv_share_content = holder.obtainView(R.id.tv_share_content, TextView.class);
        iv_single_pic = holder.obtainView(R.id.iv_single_pic, SimpleDraweeView.class);
        rl_single_audio_image = holder.obtainView(R.id.iv_single_audio_image, ImageView.class);
        gv_group_pic = holder.obtainView(R.id.gv_group_pic, MyGridView.class);
        riv_single_video = holder.obtainView(R.id.riv_single_video, SimpleDraweeView.class);
        rl_single_video = holder.obtainView(R.id.rl_single_video, RelativeLayout.class);
        rl_single_audio = holder.obtainView(R.id.rl_single_audio, RelativeLayout.class);
        contentLayout = holder.obtainView(R.id.item_content_layout, LinearLayout.class);
        bottomLayout = holder.obtainView(R.id.share_item_style_article_bottom_layout, LinearLayout.class);
        ll_share_action_praise = holder.obtainView(R.id.ll_share_action_praise, LinearLayout.class);
        tv_share_action_praise_count = holder.obtainView(R.id.tv_share_action_praise_count, TextView.class);
        ll_share_action_comment = holder.obtainView(R.id.ll_share_action_comment, LinearLayout.class);
        tv_share_action_comment_count = holder.obtainView(R.id.tv_share_action_comment_count, TextView.class);
        ll_share_action_share = holder.obtainView(R.id.ll_share_action_share, LinearLayout.class);
        tv_share_action_share_count = holder.obtainView(R.id.tv_share_action_share_count, TextView.class);
        pageViewCount = holder.obtainView(R.id.count, TextView.class);
        // The view count shows only when it is positive.
        if (caseBean.getPage_view() > 0) {
            pageViewCount.setVisibility(View.VISIBLE);
            // For a page view of 12 the label shows the prefix, then 12, then the count suffix; 0
            // or less hides it.
            pageViewCount.setText("浏览  " + caseBean.getPage_view() + "次");
        } else {
            pageViewCount.setVisibility(View.GONE);
        }
        // Only the two known list actions set the buttons; any other action leaves their
        // visibility as this reused view last had it.
        if ("my_collect_list_action".equals(mAdapter.getListAction())) {
            ll_share_action_praise.setVisibility(View.GONE);
            ll_share_action_comment.setVisibility(View.GONE);
            ll_share_action_share.setVisibility(View.GONE);
        } else if ("main_share_list_action".equals(mAdapter.getListAction())) {
            ll_share_action_praise.setVisibility(View.VISIBLE);
            ll_share_action_comment.setVisibility(View.VISIBLE);
            ll_share_action_share.setVisibility(View.VISIBLE);
        }

        // The doctor author takes priority; the hospital branch runs only without one, and with
        // neither the header views are not touched.
        if (caseBean.getCaseWriterDoc() != null) {
            DoctorBean db = caseBean.getCaseWriterDoc();
            tv_doc_name.setText(db.getDocName());
            // A missing major clears the title so the reused view does not keep another author's
            // text.
            if (db.getDocMajor() == null) {
                tv_doc_title.setText("");
            } else {
                tv_doc_title.setText(db.getDocMajor().getOption());
            }
            // The tag shows only when the message tag exists and has non-empty text; the hospital
            // branch repeats this same logic.
            if (caseBean.getcMessageTag() != null) {
                if (!TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
                    tv_info_type.setVisibility(View.VISIBLE);
                    tv_info_type.setText("· " + caseBean.getcMessageTag().getMsgInfo());
                } else {
                    tv_info_type.setVisibility(View.GONE);
                }
                // nextInt(4) yields 0 to 3, so the tag colour is one of four ColorUtils indexes,
                // picked afresh on each bind even for the same case.
                tv_info_type.setTextColor(ColorUtils.getRandomColor(random.nextInt(4)));
            } else {
                tv_info_type.setVisibility(View.GONE);
            }
            tv_time.setText(db.getDocShareTime());
            // The location line is hidden for both author kinds; only the address is kept, for the
            // menu and actions.
            tv_location.setVisibility(View.GONE);
            // The doctor branch passes 2 as the last argument and the hospital branch passes 3 to
            // the adapter's image loader.
            mAdapter.setBitMapToImageView(ci_doc_photo, db.getDocHeadUrl(), 2);
            uid = db.getId();
            // Only 0 and 1 are handled; any other value leaves the badge as the reused view last
            // set it.
            if (db.getIsVip() == 0) {
                iv_authentication.setVisibility(View.GONE);
            } else if (1 == db.getIsVip()) {
                iv_authentication.setVisibility(View.VISIBLE);
                iv_authentication.setImageResource(R.drawable.authentication_doc);
            }

            address = db.getDocAddress();
        } else if (caseBean.getCaseWriterHos() != null) {
            HospitalBean hb = caseBean.getCaseWriterHos();
            tv_doc_name.setText(hb.getHosName());
            tv_doc_title.setText(" ");
            if (caseBean.getcMessageTag() != null) {
                if (!TextUtils.isEmpty(caseBean.getcMessageTag().getMsgInfo())) {
                    tv_info_type.setVisibility(View.VISIBLE);
                    tv_info_type.setText("· " + caseBean.getcMessageTag().getMsgInfo());
                } else {
                    tv_info_type.setVisibility(View.GONE);
                }
                tv_info_type.setTextColor(ColorUtils.getRandomColor(random.nextInt(4)));
            } else {
                tv_info_type.setVisibility(View.GONE);
            }
            // Hospitals use their own share time, head image and address, and a hospital badge
            // when the VIP flag is 1.
            tv_time.setText(hb.getHosShareTime());
            tv_location.setVisibility(View.GONE);
            mAdapter.setBitMapToImageView(ci_doc_photo, hb.getHosHeadUrl(), 3);
            uid = hb.getId();
            address = hb.getHosAddress();
            if (hb.getIsVip() == 0) {
                iv_authentication.setVisibility(View.GONE);
            } else if (1 == hb.getIsVip()) {
                iv_authentication.setVisibility(View.VISIBLE);
                iv_authentication.setImageResource(R.drawable.authentication_hos);
            }
        }

        // The divider uses the same empty-text test as the body text below, so both show or hide
        // together.
        if (TextUtils.isEmpty(caseBean.getcTextDetail())) {
            view_line_article.setVisibility(View.GONE);
        } else {
            view_line_article.setVisibility(View.VISIBLE);
        }

        // 如果类型为单张图片
        if (caseBean.getContentType() == 10) {
            iv_single_pic.setVisibility(View.VISIBLE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.GONE);
            // The thumbnail is sized from the width in the view's layout params, not from a
            // measured width.
            String imageUrl = BitmapUitls.getImageThumbUrl(mContext, caseBean.getcOneImageUrl(), iv_single_pic.getLayoutParams().width, false);
            iv_single_pic.setImageURI(Uri.parse(imageUrl));
            // The aspect ratio is worked out from the image URL itself rather than from the loaded
            // image.
            iv_single_pic.setAspectRatio(BitmapUitls.getViewAspectRatio(caseBean.getcOneImageUrl()));

            // 设置图片点击事件
            iv_single_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single image is opened as index 1 with a null list and the one URL; the
                    // grid branch passes the tapped index and the list with a null URL.
                    mAdapter.imageBrower(1, null, caseBean.getcOneImageUrl());
                }
            });
        }
        // 如果是多张图片
        else if (caseBean.getContentType() == 11) {
            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.VISIBLE);
            rl_single_audio.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.GONE);
            // A new grid adapter is built on every bind from this case's image URLs.
            ShareItemGridviewAdapter gridviewAdapter = new ShareItemGridviewAdapter(mContext, caseBean.getcImagesUrls());
            gv_group_pic.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
            gv_group_pic.setAdapter(gridviewAdapter);
            //重新计算设置gridview的高度
            GridViewUtil.updateGridViewLayoutParams(gv_group_pic, 3);
            gv_group_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    // itemPosition is the cell within the grid, not the row's position in the
                    // list.
                    mAdapter.imageBrower(itemPosition, caseBean.getcImagesUrls(), null);
                }
            });
        }
        // 如果是视频
        else if (caseBean.getContentType() == 9) {
            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.VISIBLE);
            // Only the thumbnail is shown here; playback goes through the adapter with the row
            // position.
            riv_single_video.setImageURI(Uri.parse(caseBean.getcVideothumbnail()));
            rl_single_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.playVideo(position);
                }
            });
        }
        // 如果是语音
        else if (caseBean.getContentType() == 8) {
            // A fresh completion callback is handed to the shared PlayAudioCompleteCallBack
            // instance on each bind of an audio row.
            PlayAudioCompleteCallBack.getInstance().setCallBack(new PlayAudioCompleteCallBack.ICallBack() {
                @Override
                public void updateUI(int realPosition, String audioUrl) {
                    AppLog.e("播放完啦");
                    // Stops the icon only when both the captured row position and this render's
                    // current voice URL match the playback that finished.
                    if (position == realPosition && caseBean.getcVoiceUrl().equals(audioUrl)) {
                        mAdapter.stopAudio(rl_single_audio_image);
                    }
                }
            });

            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.VISIBLE);
            rl_single_video.setVisibility(View.GONE);
            // Both the audio block and its icon image call the same start-or-stop handler with the
            // row position.
            rl_single_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.startOrStopAudio(caseBean.getcVoiceUrl(), position, rl_single_audio_image);
                }
            });

        } else if (caseBean.getContentType() == 12) {
            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(caseBean.getcTextDetail())) {
            tv_share_content.setVisibility(View.VISIBLE);
            tv_share_content.setText(caseBean.getcTextDetail());
        } else {
            tv_share_content.setVisibility(View.GONE);
        }
        // The count view's selected state reflects whether the case is already praised.
        tv_share_action_praise_count.setSelected(caseBean.iscIsPraised());
        // Counts of 0 or less show empty text; a count of 5 shows 5.
        tv_share_action_praise_count.setText(caseBean.getcPraiseCount() <= 0 ? "" : "" + caseBean.getcPraiseCount());
        tv_share_action_comment_count.setText(caseBean.getcCommentCount() <= 0 ? "" : "" + caseBean.getcCommentCount());
        tv_share_action_share_count.setText(caseBean.getcShareCount() <= 0 ? "" : "" + caseBean.getcShareCount());

        // The avatar listener checks the doctor first, then the hospital, matching the header's
        // priority.
        ci_doc_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caseBean.getCaseWriterDoc() != null) {
                    // Only an audit status of 1 opens the profile; any other status shows a
                    // snackbar saying the doctor is not certified.
                    if (caseBean.getCaseWriterDoc().getAudit_status() == 1) {
                        mAdapter.jumpToDocInfoPage(caseBean.getCaseWriterDoc().getId());
                    } else {
                        TextUitl.showSnackbar(mContext, v, "该医生未认证");
                    }
                } else if (caseBean.getCaseWriterHos() != null) {
                    // Hospitals follow the same rule, opening their info page only at audit status
                    // 1.
                    if (caseBean.getCaseWriterHos().getAudit_status() == 1) {
                        mAdapter.jumpToHosInfoPage(caseBean.getCaseWriterHos().getId());
                    } else {
                        TextUitl.showSnackbar(mContext, v, "该医院未认证");
                    }
                }
            }
        });


        // 语音点击事件监听
        rl_single_audio_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.startOrStopAudio(caseBean.getcVoiceUrl(), position, rl_single_audio_image);
            }
        });
        // 整个条目的点击事件监听
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the body passes the whole case and a fixed action string to the
                // case-detail page.
                mAdapter.jumpToCaseDetail(caseBean, "share_fragment_to_this_action");
            }
        });
        // 右上角下拉菜单点击事件监听
        iv_shrinkage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login the menu is not shown, and the login screen is started from the
                // render's context instead.
                if (mAdapter.isLogin()) {
                    // 弹出操作菜单
                    if (mAdapter.getCaseBeans() != null) {
                        // Re-checks the adapter's list at click time; the menu gets the case, row
                        // position and author address.
                        mAdapter.showPopWindowMeau(v, mAdapter.getOperateCasePop(), caseBean, 0, position, address);
                    }
                } else {//用户未登陆，跳转登录界面
                    Intent i = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(i);
                }
            }
        });
        // 点赞点击事件监听
        ll_share_action_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument picks the action. Praise
                // passes the count view, comment passes null, and share passes the tapped view.
                mAdapter.pscCase(caseBean, ShareListRecyclerAdapter.ACTION_PRAISE, tv_share_action_praise_count, position, address);
            }
        });
        // 评论点击事件监听
        ll_share_action_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.pscCase(caseBean, ShareListRecyclerAdapter.ACTION_COMMENT, null, position, address);
            }
        });
        // 分享点击事件监听
        ll_share_action_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.pscCase(caseBean, ShareListRecyclerAdapter.ACTION_SHARE, v, position, address);
            }
        });
    }
}
