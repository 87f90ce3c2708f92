package com.zenmetro.doctor.c1x.utils;

import com.zenmetro.doctor.c1x.beans.ImageBean;

import java.util.Comparator;

/**
 * Orders pictures by createTime (the MediaStore date_added seconds), oldest first. A missing or
 * non-numeric time counts as 0.
 */
public class ComparatorImageBean implements Comparator<ImageBean> {

	@Override
	public int compare(ImageBean lhs, ImageBean rhs) {
		long l = toLong(lhs.getCreateTime());
		long r = toLong(rhs.getCreateTime());
		return l < r ? -1 : (l == r ? 0 : 1);
	}

	private static long toLong(String time) {
		try {
			return Long.parseLong(time);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
