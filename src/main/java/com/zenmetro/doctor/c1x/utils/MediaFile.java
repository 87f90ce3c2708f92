package com.zenmetro.doctor.c1x.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file on external storage through the media provider, for systems (Android 4.4.2) that
 * refuse a direct stream to it.
 */
public class MediaFile {

	private final ContentResolver contentResolver;
	private final File file;

	public MediaFile(ContentResolver contentResolver, File file) {
		this.contentResolver = contentResolver;
		this.file = file;
	}

	/** A stream over the file, which the caller closes. */
	public OutputStream write() throws IOException {
		Uri filesUri = MediaStore.Files.getContentUri("external");
		String[] args = {file.getAbsolutePath()};
		contentResolver.delete(filesUri, MediaStore.MediaColumns.DATA + "=?", args);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		Uri uri = contentResolver.insert(filesUri, values);
		if (uri == null) {
			throw new IOException("media provider refused " + file);
		}
		return contentResolver.openOutputStream(uri);
	}
}
