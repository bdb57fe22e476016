/*
 * Process-wide holder for the current payment session: application context, game data, the item
 * being bought, the open pay center and the result callback. startPayment stores the item and
 * wraps the game's callback. The first result reaches the game as JSON and then closes the pay
 * center if it is still open; any later result is dropped. getUdid uses the stored context, so
 * setContext must run before it.
 */
package com.bridetra.platform.single.session;

import android.content.Context;

import com.bridetra.platform.single.callback.IDKPayCallBack;
import com.bridetra.platform.single.callback.IDKSDKCallBack;
import com.bridetra.platform.single.item.DKCMGBData;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.recharge.DKPayCenterActivity;
import com.bridetra.platform.single.util.PreferenceUtil;
import com.bridetra.platform.single.util.StringUtil;

/**
 * 当前会话：应用、游戏信息、正在进行的支付（道具、支付中心、结果回调）
 */
public class SessionManager {
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static SessionManager instance = new SessionManager();

	private Context context;
	private DKCMGBData gbData;
	private GamePropsInfo propsInfo;
	private DKPayCenterActivity activity;
	private IDKPayCallBack payCallback;

	private SessionManager() {
	}

	public static SessionManager getInstance() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// on to a screen; a null argument throws here.
		this.context = context.getApplicationContext();
	}

	public DKCMGBData getGBData() {
		return gbData;
	}

	public void setGBData(DKCMGBData gbData) {
		this.gbData = gbData;
	}

	public GamePropsInfo getPropsInfo() {
		return propsInfo;
	}

	public DKPayCenterActivity getActivity() {
		return activity;
	}

	public void setActivity(DKPayCenterActivity activity) {
		this.activity = activity;
	}

	public IDKPayCallBack getPayCallback() {
		return payCallback;
	}

	/**
	 * 开始一次支付：结果只回调游戏一次，回调后关闭支付中心
	 */
	public synchronized void startPayment(GamePropsInfo props, final IDKSDKCallBack callback) {
		propsInfo = props;
		// Each payment gets a new wrapper with a fresh flag, so every payment answers once even if
		// an earlier one has already answered.
		payCallback = new IDKPayCallBack() {
			private boolean answered = false;

			@Override
			public void onResult(int statusCode, DKOrderInfoData order) {
				// The check and the set happen under one lock per wrapper, so two threads
				// reporting at once still give a single answer; the game call itself runs outside
				// the lock.
				synchronized (this) {
					if (answered) {
						return;
					}
					answered = true;
				}
				try {
					// A failure while building the JSON or inside the game's callback is printed
					// and does not stop the pay center from closing below.
					callback.onResponse(order.toJson(statusCode).toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reads the activity field when the result arrives, so it closes whichever pay
				// center is registered at that moment.
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
		};
	}

	/** 设备标识，首次使用时生成并保存 */
	public String getUdid() {
		PreferenceUtil pref = PreferenceUtil.getInstance(context);
		String udid = pref.getString("dk_udid", "");
		// On first use the empty default leads to a new 16-digit id. The id is saved, so later
		// calls and later launches return the same value.
		if ("".equals(udid)) {
			udid = StringUtil.generateId(16);
			pref.putString("dk_udid", udid);
		}
		return udid;
	}
}
