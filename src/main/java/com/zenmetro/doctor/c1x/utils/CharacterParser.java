package com.zenmetro.doctor.c1x.utils;

import android.annotation.TargetApi;
import android.icu.text.Transliterator;
import android.os.Build;

import java.nio.charset.Charset;

/**
 * Spells Chinese names in pinyin for the contact index. Android 10+ uses ICU's Han-Latin
 * transliteration; older systems only get each character's initial, from the GB2312 level-1
 * table (its characters are ordered by pinyin). A spelling that does not start with a letter
 * gets a leading "#", the side bar's last section.
 */
public class CharacterParser {

	/** GB2312 codes where the initials A..Z start (I, U and V start no syllable); the last ends Z. */
	private static final int[] GB_CODES = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614,
			48119, 49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698,
			52980, 53689, 54481, 55290};
	private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private static CharacterParser instance;

	private Object transliterator;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chinese) {
		String spelling = chinese == null ? "" : chinese.trim();
		if (Build.VERSION.SDK_INT >= 29) {
			spelling = transliterate(spelling);
		} else {
			StringBuilder sb = new StringBuilder();
			for (char c : spelling.toCharArray()) {
				sb.append(initialOf(c));
			}
			spelling = sb.toString();
		}
		spelling = spelling.replace(" ", "");
		if (spelling.length() == 0 || !Character.isLetter(spelling.charAt(0))
				|| spelling.charAt(0) > 'z') {
			spelling = "#" + spelling;
		}
		return spelling;
	}

	@TargetApi(29)
	private synchronized String transliterate(String text) {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return ((Transliterator) transliterator).transliterate(text);
	}

	private static String initialOf(char c) {
		if (c < 0x80) {
			return String.valueOf(c);
		}
		byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		if (b.length == 2) {
			int code = (b[0] & 0xff) * 256 + (b[1] & 0xff);
			for (int i = 0; i < GB_LETTERS.length(); i++) {
				if (code >= GB_CODES[i] && code < GB_CODES[i + 1]) {
					return String.valueOf(GB_LETTERS.charAt(i));
				}
			}
		}
		return String.valueOf(c);
	}
}
