/*
 * Reports whether an active network exists and is connected, using the context stored in
 * SessionManager.
 */
package com.bridetra.platform.single.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.single.session.SessionManager;

public class NetworkState {

	public static boolean isAvailable() {
		Context context = SessionManager.getInstance().getContext();
		// Needs a context already set in the session through invokeGBInit or init; no active
		// network gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
