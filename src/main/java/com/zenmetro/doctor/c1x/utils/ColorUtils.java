package com.zenmetro.doctor.c1x.utils;

import android.graphics.Color;

public class ColorUtils {

	/** Text colours of the share type labels, picked by index (wrapped into the table). */
	private static final int[] COLORS = {Color.parseColor("#4a90e2"), Color.parseColor("#f5a623"),
			Color.parseColor("#7ed321"), Color.parseColor("#d0021b")};

	public static int getRandomColor(int index) {
		return COLORS[Math.abs(index) % COLORS.length];
	}
}
