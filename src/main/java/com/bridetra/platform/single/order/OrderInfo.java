/*
 * One row of the order_info table. It is either built from a query cursor or turned into
 * ContentValues for writing, and status starts at "0" for new orders.
 */
package com.bridetra.platform.single.order;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * order_info 表中的一条订单
 */
public class OrderInfo {
	public String orderId;
	public String desc;
	public String payChannel;
	public String productId;
	public String productName;
	public String price;
	public String status = "0";
	public long createTime;

	/**
	 * Subclasses such as PayOrder fill the fields themselves.
	 */
	protected OrderInfo() {
	}

	/** 按 PaymentDatabase.getUnfinishedOrders 查询的列读取 */
	public OrderInfo(Cursor cursor) {
		// getColumnIndex gives -1 for a column the query didn't select, so the cursor must hold
		// all eight columns and be positioned on a row.
		orderId = cursor.getString(cursor.getColumnIndex("orderid"));
		payChannel = cursor.getString(cursor.getColumnIndex("channel"));
		price = cursor.getString(cursor.getColumnIndex("price"));
		productId = cursor.getString(cursor.getColumnIndex("itemid"));
		productName = cursor.getString(cursor.getColumnIndex("itemname"));
		status = cursor.getString(cursor.getColumnIndex("status"));
		desc = cursor.getString(cursor.getColumnIndex("desc"));
		createTime = cursor.getLong(cursor.getColumnIndex("order_time"));
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("orderid", orderId);
		values.put("desc", desc);
		values.put("channel", payChannel);
		values.put("itemid", productId);
		values.put("itemname", productName);
		values.put("price", price);
		values.put("status", status);
		values.put("order_time", createTime);
		// create_time gets the same value as order_time, so both columns hold createTime, for
		// example the System.currentTimeMillis() value set when the order was made.
		values.put("create_time", createTime);
		return values;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getStatus() {
		return status;
	}
}
