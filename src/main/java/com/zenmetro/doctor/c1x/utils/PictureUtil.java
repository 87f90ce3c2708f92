package com.zenmetro.doctor.c1x.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * The app's folders on external storage and picture helpers. The folders lie in the app's own
 * external files directory, which needs no storage permission on Android 4.4+.
 */
public class PictureUtil {

	private static final String SD_ROOT = Environment.getExternalStorageDirectory().getPath()
			+ "/Android/data/com.zenmetro.doctor.c1x/files";
	/** Photos taken with the camera. */
	public static String SD_FILE_IMAGE_PATH = SD_ROOT + "/image";
	/** Compressed copies made for upload; emptied when a composing screen closes. */
	public static String SD_FILE_SMALL_IMAGE_PATH = SD_ROOT + "/small_image";
	/** Downloaded pictures shown full screen. */
	public static String SD_FILE_CACEH_PATH = SD_ROOT + "/caceh";
	public static String SD_FILE_VOICE_PATH = SD_ROOT + "/voice";
	public static String SD_FILE_DOWNLOAD_PATH = SD_ROOT + "/download";

	/** Largest side of a decoded picture, in pixels. */
	private static final int MAX_SIDE = 1280;

	public static File getAlbumDir() {
		File dir = new File(SD_FILE_IMAGE_PATH);
		dir.mkdirs();
		return dir;
	}

	/** The clockwise rotation recorded in the picture's EXIF data: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Decodes the picture scaled down by a power of two until no side exceeds MAX_SIDE; null when
	 * the file is missing or not a picture.
	 */
	public static Bitmap revitionImageSize(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** A frame of the video, or null when it cannot be read. */
	public static Bitmap getVideoThumbnail(Context context, String videoPath) {
		return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
	}

	/** Size in bytes; 0 when the file does not exist. */
	public static Long getFileSizes(File file) {
		return file.length();
	}

	/** Lets the gallery index the new picture. */
	public static void addPictureToGallery(Context context, String path) {
		MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
	}

	/** Saves the bitmap into the system gallery under the given title. */
	public static boolean saveBitmap(Context context, String name, Bitmap bitmap) {
		return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null) != null;
	}
}
