package com.zenmetro.doctor.c1x.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import cn.zenmetro.abl.uitl.TimeUtil;

public class TextUitl {

	/**
	 * Metres as sent by the server to a short label: "850m", "1.2km". Empty or non-numeric input
	 * gives "".
	 */
	public static String formatDistance(String metres) {
		if (TextUtils.isEmpty(metres)) {
			return "";
		}
		try {
			double m = Double.parseDouble(metres);
			if (m < 1000) {
				return (int) m + "m";
			}
			return String.format(java.util.Locale.US, "%.1fkm", m / 1000);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** Unix seconds (as text) to yyyy-MM-dd; "" when the text is not a number. */
	public static String getStrTime_ymd(String seconds) {
		try {
			return TimeUtil.convertT(Long.parseLong(seconds.trim()));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** yyyy-MM-dd to Unix seconds of that local midnight, as text; null when it cannot be parsed. */
	public static String getTime(String date) {
		return TimeUtil.getStringToDate(date);
	}

	public static void copy(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public static void showSnackbar(Context context, View anchor, String text) {
		Snackbar.make(anchor, text, Snackbar.LENGTH_SHORT).show();
	}
}
