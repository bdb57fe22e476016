/*
 * Plain order_info fields: id, description, channel, item id and price.
 */
package com.bridetra.platform.single.payment;

/**
 * 写入 order_info 的订单字段
 */
public class OrderRecord {
	public String orderId;
	public String desc;
	public String channel;
	public String itemId;
	public String price;
}
