package org.cocos2dx.utils;

import android.app.Activity;

/**
 * Stand-in for the engine's PSNetwork helper: it keeps the activity it was given.
 */
public class PSNetwork {
	public static Activity activity;

	public static void init(Activity activity) {
		PSNetwork.activity = activity;
	}
}
