/*
 * Binds an advertisement entry of the share list into one reusable row. The constructor inflates
 * the row once, and fitDatas fetches the entry by position from the adapter's case list, fills the
 * tag and title, and shows one media area chosen by content type: a single image (10), an image
 * grid (11), a video thumbnail (9) or a voice clip (8). Clicking the row or the single image opens
 * AboutActivity with the ad's link and title when a link is set. Video and voice playback, image
 * browsing and stopping audio go back to ShareListRecyclerAdapter. fitEvents adds nothing, and all
 * listeners are set in fitDatas because each one depends on the entry.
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
import com.zenmetro.doctor.c1x.activity.AboutActivity;
import com.zenmetro.doctor.c1x.adapter.ShareItemGridviewAdapter;
import com.zenmetro.doctor.c1x.base.AdapterTypeRender;
import com.zenmetro.doctor.c1x.base.BaseTypeHolder;
import com.zenmetro.doctor.c1x.beans.CaseBean;
import com.zenmetro.doctor.c1x.broadcast.PlayAudioCompleteCallBack;
import com.zenmetro.doctor.c1x.recycleradapter.ShareListRecyclerAdapter;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.BitmapUitls;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

public class ShareADRender implements AdapterTypeRender<BaseTypeHolder> {
    /**
     * Built once in the constructor; every bind refills this same view tree.
     */
    private BaseTypeHolder holder;
    private Context mContext;
    private ShareListRecyclerAdapter mAdapter;
    private Random random;
    private LinearLayout parentLayout;
    private TextView ad_tag_text;
    private TextView ad_title_text;
    private TextView info_type;
    private TextView centent_text;
    private TextView tv_share_content;
    private SimpleDraweeView iv_single_pic;
    private MyGridView gv_group_pic;
    private RelativeLayout rl_single_video;
    private RelativeLayout rl_single_audio;
    private SimpleDraweeView riv_single_video;
    private ImageView rl_single_audio_image;
    private LinearLayout contentLayout;
    /**
     * The entry from the last bind. The click listeners read this field when they are clicked, not
     * a value taken at bind time.
     */
    private CaseBean caseBean;

    public ShareADRender(Context context, ShareListRecyclerAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        // A null parent drops the XML root's layout parameters, so full width and wrapped height
        // are set by hand below.
        View view = LayoutInflater.from(context).inflate(R.layout.share_item_style_ad, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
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
        // When the adapter's list is null, caseBean keeps its value from the previous bind instead
        // of being cleared.
        if (mAdapter.getCaseBeans() != null)
            caseBean = mAdapter.getCaseBeans().get(position);
        // 实例化内控件对象
        parentLayout = holder.obtainView(R.id.share_case_ad_parent_layout, LinearLayout.class);

        ad_tag_text = holder.obtainView(R.id.share_case_ad_tag_text, TextView.class);
        ad_title_text = holder.obtainView(R.id.share_case_ad_title_text, TextView.class);
        info_type = holder.obtainView(R.id.tv_info_type, TextView.class);
        // centent_text and tv_share_content both resolve R.id.tv_share_content, so they refer to
        // the same view.
        centent_text = holder.obtainView(R.id.tv_share_content, TextView.class);
        tv_share_content = holder.obtainView(R.id.tv_share_content, TextView.class);
        iv_single_pic = holder.obtainView(R.id.iv_single_pic, SimpleDraweeView.class);
        rl_single_audio_image = holder.obtainView(R.id.iv_single_audio_image, ImageView.class);
        gv_group_pic = holder.obtainView(R.id.gv_group_pic, MyGridView.class);
        riv_single_video = holder.obtainView(R.id.riv_single_video, SimpleDraweeView.class);
        rl_single_video = holder.obtainView(R.id.rl_single_video, RelativeLayout.class);
        rl_single_audio = holder.obtainView(R.id.rl_single_audio, RelativeLayout.class);
        contentLayout = holder.obtainView(R.id.item_content_layout, LinearLayout.class);
        // The type label and content text are hidden before the null check, so they stay hidden
        // even when there is no entry to show.
        info_type.setVisibility(View.GONE);
        centent_text.setVisibility(View.GONE);
        if (caseBean == null)
            return;

        tv_share_content.setVisibility(View.GONE);
        // The tag is wrapped in spaced brackets, so a tag X shows as "[ X ]".
        ad_tag_text.setText("[ " + caseBean.getcADTag() + " ]");
        ad_title_text.setText(caseBean.getcTextDetail());

        // An ad with an empty link URL ignores clicks on the row.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(caseBean.getAd_link_url())) {
                    Intent intent = new Intent(mContext, AboutActivity.class);
                    intent.putExtra("url",caseBean.getAd_link_url());
                    intent.putExtra("title",caseBean.getcTextDetail());
                    mContext.startActivity(intent);
                }

            }
        });

        // content type 10: single image, 11: image grid, 9: video, 8: voice
        if (caseBean.getContentType() == 10) {
            // Each media branch shows its own area and hides the other three, because a reused row
            // may still show another ad's media.
            iv_single_pic.setVisibility(View.VISIBLE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.GONE);
            // 更新数据
            String thumbUrl = BitmapUitls.getImageThumbUrl(mContext, caseBean.getcOneImageUrl(), iv_single_pic.getLayoutParams().width, false);
            // The thumbnail URL is sized to the view's layout-param width, while the aspect ratio
            // is taken from the full image URL, not the thumbnail.
            iv_single_pic.setImageURI(Uri.parse(thumbUrl));
            iv_single_pic.setAspectRatio(BitmapUitls.getViewAspectRatio(caseBean.getcOneImageUrl()));

            // The single image follows the same link rule as the row and opens the ad page only
            // when a link is set.
            iv_single_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(caseBean.getAd_link_url())) {
                        Intent intent = new Intent(mContext, AboutActivity.class);
                        intent.putExtra("url",caseBean.getAd_link_url());
                        intent.putExtra("title",caseBean.getcTextDetail());
                        mContext.startActivity(intent);
                    }

                }
            });

        } else if (caseBean.getContentType() == 11) {
            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.VISIBLE);
            rl_single_audio.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.GONE);
            // 更新数据
            ShareItemGridviewAdapter shareItemGridviewAdapter = new ShareItemGridviewAdapter(mContext, caseBean.getcImagesUrls());
            // A new grid adapter is built from the image URLs on every bind. The listener for
            // touches outside any cell returns false.
            gv_group_pic.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });

            gv_group_pic.setAdapter(shareItemGridviewAdapter);
            // The grid's layout params are updated through GridViewUtil with 3 after the new
            // adapter is in place.
            GridViewUtil.updateGridViewLayoutParams(gv_group_pic, 3);
            gv_group_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    // itemPosition is the clicked cell index into getcImagesUrls, which the viewer opens
                    // at.
                    mAdapter.imageBrower(itemPosition,caseBean.getcImagesUrls(),null);
                }
            });

        } else if (caseBean.getContentType() == 9) {
            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.GONE);
            rl_single_video.setVisibility(View.VISIBLE);
            // 更新数据
            riv_single_video.setImageURI(Uri.parse(caseBean.getcVideothumbnail()));

            // The click passes the position captured at bind time to the adapter's playVideo.
            rl_single_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.playVideo(position);
                }
            });

        } else if (caseBean.getContentType() == 8) {
            // Each voice bind registers a callback on the shared PlayAudioCompleteCallBack
            // instance. updateUI stops this row's audio icon only when both the reported position
            // and the audio URL match this bind. So for a row bound to position 4, a completion
            // for position 5, or for another clip at position 4, leaves the row alone.
            PlayAudioCompleteCallBack.getInstance().setCallBack(new PlayAudioCompleteCallBack.ICallBack() {
                @Override
                public void updateUI(int callBackPosition, String callBackAudioUrl) {
                    AppLog.e("播放完啦");
                    if (position == callBackPosition && caseBean.getcVoiceUrl().equals(callBackAudioUrl)) {
                        mAdapter.stopAudio(rl_single_audio_image);
                    }
                }
            });

            // The voice area replaces the other three media areas, as in the other branches.
            iv_single_pic.setVisibility(View.GONE);
            gv_group_pic.setVisibility(View.GONE);
            rl_single_audio.setVisibility(View.VISIBLE);
            rl_single_video.setVisibility(View.GONE);
            // 更新数据
            rl_single_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter decides whether to start or stop from the voice URL and the
                    // bound position, and the row's audio image view is handed to it along with
                    // them.
                    mAdapter.startOrStopAudio(caseBean.getcVoiceUrl(), position, rl_single_audio_image);
                }
            });
        }
    }
}
