package com.zenmetro.doctor.c1x.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.zenmetro.abl.network.HttpConfig;
import cn.zenmetro.abl.network.HttpEngine;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Multipart uploads (blocking; call from a worker thread). Every method returns the response body,
 * or FAILED when the request could not be made. A URL keeps only its path: it is sent to the
 * configured server like every other request (HttpConfig.getAbsoluteURL).
 */
public class UploadImageUtil {

	/** Returned instead of a body when the upload fails. */
	private static final String FAILED = "100423";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static UploadImageUtil instance;

	public static synchronized UploadImageUtil getUploadImageUtil(Context context) {
		if (instance == null) {
			instance = new UploadImageUtil();
		}
		return instance;
	}

	/** Sends the text fields and the files listed under each part name (e.g. "att[]"). */
	public String uploadFileToServer(String url, Map<String, String> text, Map<String, List<String>> files) {
		MultipartEntityBuilder builder = newBuilder(text);
		if (files != null) {
			for (Map.Entry<String, List<String>> part : files.entrySet()) {
				for (String path : part.getValue()) {
					addFile(builder, part.getKey(), path);
				}
			}
		}
		return post(url, builder);
	}

	/** Sends each bitmap as a JPEG whose part and file name is its map key. */
	public String sendImages(String url, Map<String, String> text, List<LinkedHashMap<String, Bitmap>> images) {
		MultipartEntityBuilder builder = newBuilder(text);
		if (images != null) {
			for (Map<String, Bitmap> image : images) {
				for (Map.Entry<String, Bitmap> entry : image.entrySet()) {
					ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
					entry.getValue().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
					builder.addBinaryBody(entry.getKey(), jpeg.toByteArray(), ContentType.create("image/jpeg"),
							entry.getKey());
				}
			}
		}
		return post(url, builder);
	}

	/** Sends the text fields and one file per part name (e.g. "user_photo_url" to a local path). */
	public String uploadSingleImageToServer(String url, Map<String, String> text, Map<String, String> files) {
		MultipartEntityBuilder builder = newBuilder(text);
		if (files != null) {
			for (Map.Entry<String, String> part : files.entrySet()) {
				addFile(builder, part.getKey(), part.getValue());
			}
		}
		return post(url, builder);
	}

	private static MultipartEntityBuilder newBuilder(Map<String, String> text) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(UTF8);
		if (text != null) {
			for (Map.Entry<String, String> field : text.entrySet()) {
				builder.addTextBody(field.getKey(), field.getValue() == null ? "" : field.getValue(),
						ContentType.create("text/plain", UTF8));
			}
		}
		return builder;
	}

	private static void addFile(MultipartEntityBuilder builder, String name, String path) {
		File file = new File(path);
		builder.addBinaryBody(name, file, ContentType.DEFAULT_BINARY, file.getName());
	}

	private static String post(String url, MultipartEntityBuilder builder) {
		try {
			URL u = new URL(url);
			String path = u.getPath().startsWith("/") ? u.getPath().substring(1) : u.getPath();
			return new HttpEngine().postEntity(HttpConfig.getInstance().getAbsoluteURL(u.getAuthority(), path),
					builder.build(), null);
		} catch (IOException e) {
			e.printStackTrace();
			return FAILED;
		}
	}
}
