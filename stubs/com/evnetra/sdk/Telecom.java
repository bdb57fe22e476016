package com.evnetra.sdk;

import android.app.Activity;

import com.evnetra.sdk.callback.LcaoPayCallback;

import java.util.HashMap;

/**
 * Stand-in for the 电信 carrier billing SDK: see CarrierBilling.
 */
public class Telecom {
	public static final CarrierBilling billing = new CarrierBilling("电信");

	public static void Init(Activity activity) {
		billing.init(activity);
	}

	public static void Pay(HashMap<String, String> order, LcaoPayCallback callback) {
		billing.pay(order, callback);
	}
}
