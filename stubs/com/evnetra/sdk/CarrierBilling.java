package com.evnetra.sdk;

import android.app.Activity;

import com.evnetra.sdk.callback.LcaoPayCallback;

import java.util.HashMap;

/**
 * Stand-in for a carrier billing SDK (Telecom, MiGu, Unicom each hold one). It is billing: a
 * payment ends unpaid unless a test's own call sets paid.
 */
public class CarrierBilling {
	public boolean paid = false;
	public Activity activity;
	public HashMap<String, String> lastOrder;
	private final String name;

	CarrierBilling(String name) {
		this.name = name;
	}

	void init(Activity activity) {
		this.activity = activity;
	}

	void pay(HashMap<String, String> order, LcaoPayCallback callback) {
		lastOrder = order;
		if (paid) {
			callback.paySusses();
		} else {
			callback.payFaild(name + "支付未完成");
		}
	}
}
