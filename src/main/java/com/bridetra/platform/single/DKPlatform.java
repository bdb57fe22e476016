/*
 * Entry point a game calls into, through one eagerly created instance. It stores the Application
 * or Activity and the game details in SessionManager, records screen orientation and the SIM
 * operator code in DKSingleSDKSettings, and answers through IDKSDKCallBack with small JSON
 * strings. Opening the pay center first registers the props and callback with the session, then
 * starts DKPayCenterActivity, whose onCreate reads them back, so that order matters. Exit,
 * statistics and floating-window calls go to a confirmation dialog or to AddOnServices.
 */
package com.bridetra.platform.single;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.addon.AddOnServices;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.recharge.DKPayCenterActivity;
import com.bridetra.platform.single.session.SessionManager;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.view.recharge.DialogManager;

/**
 * 单机平台入口：初始化、支付中心、退出及统计
 */
public class DKPlatform {
	private static DKPlatform instance = new DKPlatform();

	private DKPlatform() {
	}

	public static DKPlatform getInstance() {
		return instance;
	}

	/** Application 创建时调用，保存应用 */
	public void invokeGBInit(Application app) {
		SessionManager.getInstance().setContext(app);
	}

	public void init(Activity activity, boolean isLandscape, DKPlatformSettings.SdkMode mode,
			String appId, DKCMGBData gbData, String appKey, IDKSDKCallBack callback) {
		// Passes the Activity to SessionManager.setContext, the same call invokeGBInit makes with
		// the Application.
		SessionManager.getInstance().setContext(activity);
		SessionManager.getInstance().setGBData(gbData);
		DKSingleSDKSettings.SCREEN_ORIENT = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		// A null TelephonyManager or any exception from the lookup leaves PHONE_MNC empty, so init
		// still reaches the callback.
		try {
			TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			String mnc = tm.getSimOperator();
			DKSingleSDKSettings.PHONE_MNC = mnc == null ? "" : mnc;
		} catch (Exception e) {
			DKSingleSDKSettings.PHONE_MNC = "";
		}
		// Answered on the calling thread before init returns.
		callback.onResponse("{\"function_code\":5001}");
	}

	/** 广告初始化 */
	public void bdgameInit(Activity activity, IDKSDKCallBack callback) {
		AddOnServices.startAds(activity);
		callback.onResponse("{\"function_code\":5001}");
	}

	/** 打开支付中心，结果以 function_status_code 3010/3011/3012 回调 */
	public void invokePayCenterActivity(Activity activity, GamePropsInfo props, Object mmData,
			Object mdoData, Object gbData, Object unicomData, Object telecomData,
			IDKSDKCallBack callback) {
		// Must come before startActivity, because DKPayCenterActivity.onCreate reads the props and
		// the pay callback from the session.
		SessionManager.getInstance().startPayment(props, callback);
		activity.startActivity(new Intent(activity, DKPayCenterActivity.class));
	}

	/** 退出确认，确定后回调 */
	public void bdgameExit(Activity activity, final IDKSDKCallBack callback) {
		// The callback is answered with function_code 5002 only from this listener's onClick.
		DialogManager.getInstance(activity).showDialog("退出游戏", "确定要退出游戏吗？",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onResponse("{\"function_code\":5002}");
					}
				}, null, true, "DKPlatform.bdgameExit");
	}

	/**
	 * Statistics and floating-window calls are passed straight to AddOnServices.
	 */
	public void resumeBaiduMobileStatistic(Context context) {
		AddOnServices.resumeStatistics(context);
	}

	public void pauseBaiduMobileStatistic(Context context) {
		AddOnServices.pauseStatistics(context);
	}

	public void stopSuspenstionService(Context context) {
		AddOnServices.stopFloatingWindow(context);
	}
}
