package com.zenmetro.doctor.c1x.im.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji offered in the chat panel. They are Unicode characters, so a message carries them as
 * plain text and any client's font draws them.
 */
public class EmoticonUtil {

	/** Code points, in panel order. */
	private static final int[] CODE_POINTS = {0x1F600, 0x1F602, 0x1F60A, 0x1F60D, 0x1F618, 0x1F61C,
			0x1F60E, 0x1F914, 0x1F610, 0x1F644, 0x1F62D, 0x1F621, 0x1F631, 0x1F634, 0x1F637, 0x1F912,
			0x1F44D, 0x1F44E, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F44C, 0x1F91D, 0x2764, 0x1F494, 0x1F339,
			0x1F389, 0x2615, 0x1F48A, 0x1F3E5, 0x1F4AF, 0x2705, 0x274C, 0x2753};

	private static List<String> emojis;

	/** Builds the emoji list once; later calls do nothing. */
	public static synchronized void initEmoji() {
		if (emojis == null) {
			List<String> list = new ArrayList<String>();
			for (int codePoint : CODE_POINTS) {
				list.add(new String(Character.toChars(codePoint)));
			}
			emojis = Collections.unmodifiableList(list);
		}
	}

	public static List<String> getEmojis() {
		initEmoji();
		return emojis;
	}
}
