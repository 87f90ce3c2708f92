package cn.zenmetro.abl.imageloader;

import android.graphics.Bitmap;

/**
 * Passes the URL back with the bitmap so the receiver can match each result to the load it
 * started.
 */
public interface ImageLoaderCallback {
	/**
	 * 异步下载图片后的回调
	 * @param bitmap
	 * @param imageUrl
	 */
	public void onImageLoaded(Bitmap bitmap, String imageUrl);
}
