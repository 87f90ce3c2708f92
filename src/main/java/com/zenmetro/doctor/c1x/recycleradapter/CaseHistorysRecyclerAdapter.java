/*
 * Binds a list of case-history records to RecyclerView rows. Each row shows the record text, one
 * media block picked by media type (voice, video, image grid, single image, or none), a rating or
 * a no-comment label, and the record time. Tapping the row, its content area or its text opens the
 * detail screen with the shared patient and the tapped record. Voice taps go through the shared
 * audio service, and each row's play/stop icon comes from whether that service is playing at the
 * row's adapter position. Video taps open a full-screen player, and grid taps open an image pager
 * at the tapped image.
 */
package com.zenmetro.doctor.c1x.recycleradapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.CaseHistoryDetialActivity;
import com.zenmetro.doctor.c1x.activity.FullScreenActivity;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.adapter.ShareItemGridviewAdapter;
import com.zenmetro.doctor.c1x.beans.RecordBean;
import com.zenmetro.doctor.c1x.beans.SickBean;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.BitmapUitls;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CaseHistorysRecyclerAdapter extends RecyclerView.Adapter<CaseHistorysRecyclerAdapter.ViewHolder> {
	
	private Context mContext;
	private List<RecordBean> recordBeans;
	private SickBean sickBean;
	
	/**
	 * May be null; isPlayingAt and startOrStopAudio both check for null, so with no service every
	 * voice row shows the play icon and taps do nothing.
	 */
	public IPlayAudioService service;
	
	public CaseHistorysRecyclerAdapter(Context context,List<RecordBean> recordBeans,SickBean sickBean,IPlayAudioService iPlayAudioService) {
		mContext = context;
		this.recordBeans = recordBeans;
		service = iPlayAudioService;
		this.sickBean = sickBean;
	}
	
	/**
	 * Only swaps the reference; the caller must notify the adapter afterwards, or the RecyclerView
	 * keeps drawing the old rows and counts.
	 */
	public void setRecrodBeans(List<RecordBean> recordBeans){
		this.recordBeans = recordBeans;
	}
	
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.case_history_list_item_layout, parent, false);
        return new ViewHolder(view);
    }
	
    @Override
    @TargetApi(21)
    public void onBindViewHolder(final ViewHolder holder, final int position) {
		
        final View view = holder.convertView;
        // Captured at bind time so the row click below opens the record this holder was bound to.
        final RecordBean boundRecordBean = recordBeans.get(position);
		
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Elevation jumps to 20 and settles back to 0 as tap feedback (translationZ needs
                // API 21). Navigation waits for onAnimationEnd, so the detail screen opens only
                // after the animation finishes.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationZ", 20, 0);
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        jumpToCaseHistoryDetail(boundRecordBean);
                    }
                });
                animator.start();
            }
        });
		
        setViewData(holder, position);
    }
	
	private void setViewData(final ViewHolder holder,final int position) {
		//设置继续头部内容，详细描述，评论
		final RecordBean recordBean = recordBeans.get(position);
		
		String recDetail = recordBean.getRecDetail();	
        // A null or empty detail hides the text view, so an empty text block takes no space.
        if (TextUtils.isEmpty(recDetail)) {
			holder.recDetailView.setVisibility(View.GONE);
			
		} else {
			holder.recDetailView.setVisibility(View.VISIBLE);
			holder.recDetailView.setText(recDetail);
		}
		
		
        int mediaType = recordBean.getMediaType();
        // Every branch sets the visibility of all four media views because holders are recycled.
        // Without that, a row first bound as video and then rebound as voice would still show its
        // video layout.
        if (mediaType == 8) {
			//语音类型 
			holder.voiceLayout.setVisibility(View.VISIBLE);
			holder.singlePicView.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.GONE);
			holder.groupPicGridView.setVisibility(View.GONE);
			// Stop icon only if the service is playing and its current position equals this row.
			// For example, playing at 3 gives row 3 the stop icon and every other row the play
			// icon.
			holder.playVoiceView.setImageResource(isPlayingAt(position)?R.drawable.share_case_item_voice_or_video_stop_img:R.drawable.share_case_item_voice_or_video_play_img);
			
			holder.voiceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the bind-time position, which the service stores as its current
					// position and isPlayingAt compares against.
					startOrStopAudio(recordBean.getMediaUrl(), position,holder.playVoiceView);
				}
			});
		} else if (mediaType == 9) {
			//视频类型
			holder.videoLayout.setVisibility(View.VISIBLE);
			holder.voiceLayout.setVisibility(View.GONE);
			holder.singlePicView.setVisibility(View.GONE);
			holder.groupPicGridView.setVisibility(View.GONE);
			
			// The video thumbnail is parsed from the record's thumb URL. The tap passes only the
			// row position, and playVideo looks the media URL up again from the list.
			holder.videoPicView.setImageURI(Uri.parse(recordBean.getMediaThumbUrl()));
			holder.videoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVideo(position);
				}
			});
		} else if (mediaType == 11) {
			//多图类型
			holder.groupPicGridView.setVisibility(View.VISIBLE);
			holder.videoLayout.setVisibility(View.GONE);
			holder.voiceLayout.setVisibility(View.GONE);
			holder.singlePicView.setVisibility(View.GONE);
			
			// A fresh grid adapter is built on each bind, so a recycled grid never keeps the
			// previous record's images.
			ShareItemGridviewAdapter share = new ShareItemGridviewAdapter(mContext, recordBean.getImageUrls());
			holder.groupPicGridView.setAdapter(share);
			GridViewUtil.updateGridViewLayoutParams(holder.groupPicGridView, 3);
			holder.groupPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// This position is the tapped grid cell, not the row, because it shadows the
					// outer parameter. The pager opens the record's URL list at that image, and
					// single is null because the list branch is used.
					imageBrower(position, recordBean.getImageUrls(), null);
				}
			});
			holder.groupPicGridView.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {

				@Override
				public boolean onTouchInvalidPosition(int motionEvent) {
					return false;
				}
			});
			
		} else if (mediaType == 10) {
			//单图类型
			holder.singlePicView.setVisibility(View.VISIBLE);
			holder.groupPicGridView.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.GONE);
			holder.voiceLayout.setVisibility(View.GONE);
			
			// The single image shows the thumb URL, and its aspect ratio is derived from that same
			// URL.
			holder.singlePicView.setImageURI(Uri.parse(recordBean.getMediaThumbUrl()));
			//调整宽高比
			holder.singlePicView.setAspectRatio(BitmapUitls.getViewAspectRatio(recordBean.getMediaThumbUrl()));
		} else {
			//默认情况，其他一切都不显示
			holder.singlePicView.setVisibility(View.GONE);
			holder.groupPicGridView.setVisibility(View.GONE);
			holder.videoLayout.setVisibility(View.GONE);
			holder.voiceLayout.setVisibility(View.GONE);
		}
		
		//设置评论
		String comment = recordBean.getComment();
		// The rating bar is shown only when a comment exists; otherwise the no-comment label takes
		// its place.
		if(TextUtils.isEmpty(comment)){
			holder.noCommentView.setVisibility(View.VISIBLE);
			holder.ratingBar.setVisibility(View.GONE);
		}else{
			holder.noCommentView.setVisibility(View.GONE);
			holder.ratingBar.setVisibility(View.VISIBLE);
			// The rating count must be a numeric string. For example, "4.5" sets 4.5 stars; a null
			// or non-numeric value throws from parseFloat during binding.
			holder.ratingBar.setRating(Float.parseFloat(recordBean.getRatingCount()));
		}
		
        //设置创建时间
        holder.timeView.setText(recordBean.getRecTime());
		
		//给空白部分添加点击事件
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the whole-row click, this opens the detail screen at once with no
                // animation.
                jumpToCaseHistoryDetail(recordBean);
            }
        });
		
		//给recDetailView添加点击事件
        holder.recDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToCaseHistoryDetail(recordBean);
            }
        });
    }
	
	@Override
	public int getItemCount() {
		// A null list counts as zero rows, so the adapter can be created before data arrives.
		return recordBeans != null ? recordBeans.size() : 0;
	}
	
    /**
     * Looks up every child view once per inflated row, so binding only reads fields. The static
     * nested class keeps no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
		public final View convertView;
		private FrameLayout contentLayout;
		
		private TextView recDetailView;
		
		private SimpleDraweeView singlePicView;
		
		private RelativeLayout videoLayout;
		private SimpleDraweeView videoPicView;
		
		private RelativeLayout voiceLayout;
		private ImageView playVoiceView;
		
		private MyGridView groupPicGridView;
		private TextView timeView;	
		
		private RatingBar ratingBar;
		private TextView noCommentView;
		
		public ViewHolder(View itemView) {
			super(itemView);
			convertView = itemView;
			
			contentLayout = (FrameLayout) convertView.findViewById(R.id.case_history_item_content_layout);
			
			recDetailView = (TextView) convertView.findViewById(R.id.case_history_item_detail_text);
			
			singlePicView = (SimpleDraweeView) convertView.findViewById(R.id.case_history_item_single_pic_image);
			
			
			videoLayout = (RelativeLayout) convertView.findViewById(R.id.case_history_item_single_video_layout);
			videoPicView = (SimpleDraweeView) convertView.findViewById(R.id.case_history_item_single_video_image);
			
			voiceLayout = (RelativeLayout) convertView.findViewById(R.id.case_history_item_single_voice_layout);
			
			groupPicGridView = (MyGridView) convertView.findViewById(R.id.case_history_item_group_pic_gridview);
			
			timeView = (TextView) convertView.findViewById(R.id.case_history_item_time_text);
			
			ratingBar = (RatingBar) convertView.findViewById(R.id.case_history_item_ratingBar);
			
			noCommentView = (TextView) convertView.findViewById(R.id.case_history_item_no_comment_text);
			
			playVoiceView = (ImageView)convertView.findViewById(R.id.case_history_item_play_voice_image);
			
		}
	}
	
	//查看详情
    private void jumpToCaseHistoryDetail(RecordBean recordBean){
        // Every row sends the same patient object with its own record, under fixed extra keys and
        // a fixed action string. Both beans must be Parcelable or Serializable for these putExtra
        // calls to compile.
        Intent intent = new Intent(mContext, CaseHistoryDetialActivity.class);
        intent.setAction("list_to_this_action");
        intent.putExtra("sickBean",sickBean);
        intent.putExtra("recordBean",recordBean);
        
        mContext.startActivity(intent);
    }
    
	/**
	 * When a URL list is given it wins, and single is ignored; single is used only when urls is
	 * null. The index is sent in both cases.
	 */
	private void imageBrower(int position, List<String> urls, String single) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		if (urls != null) {
			// The cast needs the caller's list to really be an ArrayList; any other List type
			// throws ClassCastException here.
			intent.putStringArrayListExtra("image_urls",
					(ArrayList<String>) urls);
		} else {
			intent.putExtra("image_url", single);
		}
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	
	private void playVideo(int position) {
		// A null or empty list skips the launch. The row position still indexes straight into the
		// current list.
		if (recordBeans != null && recordBeans.size() > 0) {
			FullScreenActivity.toActivity(mContext, recordBeans.get(position).getMediaUrl(), null, null);
		}
	}
	
	
	/**
	 * Answers false for a null service, a service that is not playing, or a different current
	 * position. A RemoteException from the service is logged and treated as not playing.
	 */
	private boolean isPlayingAt(int position) {
		try {
			return service != null && service.isPlaying() && service.getCurrentPlayAudioPosition() == position;
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 开启或关闭播放音频
	 * @param url
	 * @param position
	 * @param rl_single_audio_image
	 */
	private void startOrStopAudio(String url, int position,ImageView rl_single_audio_image) {
		try {

			if(service != null){
				// If nothing is playing, the tapped clip is opened and started, and only this
				// row's icon changes to stop.
				if (!service.isPlaying()) { //如果当前没有正在播放的音频，则直接播放当前的音频
					rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
					// openAudio must come before start so the service plays the tapped URL and
					// records this position for isPlayingAt.
					service.openAudio(url, position);
					service.start();
				} else { //如果当前有正在播放的音频
					// Tapping the row that is already playing stops it and turns its icon back to
					// play.
					if (position == service.getCurrentPlayAudioPosition()) { //如果当前播放的音频和点击的位置一致，则停止，更替图片
						service.stop();
						rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
					} else { //如果不一致，则停止播放之前的音频播放现在的音频，同时更替图片
						service.openAudio(url, position);
						service.start();
						rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
						// The service has switched rows here, so every row is rebound; the
						// previously playing row then gets its play icon back from isPlayingAt.
						// For example, playing 2 and tapping 5 leaves row 5 on stop and row 2 on
						// play.
						notifyDataSetChanged();
					}
				}
			}
			
		} catch (RemoteException e) {
			// Service failures are only logged; an icon set earlier in this call is left as it is.
			e.printStackTrace();
		}
	}
	
}
