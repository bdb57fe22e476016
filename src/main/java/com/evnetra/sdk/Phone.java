/*
 * Turns the carrier from OperatorUtil into an integer code, with Unknown mapped to 0.
 */
package com.evnetra.sdk;

import android.content.Context;

import com.bridetra.platform.single.util.OperatorUtil;

public class Phone {

	// SIM卡运营商类型：1移动，2联通，3电信，0其它
	public static int getProvidersType(Context context) {
		switch (OperatorUtil.getOperator(context)) {
		case ChinaMobile:
			return 1;
		case ChinaUnicom:
			return 2;
		case ChinaTelcom:
			return 3;
		default:
			return 0;
		}
	}
}
