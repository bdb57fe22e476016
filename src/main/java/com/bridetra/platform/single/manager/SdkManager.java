/*
 * Eager singleton whose getSession returns the SessionManager singleton, a second route to the
 * same session.
 */
package com.bridetra.platform.single.manager;

import com.bridetra.platform.single.session.SessionManager;

public class SdkManager {
	private static SdkManager instance = new SdkManager();

	private SdkManager() {
	}

	public static SdkManager getInstance() {
		return instance;
	}

	public SessionManager getSession() {
		return SessionManager.getInstance();
	}
}
