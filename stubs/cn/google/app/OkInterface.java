package cn.google.app;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Stand-in for the SDK behind OkInterface: checkSecurity runs the given work (the payment) on the
 * UI thread; init and onTouch keep what they were given.
 */
public class OkInterface {
	public static Activity activity;
	public static MotionEvent lastTouch;

	public static void checkSecurity(Activity activity, boolean isMobile, Runnable runnable) {
		if (runnable != null) {
			activity.runOnUiThread(runnable);
		}
	}

	public static void init(Activity activity) {
		OkInterface.activity = activity;
	}

	public static void onTouch(Activity activity, MotionEvent event) {
		lastTouch = event;
	}
}
