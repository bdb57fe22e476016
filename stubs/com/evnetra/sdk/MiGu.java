package com.evnetra.sdk;

import android.app.Activity;

import com.evnetra.sdk.callback.LcaoExitCallback;
import com.evnetra.sdk.callback.LcaoPayCallback;

import java.util.HashMap;

/**
 * Stand-in for the 咪咕 carrier billing SDK: see CarrierBilling.
 */
public class MiGu {
	public static final CarrierBilling billing = new CarrierBilling("咪咕");

	public static void Init(Activity activity) {
		billing.init(activity);
	}

	public static void Pay(HashMap<String, String> order, LcaoPayCallback callback) {
		billing.pay(order, callback);
	}

	public static void Exit(LcaoExitCallback callback) {
		callback.Exit();
	}
}
