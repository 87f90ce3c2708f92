/*
 * Binds introduction entries to list rows whose media area is switched by entry type: audio,
 * video, single image, image grid or plain text. Clicks in a row open an image pager or a video
 * player, or a popup menu from the shrink icon. The audio area toggles playback through the shared
 * audio service, which tracks the list position now playing. The popup's edit choice opens the
 * share-case screen with the entry. Its delete choice sends message 10 carrying the entry id to
 * the handler given by setHandler. One popup window is built on first use and reused for later
 * rows.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.ImagePagerActivity;
import com.zenmetro.doctor.c1x.activity.PlayVideosActivity;
import com.zenmetro.doctor.c1x.activity.ShareCaseActivity;
import com.zenmetro.doctor.c1x.base.MyBaseAdapter;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.beans.IntroduceBean;
import com.zenmetro.doctor.c1x.service.IPlayAudioService;
import com.zenmetro.doctor.c1x.utils.GridViewUtil;
import com.zenmetro.doctor.c1x.views.MyGridView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/** 
 * 我的（个人中心）列表适配器
 * */ 
public class PersonalCenterAdapter extends MyBaseAdapter {

	/**
	 * Held by reference. setIntroduceBeans swaps the reference only, so the caller must refresh
	 * the list.
	 */
	private List<IntroduceBean> introduceBeans;
	/**
	 * Calls on this service can throw RemoteException; each caller here catches it and prints the
	 * stack trace.
	 */
	private IPlayAudioService service;
	private Context context;
	private WindowManager.LayoutParams lp;
	/**
	 * Content view of the popup, inflated together with editOrDelPop. showPopwindow reads it
	 * whenever it reuses that popup, so the two must be set together.
	 */
	private View showView = null;
	private PopupWindow editOrDelPop;
	private OnDeleteInfoListeners onDeleteInfoListener;
	/**
	 * Receives a message with what 10 and an "id" string when delete is chosen.
	 */
	private Handler handler;
	
	public PersonalCenterAdapter(Context context, List<IntroduceBean> introduceBeans, IPlayAudioService service) {
		super(context);
		this.context = context;
		this.introduceBeans = introduceBeans;
		this.service = service;
	}
	
