package com.bridetra.platform.single.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneUtil {

	/** 本机号码，读不到时为空串 */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null number and any exception, including a missing permission, both become an
			// empty string.
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}
}
