package com.zenmetro.doctor.c1x.im.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Chat settings ("reconnect", "foregroundService", ...) kept in the app's default preferences.
 */
public class PreferenceUtils {

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}
}
