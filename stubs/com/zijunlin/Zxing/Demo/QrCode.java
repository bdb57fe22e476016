package com.zijunlin.Zxing.Demo;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the QR code scanner's entry: Show keeps the Lua function and starts the scanner
 * (CaptureActivity) for a result, which the calling activity reads as the extra "code".
 */
public class QrCode {
	public static final int REQUEST_SCAN = 0x5143;
	private static int luaFunction;
	private final Activity activity;

	private QrCode(Activity activity) {
		this.activity = activity;
	}

	public static QrCode Init(Activity activity) {
		return new QrCode(activity);
	}

	public void Show(int luaFunction) {
		QrCode.luaFunction = luaFunction;
		activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_SCAN);
	}

	public static int getLua() {
		return luaFunction;
	}
}
