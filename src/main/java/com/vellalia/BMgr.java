/*
 * Bridge between Lua and Android for device ids, carrier and payment. All state is static:
 * constructing it sets the activity every method uses, so construct it first. pay keeps one
 * pending Lua function and starts the payment on the UI thread, routed by carrier. callBack hands
 * the result to that function once and releases it.
 */
package com.vellalia;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evnetra.sdk.LcaoSDK;
import com.evnetra.sdk.Phone;
import com.evnetra.sdk.callback.LcaoPayCallback;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class BMgr {
	/**
	 * Overwritten by each constructor; until the first one runs, every method that reaches the
	 * activity throws.
	 */
	private static MainActivity mActivity = null;
	// 当前购买的 Lua 回调
	private static int luaPayFunction = 0;

	public BMgr(MainActivity activity) {
		mActivity = activity;
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** 读不到时为空串 */
	public static String getImsi() {
		try {
			String imsi = telephony().getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/** 读不到时为空串 */
	public static String getImei() {
		try {
			String imei = telephony().getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** 1移动，2联通，3电信，5其它 */
	public static int getOperator() {
		int type = Phone.getProvidersType(mActivity);
		// Keeps 1 to 3 as they are and turns 0 into 5.
		return (type >= 1 && type <= 3) ? type : 5;
	}

	/**
	 * Lua 发起购买：运营商 1-3 走运营商计费，5 走统一计费；结果经 MainActivity 回到 callBack
	 */
	public static void pay(final String payCode, final String productName, final String price,
			final int luaFunction) {
		// Holds one pending payment only: a second pay before callBack replaces the earlier Lua
		// function, which is then never called or released.
		luaPayFunction = luaFunction;
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> order = new HashMap<String, String>();
				order.put("payCode", payCode);
				order.put("productName", productName);
				order.put("price", price);
				LcaoPayCallback callback = new LcaoPayCallback() {
					@Override
					public void paySusses() {
						MainActivity.buySuccess();
					}

					@Override
					public void payCancel() {
						MainActivity.buyCancel();
					}

					@Override
					public void payFaild(String msg) {
						MainActivity.buyFaid();
					}
				};
				// 5 (no known carrier) uses SdkPay; 1 to 3 use SIMPay.
				if (getOperator() == 5) {
					LcaoSDK.SdkPay(order, callback);
				} else {
					LcaoSDK.SIMPay(order, callback);
				}
			}
		});
	}

	/** 0成功，1失败，2取消；回调后释放 */
	public static void callBack(int result) {
		// 0 means nothing is pending, so a repeated result for the same payment is ignored.
		if (luaPayFunction == 0) {
			return;
		}
		int function = luaPayFunction;
		// Cleared before Lua runs, so a callBack made from inside the Lua function finds nothing
		// pending.
		luaPayFunction = 0;
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(function, String.valueOf(result));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(function);
	}
}
