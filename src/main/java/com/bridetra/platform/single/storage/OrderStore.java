/*
 * Singleton that saves an order by trying an insert first and, when insertOrder reports -1 (for
 * example a duplicate order id), updating the stored state instead.
 */
package com.bridetra.platform.single.storage;

import android.content.Context;

import com.bridetra.platform.single.order.OrderInfo;

/**
 * 保存订单：新订单插入，已有订单更新状态
 */
public class OrderStore {
	private static OrderStore instance;
	private PaymentDatabase database;

	private OrderStore(Context context) {
		database = PaymentDatabase.getInstance(context.getApplicationContext());
	}

	public static synchronized OrderStore getInstance(Context context) {
		if (instance == null) {
			instance = new OrderStore(context);
		}
		return instance;
	}

	/**
	 * The first save inserts; saving the same order again, as OrderPoller does with a final
	 * status, falls through to the update.
	 */
	public void save(OrderInfo order) {
		if (database.insertOrder(order) == -1) {
			database.updateOrderState(order);
		}
	}
}
