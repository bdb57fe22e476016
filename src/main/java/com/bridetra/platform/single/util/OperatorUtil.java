/*
 * Maps the SIM's operator code to one of three carriers. It returns Unknown for any other code and
 * when reading telephony fails.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM 卡运营商，按 MCC+MNC 判断
 */
public class OperatorUtil {

	public enum Operator {
		ChinaMobile, ChinaUnicom, ChinaTelcom, Unknown
	}

	public static Operator getOperator(Context context) {
		String mnc = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// An empty code, as with no SIM, matches no case below and ends as Unknown.
			mnc = tm.getSimOperator();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null here means the lookup or call above threw.
		if (mnc == null) {
			return Operator.Unknown;
		}
		if (mnc.equals("46000") || mnc.equals("46002") || mnc.equals("46007") || mnc.equals("46008")) {
			return Operator.ChinaMobile;
		} else if (mnc.equals("46001") || mnc.equals("46006") || mnc.equals("46009")) {
			return Operator.ChinaUnicom;
		} else if (mnc.equals("46003") || mnc.equals("46005") || mnc.equals("46011")) {
			return Operator.ChinaTelcom;
		}
		return Operator.Unknown;
	}
}
