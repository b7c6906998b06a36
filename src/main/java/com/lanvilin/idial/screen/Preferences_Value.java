package com.lanvilin.idial.screen;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Flags kept in the default shared preferences.
 */
public class Preferences_Value {

	/**
	 * True until setVideoLoad stores false, that is until the help video has been shown once.
	 */
	public static boolean getVideoLoad(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
	}

	public static void setVideoLoad(String key, boolean value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}
}
