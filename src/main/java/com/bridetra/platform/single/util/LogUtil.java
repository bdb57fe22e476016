/*
 * Tag-bound wrapper over android.util.Log; each getLogger call makes a new instance, and only
 * debug level is offered.
 */
package com.bridetra.platform.single.util;

import android.util.Log;

public class LogUtil {
	private String tag;

	private LogUtil(String tag) {
		this.tag = tag;
	}

	public static LogUtil getLogger(String tag) {
		return new LogUtil(tag);
	}

	public void d(String message) {
		Log.d(tag, message);
	}
}
