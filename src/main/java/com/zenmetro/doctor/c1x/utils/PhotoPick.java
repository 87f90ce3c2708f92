package com.zenmetro.doctor.c1x.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera intents and the file names of picked media: TAG_timeSeq_WxH.jpg. The picture size in
 * the name lets a viewer reserve its aspect ratio before it loads (BitmapUitls.getViewAspectRatio).
 */
public class PhotoPick {

	/** Makes names unique within one millisecond. */
	private static int sequence;

	private final String tag;

	public PhotoPick(Context context, String tag) {
		this.tag = tag;
	}

	public Intent createPickPhotoFromCameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	/** System camera video capture, at most 300 s. */
	public Intent creatVideoIntent() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 300);
		return intent;
	}

	public String newFileName(boolean video, int width, int height) {
		int seq;
		synchronized (PhotoPick.class) {
			seq = sequence++ % 1000;
		}
		return tag + "_" + System.currentTimeMillis() + seq + "_" + width + "x" + height + (video ? ".mp4" : ".jpg");
	}

	/** Writes a JPEG copy of the bitmap for upload; its path, or the original path on failure. */
	public String readAsFile(String path, Bitmap bitmap) {
		String saved = save(bitmap);
		return saved == null ? path : saved;
	}

	/** Writes the video's thumbnail as a JPEG; its path, or null when there is no thumbnail. */
	public String saveViedoChatThumb(Bitmap bitmap) {
		return save(bitmap);
	}

	private String save(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(PictureUtil.SD_FILE_SMALL_IMAGE_PATH);
		dir.mkdirs();
		File file = new File(dir, newFileName(false, bitmap.getWidth(), bitmap.getHeight()));
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
