package com.evnetra.sdk;

import android.app.Activity;

import com.evnetra.sdk.callback.LcaoPayCallback;

import java.util.HashMap;

/**
 * Stand-in for the 联通 carrier billing SDK: see CarrierBilling.
 */
public class Unicom {
	public static final CarrierBilling billing = new CarrierBilling("联通");

	public static void Init(Activity activity) {
		billing.init(activity);
	}

	public static void Pay(HashMap<String, String> order, LcaoPayCallback callback) {
		billing.pay(order, callback);
	}
}
