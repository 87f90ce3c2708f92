/*
 * Image-loader callback that keeps a header ImageView showing a placeholder chosen by user type
 * while loading or after a failure, and the loaded bitmap on success. Each callback first sets
 * CENTER_CROP, then the image; the view passed to the callbacks is ignored in favour of the one
 * given at construction.
 */
package com.zenmetro.doctor.c1x.im.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zenmetro.doctor.c1x.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 加载消息头像服务
 */

public class LoadHeaderImageListener implements ImageLoadingListener {

    private ImageView imageView;
    /**
     * Selects the placeholder: 2 gives the doctor drawable, 3 the hospital drawable; any other
     * value leaves the view's current image unchanged.
     */
    private int userType;

    public LoadHeaderImageListener(ImageView imageView, int userType) {
        this.imageView = imageView;
        this.userType = userType;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        imageView.setScaleType(ScaleType.CENTER_CROP);
        switch (userType) {
            case 2:
                imageView.setImageResource(R.drawable.doctor_base_head_photo);
                break;
            case 3:
                imageView.setImageResource(R.drawable.hospital_base_head_photo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Same fallback as at start, so a failed load keeps the type's placeholder.
        imageView.setScaleType(ScaleType.CENTER_CROP);
        switch (userType) {
            case 2:
                imageView.setImageResource(R.drawable.doctor_base_head_photo);
                break;
            case 3:
                imageView.setImageResource(R.drawable.hospital_base_head_photo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setImageBitmap(loadedImage);
    }

    /**
     * Cancellation leaves whatever the view already shows.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

}
