/*
 * Process-wide wrapper over the private "dk_single_sdk" preferences file. The first getInstance
 * call opens the file, and later calls ignore their context argument.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	private static PreferenceUtil instance;
	private SharedPreferences preferences;

	private PreferenceUtil(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("dk_single_sdk", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}

	public void putString(String key, String value) {
		// commit writes synchronously before returning, so a value stored here survives even if
		// the process ends right after.
		preferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
