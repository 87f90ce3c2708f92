/*
 * Backs a photo picker grid in which each cell shows an ImageBean's thumbnail, or for pic type 9 a
 * stored bitmap with a time overlay, and a tap toggles selection. Selection is tracked by picture
 * path in mSelectedImage and allows up to nine pictures or a single .mp4, never both. After each
 * tap, convert's listener sends a message with what 2 and the selected count to the handler, so
 * setHandler must be called before the user can tap.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.ScreenUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.utils.AppLog;
import com.zenmetro.doctor.c1x.utils.CommonAdapter;
import com.zenmetro.doctor.c1x.utils.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PhotoFinderGridAdapter extends CommonAdapter<ImageBean> {

	private String mDirPath;
	private int screenWidth;
	private List<ImageBean> mDatas;
	/**
	 * Holds paths rather than beans, so a recycled cell's selected state is found again by String
	 * equality; getSelectedImageList hands out this same list.
	 */
	public List<String> mSelectedImage = new ArrayList<String>();

	private RelativeLayout.LayoutParams layoutParams;
	private Handler mHandler;
	/**
	 * While true, convert skips loading the picture and video overlay, so cells keep the
	 * placeholder set at its start.
	 */
	private boolean isInit = false;

	public PhotoFinderGridAdapter(Context context, List<ImageBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		this.mDatas = mDatas;
		// Index 0 of the returned pair is used as the screen width for sizing cells.
		screenWidth = ScreenUtil.getScreenPx(mContext)[0];
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * Collects each bean's picture path in list order.
	 */
	private List<String> getAllPath() {
		List<String> mAllPath = new ArrayList<String>();
		for (int i = 0; i < mDatas.size(); i++) {
			mAllPath.add(mDatas.get(i).getPicPath());
		}
		return mAllPath;
	}

	public void setIsInit(boolean isInit) {
		this.isInit = isInit;
	}

	public List<ImageBean> getImageBeans() {
		return (mDatas != null) ? mDatas : null;
	}

	public void setImageBeans(List<ImageBean> imageBeans) {
		// Sets both this field and the base class list, so getImageBeans returns the list the grid
		// draws from.
		this.mDatas = super.mDatas = imageBeans;
	}

	@Override
	public void convert(final View convertView, ViewHolder helper, final ImageBean item, int position) {

		// Reset to defaults first because the cell view may be recycled from another item.
		helper.setImageResource(R.id.photo_finder_item_imageview, R.drawable.photo_base_defut_pictures_no);
		helper.setImageResource(R.id.photo_finder_item_select_button, R.drawable.photo_finder_unselect_image);

		final SimpleDraweeView mImageView = (SimpleDraweeView) helper.getView(R.id.photo_finder_item_imageview);
		final ImageView mSelect = (ImageView) helper.getView(R.id.photo_finder_item_select_button);
		RelativeLayout videoLayout = (RelativeLayout) helper.getView(R.id.photo_finder_item_video_time_layout);
		TextView time = (TextView) helper.getView(R.id.photo_finder_item_video_time_text);

		// Example: a 1080px-wide screen gives cells 340 wide and 260 tall.
		layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3 - 20, screenWidth / 3 - 100);
		mImageView.setLayoutParams(layoutParams);
		// Tags the view with its bean so a click or other code can get the item back.
		mImageView.setTag(item);

		if (!isInit) {
			if (item.getPicType() == 9) {
				time.setText(item.getVideoTime());
				mImageView.setImageBitmap(item.getmBitmap());
				videoLayout.setVisibility(View.VISIBLE);
				// Sets the overlay background's alpha to 100 out of 255 so the picture shows
				// through it.
				videoLayout.getBackground().setAlpha(100);
			} else {
				// Uses the thumbnail when there is one and falls back to the full picture path.
				if (TextUtils.isEmpty(item.getThumbPath())) {
					mImageView.setImageURI(Uri.parse("file://" + item.getPicPath()));
				} else {
					mImageView.setImageURI(Uri.parse("file://" + item.getThumbPath()));
				}
				videoLayout.setVisibility(View.INVISIBLE);
			}
		}

		// 根据是否已选中设置选中状态
		if (mSelectedImage.contains(item.getPicPath())) {
			mSelect.setImageResource(R.drawable.photo_finder_select_image);
			// The 0x77 alpha black filter darkens selected cells.
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			mSelect.setImageResource(R.drawable.photo_finder_unselect_image);
			mImageView.setColorFilter(null);
		}

		
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			public void onClick(View v) {
				// 已经选择过该图片
				if (mSelectedImage.contains(item.getPicPath())) {
					mSelectedImage.remove(item.getPicPath());
					mSelect.setImageResource(R.drawable.photo_finder_unselect_image);
					mImageView.setColorFilter(null);
				} else {
					// 未选择该图片
					if (mSelectedImage.size() < 9) {
						// A video is recognised only by its .mp4 suffix.
						if (item.getPicPath().endsWith(".mp4")) {
							// A video is added only to an empty selection, so any selected video
							// is alone at index 0.
							if (mSelectedImage.size() == 0) {
								mSelectedImage.add(item.getPicPath());
								mSelect.setImageResource(R.drawable.photo_finder_select_image);
								mImageView.setColorFilter(Color.parseColor("#77000000"));
							} else if (mSelectedImage.size() == 1) {
								if (mSelectedImage.get(0).endsWith(".mp4")) {
									Toast.makeText(mContext, "只可选择一个视频", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(mContext, "图片和视频不可兼得", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(mContext, "图片和视频不可兼得", Toast.LENGTH_SHORT).show();
							}
						} else {
							if (mSelectedImage.size() > 0) {
								// Checking just the first entry is enough because a video is never
								// selected together with other items.
								if (mSelectedImage.get(0).endsWith(".mp4")) {
									Toast.makeText(mContext, "图片和视频不可兼得", Toast.LENGTH_SHORT).show();
								} else {
									mSelectedImage.add(item.getPicPath());
									mSelect.setImageResource(R.drawable.photo_finder_select_image);
									mImageView.setColorFilter(Color.parseColor("#77000000"));
								}
							} else {
								mSelectedImage.add(item.getPicPath());
								mSelect.setImageResource(R.drawable.photo_finder_select_image);
								mImageView.setColorFilter(Color.parseColor("#77000000"));
							}
						}
					} else {
						Toast.makeText(mContext, "最多选择9张图片", Toast.LENGTH_SHORT).show();
					}
				}
				// Sent after every tap, including those that only show a toast and leave the count
				// unchanged.
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("count", mSelectedImage.size());
				message.setData(bundle);
				message.what = 2;
				mHandler.sendMessage(message);
			}
		});

	}

	/**
	 * Counts the characters that encode to two bytes in the platform default charset and logs that
	 * count and those characters.
	 */
	public void chineseToChar(String target) {
		AppLog.e(target + "        ************");
		StringBuffer buffer = new StringBuffer();
		int num = 0;
		for (int i = 0; i < target.length(); i++) {
			String tempStr = String.valueOf(target.charAt(i));
			if (tempStr.getBytes().length == 2) {
				num++;
				buffer.append(tempStr);
			}
		}
		AppLog.e("字符串中有" + num + "个汉字。");
		AppLog.e(buffer.toString());
		target.replace(buffer.toString(), "IMAGE");

	}

	/**
	 * Returns the live list, so callers see later taps and clearSelected.
	 */
	public List<String> getSelectedImageList() {
		return this.mSelectedImage;
	}

	/**
	 * notifyDataSetChanged makes convert run again, which clears the tick and the darkening on
	 * every visible cell.
	 */
	public void clearSelected(){
		mSelectedImage.clear();
		notifyDataSetChanged();
	}
}
