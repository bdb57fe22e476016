/*
 * Card-payment answer: the upload fields plus order price and order id, read with optString so
 * missing keys give empty strings.
 */
package com.bridetra.platform.single.net.response;

import org.json.JSONObject;

/**
 * 卡支付的应答
 */
public class YeeCardPayResponse extends UploadEndPayResponse {
	private String orderPrice;
	private String orderId;

	public YeeCardPayResponse(JSONObject json) {
		super(json);
		orderPrice = json.optString("orderprice");
		orderId = json.optString("orderid");
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getOrderId() {
		return orderId;
	}
}
