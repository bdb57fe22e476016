/*
 * Toast helpers that reduce a millisecond-style duration to the two toast lengths, plus a debug
 * call that only logs.
 */
package com.bridetra.platform.single.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastUtil {

	public static void showToast(Context context, String message, int duration) {
		// Above 2000 means long: 3000 gives LENGTH_LONG, and 2000 or less gives LENGTH_SHORT.
		Toast.makeText(context, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToastById(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}

	/** 调试信息只写日志 */
	public static void showDebug(Context context, String message) {
		Log.d("DKSingleSDK", message);
	}
}