	public void setIntroduceBeans(List<IntroduceBean> introduceBeans){
		this.introduceBeans = introduceBeans;
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public int getCount() {
		// A null list is shown as an empty one.
		return introduceBeans != null ? introduceBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return introduceBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not anything taken from the bean.
		return position;
	}

	@Override
	public int itemLayoutRes(int position) {
		return R.layout.my_tab_introduce_list_item;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent, ViewHolder holder) {
		final IntroduceBean introduceBean = introduceBeans.get(position);
		TextView tv_title = holder.obtainView(convertView, R.id.tv_title);
		final ImageView iv_shrinkage = holder.obtainView(convertView, R.id.iv_shrinkage);
		TextView tv_content = holder.obtainView(convertView, R.id.tv_content);
		FrameLayout fl_content_append = holder.obtainView(convertView, R.id.fl_content_append);
		SimpleDraweeView riv_single_pic = holder.obtainView(convertView, R.id.riv_single_pic);
		MyGridView gv_group_pics = holder.obtainView(convertView, R.id.gv_group_pics);
		RelativeLayout rl_single_video = holder.obtainView(convertView, R.id.rl_single_video);
		SimpleDraweeView riv_single_video = holder.obtainView(convertView, R.id.riv_single_video);
		ImageView audioImageView = holder.obtainView(convertView, R.id.iv_single_audio_image);
		RelativeLayout rl_single_audio = holder.obtainView(convertView, R.id.rl_single_audio);
		// Same view id as audioImageView, so the play/stop icon is switched on that one image.
		final ImageView playOrStopView = holder.obtainView(convertView, R.id.iv_single_audio_image);
		
		/**
		 * 8:音频<br>                     
		 * 9:视频<br>                     
		 * 10;单图 <br>                   
		 * 11：多图<br>                   
		 * 12：纯文本<br>           
		 */    
		switch (introduceBean.getType()) {
			case 8:
				fl_content_append.setVisibility(View.VISIBLE);
				riv_single_pic.setVisibility(View.GONE);
				gv_group_pics.setVisibility(View.GONE);
				rl_single_video.setVisibility(View.GONE);
				rl_single_audio.setVisibility(View.VISIBLE);
				break;
			case 9:
				fl_content_append.setVisibility(View.VISIBLE);
				riv_single_pic.setVisibility(View.GONE);
				gv_group_pics.setVisibility(View.GONE);
				rl_single_video.setVisibility(View.VISIBLE);
				rl_single_audio.setVisibility(View.GONE);
				riv_single_video.setImageURI(Uri.parse(introduceBean.getImageBean().getThumbPath()));
				break;
			case 10:
				fl_content_append.setVisibility(View.VISIBLE);
				riv_single_pic.setVisibility(View.VISIBLE);
				gv_group_pics.setVisibility(View.GONE);
				rl_single_video.setVisibility(View.GONE);
				rl_single_audio.setVisibility(View.GONE);
				riv_single_pic.setImageURI(Uri.parse(introduceBean.getImageBean().getThumbPath()));
				break;
			case 11:
				
				fl_content_append.setVisibility(View.VISIBLE);
				riv_single_pic.setVisibility(View.GONE);
				gv_group_pics.setVisibility(View.VISIBLE);
				rl_single_video.setVisibility(View.GONE);
				rl_single_audio.setVisibility(View.GONE);
				
				// The grid shows thumbnails and gets a new adapter on every bind.
				ShareItemGridviewAdapter shareItemGridviewAdapter = new ShareItemGridviewAdapter(context, getUrls(true, introduceBean.getImageBeans()));
				gv_group_pics.setAdapter(shareItemGridviewAdapter);
				GridViewUtil.updateGridViewLayoutParams(gv_group_pics, 3);
				
				break;
			case 12:
				fl_content_append.setVisibility(View.GONE);
				riv_single_pic.setVisibility(View.GONE);
				gv_group_pics.setVisibility(View.GONE);
				rl_single_video.setVisibility(View.GONE);
				rl_single_audio.setVisibility(View.GONE);
				break;
		}
		
		tv_title.setText(introduceBean.getTitle());
		// A null or empty detail hides the content text instead of showing a blank line.
		if(TextUtils.isEmpty(introduceBean.getTextDetail())) {
			tv_content.setVisibility(View.GONE);
		}
		else {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(introduceBean.getTextDetail());
		}
		
		// Listeners are set on every bind whatever the type, and each one reads the bean captured
		// for this row.
		riv_single_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A null list makes imageBrower send a single URL, and index 0 goes with it.
				imageBrower(0, null, introduceBean.getImageBean().getPicPath());
			}
		});
		
		gv_group_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Full-size paths come back in the same order as the thumbnails, so tapping the
				// third thumbnail opens the pager at index 2 on the matching picture.
				imageBrower(position, getUrls(false, introduceBean.getImageBeans()), "");
			}
		});
		
		rl_single_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				playVideo(introduceBean.getImageBean().getVideoUrl() , introduceBean.getImageBean().getThumbPath());
			}
		});
		
		iv_shrinkage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Passes the field, which is null until the first popup is built.
				showPopwindow(editOrDelPop, iv_shrinkage, introduceBean);
			}
		});
		
		rl_single_audio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The position lets the service tell a tap on the playing entry from a tap on
				// another.
				startOrStopAudio(introduceBean.getImageBean().getAudioUrl() , position , playOrStopView);
			}
		});
		
		return convertView;
	}
	
	/**
	 * 播放视频
	 * @param url 
	 */
	private void playVideo(String url , String thumb) {
		// Any audio that is playing is stopped before the video screen opens.
		try {
			if(service.isPlaying())
				service.stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// The player opens only while the list has entries; the URL itself is not checked.
		if(introduceBeans != null && introduceBeans.size() > 0) {
			Intent intent = new Intent(context, PlayVideosActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("thumb", thumb);
			context.startActivity(intent);
		}
	}
	
	/** 
	 * 将ImageBeans中的缩略图或图片路径添加到List<String>中返回,方便多图浏览
	 * @param isThumb 是否缩略图链接
	 * @param imageBeans ImageBeans
	 *  @return List<String>
	 * */
	private List<String> getUrls(Boolean isThumb , List<ImageBean> imageBeans) {
		// imageBeans must not be null. The order is kept, so thumbnails and full paths line up by index.
		List<String> urls = new ArrayList<>();
		for(int i  = 0 ; i < imageBeans.size() ; i++) {
			if(isThumb) {
				urls.add(imageBeans.get(i).getThumbPath());
			}
			else {
				urls.add(imageBeans.get(i).getPicPath());
			}
		}
		return urls;
	}
	
	/** 
     * 播放音频，开始或停止，根据位置判断是否同一语音
     * @param url 音频链接
     * @param position 列表位置
     * @param rl_single_audio_image 播放/停止图标
     * */
	private void startOrStopAudio(String url , int position , ImageView rl_single_audio_image) {
		try {
			// With nothing playing, the tapped audio starts. If it is playing at this position, it
			// stops. If another position is playing, the tapped one is opened and started in its
			// place. For example, with position 4 playing, tapping row 4 stops it and shows the
			// play icon, while tapping row 6 starts row 6 and shows the stop icon there.
			if(service != null) {
				if(!service.isPlaying()) {
					service.openAudio(url, position);
					service.start();
					rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_stop_img);
				}
				else {
					if(position == service.getCurrentPlayAudioPosition()) {
						service.stop();
						rl_single_audio_image.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
					}
					else {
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
     * ImagePagerActivity 图片浏览
     * @param position 在多图浏览的位置
     * @param list 多图浏览时使用list
     * @param url 单图浏览时使用url
     * */
	private void imageBrower(int position, List<String> list , String url) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // A list selects multi-image mode under "image_urls". The cast holds for the callers here
        // because getUrls builds an ArrayList.
        if(list != null) {
        	intent.putStringArrayListExtra("image_urls", (ArrayList<String>) list);
        }
        else {
        	intent.putExtra("image_url", url);
        }
        // The index is always sent, and is 0 in single-image mode.
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
	
	/**
     * 显示编辑或删除按钮popupwindow
     */
    public void showPopwindow(PopupWindow pop , View partentView, final IntroduceBean introduceBean) {
		// On the first call the popup and its view are built and kept in fields. Later calls
		// receive that field, so the same window is reused.
		if(pop == null) {
			showView = LayoutInflater.from(context).inflate(R.layout.pop_edit_or_delete_layout, null);
			editOrDelPop = new PopupWindow(showView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
			pop = editOrDelPop;
		}
		
		// Both listeners are reattached on each show so they act on the bean of the row that was
		// tapped.
		TextView editView = (TextView) showView.findViewById(R.id.pop_edit_doc_info_text);
		TextView delView = (TextView) showView.findViewById(R.id.pop_delete_doc_info_text);
		
		editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent editintent = new Intent(context , ShareCaseActivity.class);
				editintent.setAction("my_fragment_edit_myinfo_to_this_action");
				editintent.putExtra("title", introduceBean.getTitle());
				editintent.putExtra("content", introduceBean.getTextDetail());
				editintent.putExtra("introduce", introduceBean);
				context.startActivity(editintent);
				if(editOrDelPop != null) {
					editOrDelPop.dismiss();
				}
			}
		});
		
		delView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With no handler set, delete does nothing and the popup stays open.
				if(handler != null) {
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("id", introduceBean.getId());
					message.setData(bundle );
					message.what = 10;
					handler.sendMessage(message);
					if(editOrDelPop != null) {
						editOrDelPop.dismiss();
					}
				}
			}
		});
		
		// Focusable and outside-touchable, together with a background drawable, let a touch
		// outside the popup dismiss it.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());  
		// Shown just below the shrink icon that was tapped.
		pop.showAsDropDown(partentView);
		pop.update();
		
	}
    
    /** 
	 * 设置删除回调
	 * */
    public void setOnDeleteInfoListeners(OnDeleteInfoListeners listeners) {
		this.onDeleteInfoListener = listeners;
	}
	
	/** 
	 * 删除介绍回调函数
	 * */
	public interface OnDeleteInfoListeners {
		/** 
		 * 删除介绍的回调接口
		 * @param introduceBean 删除信息bean
		 * */
		public void deleteInfo(IntroduceBean introduceBean);
	}

}
