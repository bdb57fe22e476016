/*
 * Runnable for a background thread that asks the pay server, once a second, about every order held
 * by OrderQueryManager until that list is empty. A reply status of "3" or "2" stores the order and
 * finishes it as 3010 or 3011. After 60 queries with neither status, the order finishes with 0 and
 * is dropped without a result. Finishing removes the order and posts to the main thread, which
 * hides the loading dialog and reports the result once per order to the server helper and the
 * session's pay callback. state shows callers whether a thread is still polling.
 */
package com.bridetra.platform.single.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderStatus;
import com.bridetra.platform.single.manager.SdkManager;
import com.bridetra.platform.single.order.PayOrder;
import com.bridetra.platform.single.protocol.ProtocolHelper;
import com.bridetra.platform.single.query.OrderQueryManager;
import com.bridetra.platform.single.recharge.DKPayCenterActivity;
import com.bridetra.platform.single.storage.OrderStore;

import org.json.JSONObject;

/**
 * 后台查询订单结果：订单状态 3 为支付成功，2 为失败，其它继续查询
 */
public class OrderPoller implements Runnable {

	public enum State {
		INVALID, RUNNING
	}

	/**
	 * A 1000 ms pause with at most 60 queries gives each order about a minute, plus request time,
	 * before it is dropped.
	 */
	private static final long POLL_INTERVAL = 1000;
	private static final int MAX_QUERY_TIMES = 60;

	private Context context;
	/**
	 * volatile because callers on other threads read it to decide whether to start another poller.
	 */
	private volatile State state = State.INVALID;
	/**
	 * Bound to the main looper, so finish runs its dialog and callback work on the main thread
	 * whichever thread is polling.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public OrderPoller(Context context) {
		this.context = context.getApplicationContext();
	}

	public State getPollState() {
		return state;
	}

	@Override
	public void run() {
		state = State.RUNNING;
		try {
			while (true) {
				for (PayOrder order : OrderQueryManager.getInstance().getOrders()) {
					query(order);
				}
				// 与 addOrder 同步：结束前加入的订单或由本线程查询，或由调用方看到 INVALID 后新开线程查询
				synchronized (OrderQueryManager.getInstance()) {
					// Emptiness is checked only after a full pass, so an order added during a pass
					// is queried on the next one.
					if (OrderQueryManager.getInstance().getOrders().isEmpty()) {
						state = State.INVALID;
						break;
					}
				}
				// The sleep happens outside the lock, so adding orders is not blocked while the
				// thread waits.
				Thread.sleep(POLL_INTERVAL);
			}
		} catch (InterruptedException e) {
			// Interruption ends polling; orders still in the list stay there without an answer.
			e.printStackTrace();
		} finally {
			// Also runs when a runtime exception escapes, so a dead thread never reports RUNNING.
			state = State.INVALID;
		}
	}

	private void query(PayOrder order) {
		String status = null;
		try {
			// A network or parse failure leaves status null, so that attempt counts toward the
			// limit without ending the order.
			String answer = ProtocolHelper.getInstance().post(ProtocolHelper.getInstance().buildQueryOrder(order.orderId));
			JSONObject json = new JSONObject(answer);
			// A missing errorcode defaults to -1, so only an explicit 0 is accepted; orderstatus
			// then becomes a string, for example 3 becomes "3", and a missing one becomes "0".
			if (json.optInt("errorcode", -1) == 0) {
				status = json.optInt("orderstatus") + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Counted on every attempt, whether it failed or not, so the 60th attempt without "3" or
		// "2" ends the order.
		order.queryTimes++;
		if ("3".equals(status) || "2".equals(status)) {
			order.setStatus(status);
			OrderStore.getInstance(context).save(order);
			// Stored first, then "3" gives 3010 and "2" gives 3011.
			finish(order, "3".equals(status) ? 3010 : 3011);
		} else if (order.queryTimes >= MAX_QUERY_TIMES) {
			finish(order, 0);
		}
	}

	/** 结束查询；statusCode 为 0 时不回调结果 */
	private void finish(final PayOrder order, final int statusCode) {
		// Removed on the polling thread before the post, so the next pass skips this order even
		// before the main-thread work runs.
		OrderQueryManager.getInstance().removeOrder(order);
		handler.post(new Runnable() {
			@Override
			public void run() {
				DKPayCenterActivity activity = SdkManager.getInstance().getSession().getActivity();
				if (activity != null) {
					activity.hideLoading();
				}
				// 0 only hides the loading dialog. handled is checked and set on the main thread
				// only, so the same order cannot be reported twice.
				if (statusCode == 0 || order.handled) {
					return;
				}
				order.handled = true;
				DKOrderInfoData data = order.toOrderInfoData(statusCode == 3010 ? DKOrderStatus.DK_ORDER_STATUS_SUCCESS
						: DKOrderStatus.DK_ORDER_STATUS_FAIL);
				ProtocolHelper.getInstance().notifyResult(statusCode, data);
				// getPayCallback is used unchecked, so startPayment must have run; its wrapper
				// then answers the game once and closes the pay center.
				SdkManager.getInstance().getSession().getPayCallback().onResult(statusCode, data);
			}
		});
	}
}
