package com.zenmetro.doctor.c1x.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapUitls {

	/** "_WxH." before the extension, as PhotoPick.newFileName writes it. */
	private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.[^./]*$");

	/**
	 * The picture's URL asking for a copy scaled to the given width (w) and cut square (crop); a
	 * server that does not scale ignores the query and sends the original. Local paths stay as
	 * they are.
	 */
	public static String getImageThumbUrl(Context context, String url, int width, boolean crop) {
		if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + "w=" + width + (crop ? "&crop=1" : "");
	}

	/** Width / height read from the picture's name; 1 when the name carries no size. */
	public static float getViewAspectRatio(String url) {
		if (url != null) {
			Matcher m = SIZE.matcher(url);
			if (m.find()) {
				float w = Float.parseFloat(m.group(1));
				float h = Float.parseFloat(m.group(2));
				if (w > 0 && h > 0) {
					return w / h;
				}
			}
		}
		return 1f;
	}
}
