/*
 * Static facade that passes initialization, payment, exit, ad and lifecycle calls to the
 * OtherClass singleton. Pay reads its three values from the map by key, and a missing key is
 * passed on as null.
 */
package com.evnetra.sdk;

import android.app.Activity;
import android.app.Application;

import com.evnetra.sdk.callback.LcaoExitCallback;
import com.evnetra.sdk.callback.LcaoPayCallback;
import com.renronex.othersdk.OtherClass;

import java.util.HashMap;

// 统一计费，交给 OtherClass
public class SdkPay {

	public static void Init(Application app) {
		// The application form also passes Constant.GetConstant(); the activity form passes only
		// the activity.
		OtherClass.getInstance().init(app, Constant.GetConstant());
	}

	public static void Init(Activity activity) {
		OtherClass.getInstance().init(activity);
	}

	// mHashMap: payCode 计费点，productName 道具名称，price 价格
	public static void Pay(HashMap<String, String> mHashMap, LcaoPayCallback mLcaoPayCallback) {
		OtherClass.getInstance().pay(mHashMap.get("payCode"), mHashMap.get("productName"),
				mHashMap.get("price"), mLcaoPayCallback);
	}

	public static void SdkExit(LcaoExitCallback mLcaoExitCallback) {
		OtherClass.getInstance().otherExit(mLcaoExitCallback);
	}

	public static void AdShow() {
		OtherClass.getInstance().Ad();
	}

	public static void onResume() {
		OtherClass.getInstance().onResume();
	}

	public static void onPause() {
		OtherClass.getInstance().onPuase();
	}

	public static void onDestroy() {
		OtherClass.getInstance().onDestroy();
	}
}
