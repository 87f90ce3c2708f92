package com.zenmetro.doctor.c1x.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import cn.zenmetro.abl.uitl.DensityUtil;

import com.zenmetro.doctor.c1x.R;
import com.zenmetro.doctor.c1x.beans.AdeptTag;

import java.util.List;

/**
 * Helpers that need no Context argument; they use the application context given to init, which
 * ZenmetroApplication.onCreate calls.
 */
public class UIUtils {

	private static Context context;

	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static int dip2px(int dip) {
		return DensityUtil.dip2px(context, dip);
	}

	public static String getPackageName() {
		return context.getPackageName();
	}

	/** The avatar URL, or the default doctor picture when there is none. */
	public static String getDocPhotoUrl(String url) {
		return TextUtils.isEmpty(url) ? "res://" + getPackageName() + "/" + R.drawable.doctor_base_head_photo : url;
	}

	/** The logo URL, or the default hospital picture when there is none. */
	public static String getHosPhotoUrl(String url) {
		return TextUtils.isEmpty(url) ? "res://" + getPackageName() + "/" + R.drawable.hospital_base_head_photo : url;
	}

	/** Tag texts joined with commas, e.g. "a,b,c". */
	public static String getTagToString(List<AdeptTag> tags) {
		StringBuilder sb = new StringBuilder();
		for (AdeptTag tag : tags) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(tag.getAdeptInfo());
		}
		return sb.toString();
	}

	public static void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Draws the activity under a translucent status bar (Android 4.4+). */
	public static void initImmersionStyle(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
