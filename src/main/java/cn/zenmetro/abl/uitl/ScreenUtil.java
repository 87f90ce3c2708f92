/*
 * Reads the display size in pixels from a Context's resources and returns it either as an array or
 * as a "width x height" string.
 */
package cn.zenmetro.abl.uitl;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 
 * @Description: 屏幕工具类
 * ScreenUtil.java
 */
public class ScreenUtil {
	/**
	 * 获取屏幕分辨率 [宽, 高]
	 */
	public static int[] getScreenPx(Context context) {
		int[] screenPx = new int[2];
		// A null context gives [0, 0], so getScreenPxString returns "0x0".
		if (null != context) {
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getResources().getDisplayMetrics();
			screenPx[0] = dm.widthPixels;
			screenPx[1] = dm.heightPixels;
		}
		return screenPx;
	}
	/**
	 * 获取屏幕分辨率字符串，格式：宽x高
	 */
	public static String getScreenPxString(Context context) {
		int[] xy=getScreenPx(context);
		return xy[0]+"x"+xy[1];
	}
}
