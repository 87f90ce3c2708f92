/*
 * Binds one patient's case records into list rows. Each row shows optional text, a media block
 * chosen by the record's media type, either a rating or a no-comment label, and a time. Rows are
 * reused through a ViewHolder stored as the row view's tag, so each media branch resets the
 * visibility of all four media blocks. Tapping a row's content or text opens the detail screen
 * with the shared patient and that row's record. Picture, video and voice blocks go to the image
 * pager, the video player or the remote audio service. Audio state lives only in that service, and
 * each row asks it on every bind whether it is the one playing.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.CaseHistoryDetialActivity;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.activity.PlayVideosActivity;
import com.zenmetro.doctor.c1x.beans.RecordBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CaseHistoryListAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Patient shared by every row; it is passed unchanged to the detail screen together with
     * whichever record was tapped.
     */
    private SickBean sickBean;
    /**
     * Backing rows. May be null, in which case getCount reports zero and no row is ever bound.
     */
    private List<RecordBean> recordBeans;
    /**
     * Remote audio player. When null, voice taps do nothing and every voice row shows the play
     * icon.
     */
    public IPlayAudioService service;

    public CaseHistoryListAdapter(Context mContext, List<RecordBean> recordBeans,SickBean sickBean,IPlayAudioService service) {
        this.mContext = mContext;
        this.recordBeans = recordBeans;
        this.sickBean = sickBean;
        this.service = service;
        mInflater = LayoutInflater.from(mContext);
    }
    /**
     * Replaces the rows without notifying the list, so the caller must call notifyDataSetChanged
     * for the new rows to appear.
     */
    public void setRecrodBeans(List<RecordBean> recordBeans){
        this.recordBeans = recordBeans;
    }
    @Override
    public int getCount() {
        return recordBeans!=null?recordBeans.size():0;
    }

    @Override
    public Object getItem(int position) {
        return recordBeans!=null?recordBeans.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getCount, this reads the list without a null check. The list only binds positions
        // below getCount, which is zero for a null list.
        final RecordBean recordBean = recordBeans.get(position);
        final ViewHolder mHolder;
        // Inflate and look up child views only for a fresh row; a recycled row already carries its
        // holder as its tag.
        if (convertView==null){
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.case_history_list_item_layout,null);
            mHolder.contentLayout = (FrameLayout)convertView.findViewById(R.id.case_history_item_content_layout);
            mHolder.recDetailView = (TextView)convertView.findViewById(R.id.case_history_item_detail_text);
            mHolder.singlePicView = (SimpleDraweeView)convertView.findViewById(R.id.case_history_item_single_pic_image);
            mHolder.videoLayout = (RelativeLayout)convertView.findViewById(R.id.case_history_item_single_video_layout);
            mHolder.videoPicView = (SimpleDraweeView)convertView.findViewById(R.id.case_history_item_single_video_image);
            mHolder.voiceLayout = (RelativeLayout)convertView.findViewById(R.id.case_history_item_single_voice_layout);
            mHolder.groupPicGridView = (MyGridView) convertView.findViewById(R.id.case_history_item_group_pic_gridview);
            mHolder.timeView = (TextView)convertView.findViewById(R.id.case_history_item_time_text);
            mHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.case_history_item_ratingBar);
            mHolder.noCommentView = (TextView)convertView.findViewById(R.id.case_history_item_no_comment_text);
            mHolder.playVoiceView = (ImageView)convertView.findViewById(R.id.case_history_item_play_voice_image);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ViewHolder)convertView.getTag();
        }
        // Hiding empty text matters because a recycled row would otherwise keep the previous
        // record's text.
        if (TextUtils.isEmpty(recordBean.getRecDetail())){
            mHolder.recDetailView.setVisibility(View.GONE);
        }else{
            mHolder.recDetailView.setVisibility(View.VISIBLE);
            mHolder.recDetailView.setText(recordBean.getRecDetail());
        }
        //8 语音，9 视频，11 多图，10 单图，根据记录类型做判断
        if (recordBean.getMediaType()==8){
            mHolder.voiceLayout.setVisibility(View.VISIBLE);
            mHolder.singlePicView.setVisibility(View.GONE);
            mHolder.videoLayout.setVisibility(View.GONE);
            mHolder.groupPicGridView.setVisibility(View.GONE);
            // The icon is recomputed from the service on every bind, so after notifyDataSetChanged
            // only the row at the playing position shows the stop image.
            mHolder.playVoiceView.setImageResource(isPlayingAt(position)?R.drawable.share_case_item_voice_or_video_stop_img:R.drawable.share_case_item_voice_or_video_play_img);
            final ViewHolder holder = mHolder;
            // The listener is replaced on each bind, so a recycled row plays this record's URL and
            // position, not the previous record's.
            mHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startOrStopAudio(recordBean.getMediaUrl(), position,holder.playVoiceView);
                }
            });

        }else if (recordBean.getMediaType()==9){
            mHolder.videoLayout.setVisibility(View.VISIBLE);
            mHolder.voiceLayout.setVisibility(View.GONE);
            mHolder.singlePicView.setVisibility(View.GONE);
            mHolder.groupPicGridView.setVisibility(View.GONE);
            // Video rows show only the thumbnail here. The full media URL is looked up by position
            // when the row is tapped.
            mHolder.videoPicView.setImageURI(Uri.parse(recordBean.getMediaThumbUrl()));
            mHolder.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playVideo(position);
                }
            });
        }else if (recordBean.getMediaType()==11){
            mHolder.groupPicGridView.setVisibility(View.VISIBLE);
            mHolder.videoLayout.setVisibility(View.GONE);
            mHolder.voiceLayout.setVisibility(View.GONE);
            mHolder.singlePicView.setVisibility(View.GONE);
            // A new grid adapter is built on every bind from this record's image URLs, so a
            // recycled grid never shows another record's pictures.
            ShareItemGridviewAdapter shareItemGridviewAdapter = new ShareItemGridviewAdapter(mContext, recordBean.getImageUrls());
            mHolder.groupPicGridView.setAdapter(shareItemGridviewAdapter);
            GridViewUtil.updateGridViewLayoutParams(mHolder.groupPicGridView, 3);
            mHolder.groupPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    // Opens the pager over this record's whole image list, starting at the tapped
                    // image. The single-URL argument is null because a list is passed.
                    imageBrower(itemPosition, recordBean.getImageUrls(), null);
                }
            });
            mHolder.groupPicGridView.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    return false;
                }
            });
        }else if (recordBean.getMediaType()==10){
            mHolder.singlePicView.setVisibility(View.VISIBLE);
            mHolder.groupPicGridView.setVisibility(View.GONE);
            mHolder.videoLayout.setVisibility(View.GONE);
            mHolder.voiceLayout.setVisibility(View.GONE);
            mHolder.singlePicView.setImageURI(Uri.parse(recordBean.getMediaThumbUrl()));
        }else{
            mHolder.singlePicView.setVisibility(View.GONE);
            mHolder.groupPicGridView.setVisibility(View.GONE);
            mHolder.videoLayout.setVisibility(View.GONE);
            mHolder.voiceLayout.setVisibility(View.GONE);
        }

        // A rating appears only when the record has a comment. The rating string is then parsed as
        // a float, so it must hold a number such as "4.5", which shows four and a half stars.
        if (TextUtils.isEmpty(recordBean.getComment())){
            mHolder.noCommentView.setVisibility(View.VISIBLE);
            mHolder.ratingBar.setVisibility(View.GONE);
        }else{
            mHolder.noCommentView.setVisibility(View.GONE);
            mHolder.ratingBar.setVisibility(View.VISIBLE);
            mHolder.ratingBar.setRating(Float.parseFloat(recordBean.getRatingCount()));

        }
        mHolder.timeView.setText(recordBean.getRecTime());
        // The content block and the text both open the same detail screen. A tap on either reaches
        // the record bound at that moment.
        mHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCaseHistoryDetail(recordBean);
            }
        });
        mHolder.recDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCaseHistoryDetail(recordBean);
            }
        });
        return convertView;
    }
    /**
     * Cached child views of one row. Each media-type branch in getView relies on all of them being
     * present in the row layout.
     */
    class ViewHolder{
        private FrameLayout contentLayout;
        private TextView recDetailView;
        private SimpleDraweeView singlePicView;
        private RelativeLayout videoLayout;
        private SimpleDraweeView videoPicView;
        private RelativeLayout voiceLayout;
        private MyGridView groupPicGridView;
        private TextView timeView;
        private RatingBar ratingBar;
        private TextView noCommentView;
        private ImageView playVoiceView;
    }
    /**
     * @Title: jumpToCaseHistoryDetail
     * @Description:跳转到病例详情
     */
    private void jumpToCaseHistoryDetail(RecordBean recordBean) {
        // The action string and the extra keys are what the detail screen receives. Passing the
        // beans through putExtra requires their types to be Parcelable or Serializable.
        Intent intent = new Intent(mContext, CaseHistoryDetialActivity.class);
        intent.setAction("list_to_this_action");
        intent.putExtra("sickBean", sickBean);
        intent.putExtra("recordBean", recordBean);
        mContext.startActivity(intent);
    }
    /**
     * Sends either the whole URL list or a single URL, never both, plus the starting index. The
     * list is cast to ArrayList, so callers must pass that type.
     */
    private void imageBrower(int position, List<String> list, String url) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        if (list != null) {
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) list);
        } else {
            intent.putExtra("image_url", url);
        }
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }
    //播放视频
    private  void playVideo(int position){
        // The record is looked up by position at tap time, so the URL comes from whatever list the
        // adapter holds then.
        if(recordBeans != null && recordBeans.size() > 0){
            Intent intent = new Intent(mContext, PlayVideosActivity.class);
            intent.putExtra("url", recordBeans.get(position).getMediaUrl());
            mContext.startActivity(intent);
        }

    }

    private boolean isPlayingAt(int position) {
        try {
            // Playback counts as this row's only if the service exists, is playing, and reports
            // this same position. A failed remote call counts as not playing, so the row falls
            // back to the play icon.
            return service!=null && service.isPlaying() && service.getCurrentPlayAudioPosition()==position;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @Title: startOrStopAudio
     * @Description: 操作音频播放服务的代理类
     */
    private void startOrStopAudio(String url, int position,ImageView rl_single_audio_image) {
        try {
            if (service!=null){
                if (!service.isPlaying()){
                    rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
                    service.openAudio(url, position);
                    service.start();
                }else {
                    if (position==service.getCurrentPlayAudioPosition()){
                        // Stopping needs no list refresh, because no other row was showing the
                        // stop icon.
                        service.stop();
                        rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
                    }else{
                        service.openAudio(url, position);
                        service.start();
                        rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
                        // The refresh is what turns the previously playing row's icon back to
                        // play. The icon set just above only covers the tapped row.
                        notifyDataSetChanged();
                    }
                }
            }
        } catch (RemoteException e) {
            // Remote failures are only logged. The row icons are corrected on the next bind, when
            // isPlayingAt asks the service again.
            e.printStackTrace();
        }
    }
}
