/*
 * Singleton that builds and shows an AlertDialog on the context passed to the most recent
 * getInstance call. Callers should therefore pass their current activity just before showing a
 * dialog.
 */
package com.bridetra.platform.single.view.recharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class DialogManager {
	private static DialogManager instance;
	private Context context;

	private DialogManager() {
	}

	public static synchronized DialogManager getInstance(Context context) {
		if (instance == null) {
			instance = new DialogManager();
		}
		// Replaced on every call, even when the instance already exists, so an earlier context is
		// not reused.
		instance.context = context;
		return instance;
	}

	/**
	 * 有确定回调时为询问框（确定、取消），否则为提示框（确定）
	 */
	public AlertDialog showDialog(String title, String message, DialogInterface.OnClickListener onConfirm,
			DialogInterface.OnClickListener onCancel, boolean cancelable, String tag) {
		Log.d("DialogManager", "showDialog from " + tag);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(cancelable).setPositiveButton("确定", onConfirm);
		if (onConfirm != null) {
			builder.setNegativeButton("取消", onCancel);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
