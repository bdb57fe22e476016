/*
 * Picks the payment view from the props' channel, sends each view's request to the pay server on a
 * worker thread, and delivers the answer or error on the UI thread. Delivery happens only if that
 * same view is still shown and the activity isn't finishing. The activity registers itself in
 * SessionManager so views can reach showLoading, hideLoading and sendRequest, and it unregisters
 * on destroy. The game callback is read once in onCreate and answered with 3012 and an empty order
 * in onDestroy.
 */
package com.bridetra.platform.single.recharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.bridetra.platform.single.callback.IDKPayCallBack;
import com.bridetra.platform.single.cardslots.CardSlotPanel;
import com.bridetra.platform.single.constant.EventType;
import com.bridetra.platform.single.constant.ViewType;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.net.response.UploadEndPayResponse;
import com.bridetra.platform.single.net.response.YeeCardPayResponse;
import com.bridetra.platform.single.protocol.ProtocolHelper;
import com.bridetra.platform.single.session.SessionManager;
import com.bridetra.platform.single.util.PreferenceUtil;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

/**
 * 支付中心：显示所选支付方式的页面，替页面向支付服务器发送请求并把应答交回页面。
 * 未得到支付结果就离开时回调 3012。
 */
public class DKPayCenterActivity extends Activity {
	/**
	 * Codes handed to a view's onError: 1001 for a failed or refused request, 1002 for a timeout.
	 */
	public static final int ERROR_NETWORK = 1001;
	public static final int ERROR_TIMEOUT = 1002;

	PaymentView paymentView;
	ProgressDialog loadingDialog;
	private IDKPayCallBack payCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionManager session = SessionManager.getInstance();
		session.setActivity(this);
		// Read once; onDestroy answers this reference even if the session's callback changes
		// later.
		payCallback = session.getPayCallback();
		GamePropsInfo props = session.getPropsInfo();
		String channel = props.getThirdPay();
		// With no channel on the props, the last saved one from preferences is used, or yeepay if
		// none was saved; only qpfangshua opens the card list, and yeepay or any unknown name
		// opens RechargeCardView.
		if (channel == null || "".equals(channel)) {
			channel = PreferenceUtil.getInstance(this).getString("share_last_thirdpay", "yeepay");
		}
		if ("qpfangshua".equals(channel)) {
			paymentView = new CardSlotPanel(this);
		} else {
			paymentView = new RechargeCardView(this);
		}
		// initWithData builds mShowView, so it must run before setContentView.
		paymentView.initWithData(props);
		setContentView(paymentView.mShowView);
	}

	/**
	 * 在后台线程发送请求，应答在 UI 线程交给 viewId 对应的页面
	 */
	public void sendRequest(final ViewType viewType, final EventType event, final String payload, final int viewId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Runnable result;
				// Upload errors keep ET_UploadYeeCardPay and every other request fails as
				// ET_EndYeeCardPay; an ET_StartQuickPay timeout, for example, reaches the view as
				// ET_EndYeeCardPay with 1002.
				EventType failed = event == EventType.ET_UploadYeeCardPay ? event : EventType.ET_EndYeeCardPay;
				try {
					// Only the upload event is parsed as the smaller UploadEndPayResponse, and
					// every other kind as a card-pay answer; a body that isn't JSON lands in the
					// general catch as ERROR_NETWORK.
					JSONObject json = new JSONObject(ProtocolHelper.getInstance().post(payload));
					if (event == EventType.ET_UploadYeeCardPay) {
						result = answer(viewId, EventType.ET_UploadEndPay, new UploadEndPayResponse(json));
					} else {
						result = answer(viewId, EventType.ET_EndYeeCardPay, new YeeCardPayResponse(json));
					}
				} catch (SocketTimeoutException e) {
					result = error(viewId, failed, ERROR_TIMEOUT);
				} catch (Exception e) {
					e.printStackTrace();
					result = error(viewId, failed, ERROR_NETWORK);
				}
				// Posted on success and failure alike, so the view hears back unless the checks in
				// the runnable drop the result.
				runOnUiThread(result);
			}
		}).start();
	}

	private Runnable answer(final int viewId, final EventType event, final Object data) {
		return new Runnable() {
			@Override
			public void run() {
				// Drops answers meant for a replaced view or a closing activity, so a late answer
				// can't update a screen that is gone.
				if (paymentView.getViewId() == viewId && !isFinishing()) {
					paymentView.updateWithData(event, data);
				}
			}
		};
	}

	private Runnable error(final int viewId, final EventType event, final int errorCode) {
		return new Runnable() {
			@Override
			public void run() {
				if (paymentView.getViewId() == viewId && !isFinishing()) {
					paymentView.onError(event, errorCode);
				}
			}
		};
	}

	public void showLoading(String message) {
		// Dismisses any dialog already shown so that only one is kept; the new one is
		// indeterminate and can't be cancelled.
		hideLoading();
		loadingDialog = ProgressDialog.show(this, null, message, true, false);
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		SessionManager session = SessionManager.getInstance();
		// Clears the session's activity only if it still points here, so a newer pay center stays
		// registered.
		if (session.getActivity() == this) {
			session.setActivity(null);
		}
		super.onDestroy();
		// Called after super.onDestroy with a fresh DKOrderInfoData, whose JSON would carry only
		// zeros for its int fields.
		payCallback.onResult(3012, new DKOrderInfoData());
	}
}
