package com.bridetra.platform.single.addon;

import android.content.Context;

/**
 * Stand-in for the ad, mobile statistics and floating-window services that the platform bundles.
 * It only keeps what it was asked to do, so that a caller can see it.
 */
public class AddOnServices {
	public static boolean adsStarted = false;
	public static boolean statisticsRunning = false;
	public static boolean floatingWindowStopped = false;

	public static void startAds(Context context) {
		adsStarted = true;
	}

	public static void resumeStatistics(Context context) {
		statisticsRunning = true;
	}

	public static void pauseStatistics(Context context) {
		statisticsRunning = false;
	}

	public static void stopFloatingWindow(Context context) {
		floatingWindowStopped = true;
	}
}
