/*
 * Loads the channel configuration JSON from the app asset "LCAO" once per process and exposes it
 * through static getters. Init must run before any getter can return data. Until then, or if
 * loading fails, GetConstant returns null and every flag reads false.
 */
package com.evnetra.sdk;

import android.app.Application;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class Constant {

	private static Constant mConstant = null;

	private static JSONObject json = null;

	private static Application mApplication = null;

	private Constant() {
		try {
			// mApplication must already be set. Init assigns it just before constructing, and
			// otherwise this line throws inside the try and json stays null.
			InputStream in = mApplication.getAssets().open("LCAO");
			if (in != null) {
				StringBuilder stringBuilder = new StringBuilder();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));

				while (reader.ready()) {
					String line = reader.readLine();
					// Lines are joined with no separator, so the parsed text must not depend on
					// line breaks.
					stringBuilder.append(line);
				}
				reader.close();
				// The first ten characters of the joined text are dropped before parsing. A
				// shorter file throws here and is caught below, which leaves json null.
				String conf = stringBuilder.toString().substring(10);
				json = new JSONObject(conf);
				Log.e("LCAO", "----渠道参数json:" + json.toString());
			}
		} catch (Exception e) {
			// Read and parse errors are only printed, so callers see a null config and false flags
			// instead of an exception.
			e.printStackTrace();
		}

	}

	public static void Init(Application application) {
		// Only the first call has any effect, and later Applications are ignored.
		if (mConstant == null) {
			mApplication = application;
			mConstant = new Constant();
		}
	}

	public static JSONObject GetConstant() {
		if (json != null && !"".equals(json)) {
			return json;
		} else {
			return null;
		}
	}

	public static boolean isAd() {
		if (json != null && !"".equals(json)) {
			// optBoolean yields false when the key is absent, so a config missing a flag disables
			// that feature.
			return json.optBoolean("isAd");
		} else {
			return false;
		}
	}

	public static boolean isAliAd() {
		if (json != null && !"".equals(json)) {
			return json.optBoolean("isAliAd");
		} else {
			return false;
		}
	}

	public static boolean isMiGuPay() {
		if (json != null && !"".equals(json)) {
			return json.optBoolean("isMiGuPay");
		} else {
			return false;
		}
	}

	public static boolean isTelecomPay() {
		if (json != null && !"".equals(json)) {
			return json.optBoolean("isTelecomPay");
		} else {
			return false;
		}
	}

	public static boolean isUnicomPay() {
		if (json != null && !"".equals(json)) {
			return json.optBoolean("isUnicomPay");
		} else {
			return false;
		}
	}
}
