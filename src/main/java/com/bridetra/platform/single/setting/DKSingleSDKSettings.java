/*
 * Static, mutable SDK-wide settings for screen orientation, SIM operator code and pay server
 * address, each assignable at run time.
 */
package com.bridetra.platform.single.setting;

import android.content.pm.ActivityInfo;

public class DKSingleSDKSettings {
	/** 屏幕方向，DKPlatform.init 时设置 */
	public static int SCREEN_ORIENT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	/** SIM 卡的运营商网络号（MCC+MNC），DKPlatform.init 时读取 */
	public static String PHONE_MNC = "";
	/** 支付服务器地址，由接入方设置 */
	public static String PAY_SERVER_URL = null;
}
