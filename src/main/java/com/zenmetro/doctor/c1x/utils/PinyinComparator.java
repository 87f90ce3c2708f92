package com.zenmetro.doctor.c1x.utils;

import com.zenmetro.doctor.c1x.beans.Contactor;

import java.util.Comparator;

/**
 * Sorts contacts by their sort letter; "#" (names that do not start with a letter) goes last.
 */
public class PinyinComparator implements Comparator<Contactor> {

	@Override
	public int compare(Contactor o1, Contactor o2) {
		String s1 = o1.getSortChat();
		String s2 = o2.getSortChat();
		if (s1.equals(s2)) {
			return 0;
		}
		if ("#".equals(s1)) {
			return 1;
		}
		if ("#".equals(s2)) {
			return -1;
		}
		return s1.compareTo(s2);
	}
}
