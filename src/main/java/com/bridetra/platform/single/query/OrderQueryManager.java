/*
 * Process-wide list of orders waiting for a server query; every method is synchronized on the one
 * instance, so poller and UI threads can share it.
 */
package com.bridetra.platform.single.query;

import com.bridetra.platform.single.order.PayOrder;

import java.util.ArrayList;

/**
 * 等待向服务器查询结果的订单
 */
public class OrderQueryManager {
	private static OrderQueryManager instance = new OrderQueryManager();
	private final ArrayList<PayOrder> orders = new ArrayList<PayOrder>();

	private OrderQueryManager() {
	}

	public static OrderQueryManager getInstance() {
		return instance;
	}

	public synchronized void addOrder(PayOrder order) {
		// Duplicates are allowed; removeOrder drops only the first equal entry.
		orders.add(order);
	}

	public synchronized void removeOrder(PayOrder order) {
		orders.remove(order);
	}

	public synchronized ArrayList<PayOrder> getOrders() {
		// Returns a copy that callers can walk while others change the list; the PayOrder objects
		// inside are shared, not copied.
		return new ArrayList<PayOrder>(orders);
	}
}
