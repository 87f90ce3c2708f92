/*
 * Shows a grid of ImageBean media items as squares about a third of the screen wide, each with a
 * delete icon and a play icon. A cell's thumbnail comes from the bean's in-memory bitmap when one
 * is set, otherwise from a file or URL chosen by picture type. Deleting a cell first posts a
 * message to the Handler given through setHandler, then removes the item from the held list, so
 * that Handler must be set before any delete is tapped. Tapping play opens FullScreenActivity, and
 * only for video items.
 */
package com.zenmetro.doctor.c1x.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenmetro.abl.uitl.ScreenUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.activity.FullScreenActivity;
import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.utils.BitmapUitls;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.List;

public class ShareShowImageGridviewAdapter extends BaseAdapter {

    /**
     * Held by reference; the delete handler removes items from it directly, so the caller's list
     * shrinks too.
     */
    private List<ImageBean> imageDrawables;

    private Context mContext;
    private LayoutInflater mInflater;

    private Handler mHandler;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Screen width in pixels, read once at construction and used both for cell size and for the
     * thumbnail URL request.
     */
    private int screenWidth;

    private String action;
    /**
     * An instance field rather than a local, so after each bind it points to the holder of the
     * most recently bound cell, which is the one clearImageViewBit works on.
     */
    ViewHolder holder;

    public ShareShowImageGridviewAdapter(Context context,
                                         List<ImageBean> bitmaps) {
        super();
        this.mContext = context;
        this.imageDrawables = bitmaps;

        this.mInflater = LayoutInflater.from(context);

        screenWidth = ScreenUtil.getScreenPx(context)[0];

    }

    public ShareShowImageGridviewAdapter(Context context) {
        super();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);

        screenWidth = ScreenUtil.getScreenPx(context)[0];

    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setBitmaps(List<ImageBean> bitmaps) {
        this.imageDrawables = bitmaps;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }


    @Override
    public int getCount() {
        return imageDrawables == null ? 0 : imageDrawables.size();
    }

    @Override
    public ImageBean getItem(int position) {
        return imageDrawables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setAction(String action) {
        this.action = action;

    }

    public List<ImageBean> getImageBeans() {
        // Both branches return the same reference, so this is simply the live list or null.
        return imageDrawables != null ? imageDrawables : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageBean imageBean = imageDrawables.get(position);
        imageBean.getmBitmap();

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.share_gv_item_imageview, parent, false);
            holder.riv = (SimpleDraweeView) convertView.findViewById(R.id.riv_share_gv_item);
            holder.delete = (ImageView) convertView.findViewById(R.id.iamge_delete_item);
            holder.play = (ImageView) convertView.findViewById(R.id.riv_video_play_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // picture types 2 and 10 are plain images and get no play button
        if (imageBean != null) {
            // Any picture type other than 2 and 10 shows the play icon, but only type 9 does
            // anything when it is tapped.
            if (imageBean.getPicType() != 10 && imageBean.getPicType() != 2) {
                holder.play.setVisibility(View.VISIBLE);
            } else {
                holder.play.setVisibility(View.INVISIBLE);
            }
        }

        // A fresh listener is attached on every bind so a recycled cell deletes the item at its
        // current position.
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message is built before removal so the bundle still carries the removed
                // bean; the cast requires ImageBean to be Serializable at runtime.
                Message message = new Message();
                message.what = 5;
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("image", (Serializable) imageDrawables.get(position));
                mBundle.putInt("position", position);
                message.setData(mBundle);
                mHandler.sendMessage(message);

                // Removing shifts later items down one position, and notifyDataSetChanged rebinds
                // them so their listeners capture the new positions.
                imageDrawables.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A local file path takes priority; the remote video URL is used only when picPath
                // is empty or null.
                if (imageBean.getPicType() == 9) {
                    if (!TextUtils.isEmpty(imageBean.getPicPath())) {
                        playVideo(imageBean.getPicPath(), imageBean.getThumbPath());

                    } else {
                        playVideo(imageBean.getVideoUrl(), imageBean.getThumbPath());

                    }
                }
            }
        });
        // Each side is a third of the screen minus 20 px, for example 1080 / 3 - 20 = 340 px on a
        // 1080 px wide screen.
        layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3 - 20, screenWidth / 3 - 20);
        holder.riv.setLayoutParams(layoutParams);

        if (imageBean != null) {
            // The thumbnail URL is derived from picPath, but only the type 2 and 10 branch uses
            // it, and only when thumbPath is a web address.
            if (imageBean.getmBitmap() == null) {
                String url = BitmapUitls.getImageThumbUrl(mContext, imageBean.getPicPath(), screenWidth, false);
                if (imageBean.getPicType() == 8) {
                    holder.riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.riv.setImageResource(R.drawable.audio_bg);

                } else if (imageBean.getPicType() == 2 ||
                        imageBean.getPicType() == 10) {

                    holder.riv.setImageResource(R.drawable.image_defaut_griditem_bg);
                    if (!imageBean.getThumbPath().startsWith("http")) {
                        holder.riv.setImageURI(Uri.parse("file://" + imageBean.getThumbPath()));

                    } else {
                        holder.riv.setImageURI(Uri.parse(url));

                    }
                } else if (imageBean.getPicType() == 9) {
                    // Video thumbnails are passed straight to Uri.parse, so thumbPath must already
                    // be a full URI.
                    holder.riv.setImageURI(Uri.parse(imageBean.getThumbPath()));
                }
            } else {
                // An in-memory bitmap overrides every type-based source above.
                holder.riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.riv.setImageBitmap(imageBean.getmBitmap());

            }
        }

        return convertView;

    }

    private void playVideo(String url,
                           String thumbnailUrlString) {
        // The fourth argument is always null from this adapter.
        FullScreenActivity.toActivity(mContext,
                url,
                thumbnailUrlString,
                null);
    }


    /**
     * Recycles the bitmap behind the last bound cell's drawable and detaches the drawable's
     * callback; other cells are untouched.
     */
    public void clearImageViewBit() {
        if (holder != null) {
            Drawable drawable = holder.riv.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                bmp.recycle();
            }

            if (drawable != null) {
                drawable.setCallback(null);
            }

        }
    }


    class ViewHolder {
        private SimpleDraweeView riv;
        private ImageView delete;
        private ImageView play;
    }

    /**
     * Resets the given icon to the play image; no adapter state is touched.
     */
    public void stopAudio(ImageView play_img) {
        play_img.setImageResource(R.drawable.share_case_item_voice_or_video_play_img);
    }
}
