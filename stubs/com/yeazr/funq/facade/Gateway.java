package com.yeazr.funq.facade;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's entry (behind YosAd): it keeps what it was given.
 */
public class Gateway {
	public static Cfg config;
	public static String appId;
	public static String appSecret;

	public static void initWithConfig(Activity activity, Cfg cfg) {
		config = cfg;
	}

	public static void initWithKeys(Activity activity, String id, String secret) {
		appId = id;
		appSecret = secret;
	}
}
