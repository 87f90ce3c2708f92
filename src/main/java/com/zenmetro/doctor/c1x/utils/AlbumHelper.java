/*
 * Scans the media store's external images, newest first, and groups them into buckets by folder
 * name, each holding its pictures and a count. init must supply the context before the first scan.
 * The list is cached and returned again until a refresh is asked for.
 */
package com.zenmetro.doctor.c1x.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zenmetro.doctor.c1x.beans.ImageBean;
import com.zenmetro.doctor.c1x.beans.ImageBucket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the pictures of the media store grouped by folder (bucket). The result is kept until a
 * refresh is asked for.
 */
public class AlbumHelper {

	private Context context;
	private List<ImageBucket> buckets;

	public void init(Context context) {
		this.context = context;
	}

	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// The cached list is returned as the same object on each call, so changes made by callers
		// persist.
		if (buckets != null && !refresh) {
			return buckets;
		}
		// Insertion order follows the newest-first query, so the folder holding the latest picture
		// comes first.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
		// A null cursor still caches an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Pictures are grouped by display name alone, so folders with the same name share
				// one bucket; a null name forms its own bucket.
				String name = cursor.getString(2);
				ImageBucket bucket = map.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageBean>();
					map.put(name, bucket);
				}
				ImageBean image = new ImageBean();
				image.setId(cursor.getString(0));
				image.setPicPath(cursor.getString(1));
				image.setCreateTime(cursor.getString(3));
				image.setPicType(2);
				bucket.imageList.add(image);
				bucket.count++;
			}
			cursor.close();
		}
		buckets = new ArrayList<ImageBucket>(map.values());
		return buckets;
	}
}
