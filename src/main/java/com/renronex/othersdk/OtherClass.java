/*
 * Adapter that maps the LCAO pay and exit callbacks onto the DKPlatform single-player SDK.
 * init(Application, JSONObject) must come first, because it stores the channel config that
 * init(Activity) reads for the company name and the pay-code table. init(Activity) starts the
 * platform, and a 5001 response triggers ad setup. pay looks up the pay code by product name and
 * reports the outcome through the shared static payCallback.
 */
package com.renronex.othersdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.DKPlatformSettings;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.evnetra.sdk.callback.LcaoExitCallback;
import com.evnetra.sdk.callback.LcaoPayCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class OtherClass {

	private static OtherClass instance;
	private static Activity mActivity;
	/**
	 * Maps each product name to its pay code. init(Activity) builds it from the config's
	 * "Baidu_Paycode" string.
	 */
	HashMap<String, Object> baidu_payid;// 百度计费id；
	private static JSONObject mJSONObject = null;
	/**
	 * This is static and overwritten on every pay call, so only the most recent caller receives
	 * results from RechargeCallback.
	 */
	private static LcaoPayCallback payCallback;
	private static LcaoExitCallback callback;

	private OtherClass() {
	}

	public static OtherClass getInstance() {
		if (instance == null) {
			synchronized (OtherClass.class) {
				instance = new OtherClass();
			}
		}
		return instance;
	}

	public void init(Activity activity) {
		mActivity = activity;
		initSDK();
		baidu_payid = new HashMap<String, Object>();
		// mJSONObject is null until init(Application, JSONObject) has run, and calling this
		// earlier throws here.
		String baiduPayCode = mJSONObject.optString("Baidu_Paycode");
		if (!"".equals(baiduPayCode)) {
			// The value holds code,name pairs. For example, "A1,Coins,A2,Gems" maps Coins to A1
			// and Gems to A2. The entry count must be even, because each step reads index i+1.
			String[] codes = baiduPayCode.split(",");
			for (int i = 0; i < codes.length; i = i + 2) {
				baidu_payid.put(codes[i + 1], codes[i]);
			}
		} else {
			// An empty string leaves the map empty, so pay later looks up null for every product.
			return;
		}
	}

	public void init(Application app, JSONObject json){
		if (json != null) {
			mJSONObject = json;
		}else{
			Log.e("OtherClass", "LCAO渠道参数读取错误");
			// With an empty object, later optString calls return empty strings instead of failing.
			mJSONObject = new JSONObject();
		}
		// 初始化duoku，瞬间
		DKPlatform.getInstance().invokeGBInit(app);
	}
	/**
	 * The game name comes from the app's "app_name" string resource and the company from the
	 * config's "Company". The listener built here receives the platform's init result.
	 */
	private void initSDK() {
		// 单机以及支付中心SDK
		IDKSDKCallBack initcompletelistener = new IDKSDKCallBack() {

			@Override
			public void onResponse(String paramString) {
				System.out.println(paramString);
				try {
					JSONObject res = new JSONObject(paramString);
					// getInt throws when "function_code" is missing, and the catch below only
					// prints the error.
					int function_code = res.getInt("function_code");

					// Only 5001 starts ad setup, and every other code is ignored.
					switch (function_code) {

					// 瞬间初始化成功回调
					case 5001:

						// 广告增值接入
						initAds();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// 瞬间初始化数据
		DKCMGBData gbData = new DKCMGBData(mActivity.getResources().getString(
				mActivity.getResources().getIdentifier("app_name", "string",
						mActivity.getPackageName())), mJSONObject.optString("Company"),
				"000-00000000");

		// 单机以及支付中心初始化
		DKPlatform.getInstance().init(mActivity, true,
				DKPlatformSettings.SdkMode.SDK_PAY, null,
				gbData, null, initcompletelistener);

	}


	/**
	 * 广告
	 */
	private void initAds() {

		DKPlatform.getInstance().bdgameInit(mActivity, new IDKSDKCallBack() {
			@Override
			public void onResponse(String paramString) {
				// The ad-init response is only printed, and its content is not checked.
				System.out.println("GameMainActivity bggameInit success");
			}
		});
	}

	IDKSDKCallBack RechargeCallback = new IDKSDKCallBack() {

		@Override
		public void onResponse(String paramString) {
			try {
				JSONObject res = new JSONObject(paramString);

				// 获取交易结果状态, 对应为充值状态码
				int status = res.getInt("function_status_code");

				// 3010 reports success, 3012 reports cancel, and any other status reports failure.
				// A response that fails to parse calls nothing, so the caller gets no result.
				if (status == 3010) {
					payCallback.paySusses();
				} else if (status == 3012) {
					payCallback.payCancel();
				}else {
					Log.e("TAG", "----够买失败");
					payCallback.payFaild("购买失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	public void pay(String payCode,String productName, String price, LcaoPayCallback callback) {
		Log.e("OtherClass", "baidu_payid"+baidu_payid +"productName:"+productName + ",price:"+price);
		payCallback = callback;
		// A missing product makes String.valueOf below produce the literal pay code "null".
		Log.e("TAG", "---百度计费"+baidu_payid.get(productName)+" --price:"+price + " productName "+productName);
		// 道具信息
		GamePropsInfo props = new GamePropsInfo(String.valueOf(baidu_payid
				.get(productName)), price, productName, "");

		// 强制设置支付模式
		props.setThirdPay("qpfangshua");

		// The result arrives at the shared RechargeCallback field, which reads the static
		// payCallback that was set above.
		DKPlatform.getInstance().invokePayCenterActivity(mActivity, props, null, null,
				null, null, null,RechargeCallback);


	}
	public void otherExit(LcaoExitCallback Exitcallback) {
		callback = Exitcallback;
		// The exit dialog is started from the UI thread. callback.Exit runs on any response,
		// whatever its content.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				DKPlatform.getInstance().bdgameExit(mActivity, new IDKSDKCallBack() {
					
					@Override
					public void onResponse(String paramString) {
						callback.Exit();
					}
				});
			}
		});
	}
	public void Ad() {
	}

	public void onResume() {
		// Only statistics are resumed and paused here. onDestroy and Ad do nothing.
		DKPlatform.getInstance().resumeBaiduMobileStatistic(mActivity);
	}

	public void onPuase() {
		DKPlatform.getInstance().pauseBaiduMobileStatistic(mActivity);
	}

	public void onDestroy() {
	}

	public void onStop() {
		// onStop stops the platform's suspension service for mActivity.
		DKPlatform.getInstance().stopSuspenstionService(mActivity);
	}
}
