/*
 * Static facade that the host game calls. Init(Application) loads the config and prepares SdkPay.
 * Init(Activity) then starts the security check and each payment or ad module the config enables,
 * in a fixed order. Purchases go either to SdkPay or, through SIMPay, to the module that matches
 * the carrier type. Lifecycle and exit calls are forwarded, and ShowAd picks an ad path from the
 * flags.
 */
package com.evnetra.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import cn.google.app.OkInterface;

import com.evnetra.sdk.ad.yos.YosAd;
import com.evnetra.sdk.callback.LcaoExitCallback;
import com.evnetra.sdk.callback.LcaoPayCallback;

import java.util.HashMap;

public class LcaoSDK {

	private static LcaoSDK mLcaoSDK = null;

	private static Activity mActivity = null;

	private static String TAG = "LCAO";

	private LcaoSDK() {
		try {
			// Every flag read below comes from Constant, so Init(Application) must run first. If
			// it has not, each module except SdkPay is skipped.
			OkInterface.checkSecurity(mActivity, false, null);
			if (Constant.isTelecomPay()) {
				Telecom.Init(mActivity);
				Log.e(TAG, "---电信初始化");
			}
			OkInterface.init(mActivity);
			if (Constant.isMiGuPay()) {
				MiGu.Init(mActivity);
				Log.e(TAG, "---咪咕初始化");
			}
			if (Constant.isUnicomPay()) {
				Unicom.Init(mActivity);
				Log.e(TAG, "---联通初始化");
			}
			if (Constant.isAd()) {
				YosAd.Init(mActivity);
				Log.e(TAG, "---阿里云其它渠道初始化");
			}
			SdkPay.Init(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void Init(Activity activity) {
		// mActivity, used later by SIMPay and ShowToast, is set only on the first call, so later
		// Activities are ignored.
		if (mLcaoSDK == null) {
			try {
				mActivity = activity;
				mLcaoSDK = new LcaoSDK();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void Init(Application app) {
		Constant.Init(app);
		SdkPay.Init(app);
	}

	// 统一计费点
	public static void SdkPay(HashMap<String, String> mHashMap,
			LcaoPayCallback mLcaoPayCallback) {
		SdkPay.Pay(mHashMap, mLcaoPayCallback);
	}

	// 运营商计费
	public static void SIMPay(final HashMap<String, String> mHashMap,
			final LcaoPayCallback mLcaoPayCallback) {
		try {
			// 根据型号获取是否移动运营商
			int type = Phone
					.getProvidersType(mActivity.getApplicationContext());
			// The carrier type is read here only to choose the security-check mode. It is read
			// again inside the callback, where the payment is actually routed.
			boolean isMobile = type == 1;
			OkInterface.checkSecurity(mActivity, isMobile, new Runnable() {

				@Override
				public void run() {

					int type = Phone.getProvidersType(mActivity
							.getApplicationContext());
					// Types 1, 2 and 3 each go to one module if its flag is set. Any other type,
					// for example 0, goes straight to the toast and the failure callback.
					Log.e("LCAO", "---破解支付type--" + type);
					// 1、移动運營商
					if (1 == type) {
						if (Constant.isMiGuPay()) {
							Log.e(TAG, "---MIGU支付--");
							MiGu.Pay(mHashMap, mLcaoPayCallback);
						} else {
							Log.e(TAG, "---没接入MIGU支付--");
							ShowToast(mLcaoPayCallback);
						}
					} else if (2 == type) {
						// 2、联通
						if (Constant.isUnicomPay()) {
							Log.e(TAG, "---联通支付--");
							Unicom.Pay(mHashMap, mLcaoPayCallback);
						} else {
							ShowToast(mLcaoPayCallback);
							Log.e(TAG, "---没接入联通支付--");
						}
					} else if (3 == type) {
						// 3、电信
						if (Constant.isTelecomPay()) {
							Log.e(TAG, "---电信支付--");
							Telecom.Pay(mHashMap, mLcaoPayCallback);
						} else {
							ShowToast(mLcaoPayCallback);
							Log.e(TAG, "---没接入电信支付--");
						}
					} else {
						ShowToast(mLcaoPayCallback);
					}

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 退出，exitType为退出类型，0为运营商计费点的退出，其它为统一计费的退出
	public static void Exit(int exitType,
			LcaoExitCallback mLcaoExitCallback) {
		// Only 0 selects MiGu.Exit. Every other value, including negatives, goes to
		// SdkPay.SdkExit.
		if (exitType == 0) {

			MiGu.Exit(mLcaoExitCallback);
		}else {
			
			SdkPay.SdkExit(mLcaoExitCallback);
		}

	}

	public static void onResume() {
		SdkPay.onResume();
	}

	public static void onPause() {
		SdkPay.onPause();
	}

	public static void onDestroy() {
		SdkPay.onDestroy();
	}

	public static void ShowAd() {
		// When both flags are true, isAliAd wins. The isAd path passes the config's "AdId", which
		// is an empty string if the key is absent.
		if (Constant.isAliAd()) {
			SdkPay.AdShow();
		} else if (Constant.isAd()) {
			YosAd.AdShow(Constant.GetConstant().optString("AdId"));
		} else {
			Log.e("LCAO", "没接入广告");
		}
	}

	private static void ShowToast(final LcaoPayCallback mLcaoPayCallback) {
		// A Toast has to be shown from the UI thread, so posting it keeps this valid whatever
		// thread the caller is on. payFaild is reported from that same posted task.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mActivity, "不支持该运营商支付", Toast.LENGTH_LONG)
						.show();
				mLcaoPayCallback.payFaild("不支持该运营商支付");
			}
		});
	}
}
