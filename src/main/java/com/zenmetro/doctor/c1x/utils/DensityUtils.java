/*
 * Converts dp to pixels by delegating to DensityUtil.dip2px.
 */
package com.zenmetro.doctor.c1x.utils;

import android.content.Context;

import cn.zenmetro.abl.uitl.DensityUtil;

public class DensityUtils {

	public static int dp2px(Context context, float dpVal) {
		return DensityUtil.dip2px(context, dpVal);
	}
}
