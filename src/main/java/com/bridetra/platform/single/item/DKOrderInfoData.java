/*
 * Order result filled through setters, as PayOrder.toOrderInfoData does, then turned into JSON for
 * the game and the pay server.
 */
package com.bridetra.platform.single.item;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果中的订单信息
 */
public class DKOrderInfoData {
	private String dkOrderId;
	private String dkOrderPrice;
	private String dkOrderProductId;
	private int dkOrderPayChannel;
	private String payChannelString;
	private int dkOrderStatus;

	public void setDkOrderId(String dkOrderId) {
		this.dkOrderId = dkOrderId;
	}

	public void setDkOrderPrice(String dkOrderPrice) {
		this.dkOrderPrice = dkOrderPrice;
	}

	public void setDkOrderProductId(String dkOrderProductId) {
		this.dkOrderProductId = dkOrderProductId;
	}

	public void setDkOrderPayChannel(int dkOrderPayChannel) {
		this.dkOrderPayChannel = dkOrderPayChannel;
	}

	public void setPayChannelString(String payChannelString) {
		this.payChannelString = payChannelString;
	}

	public void setDkOrderStatus(int dkOrderStatus) {
		this.dkOrderStatus = dkOrderStatus;
	}

	/** 回调给游戏及上报服务器的内容 */
	public JSONObject toJson(int statusCode) throws JSONException {
		// Each call builds a new object; statusCode is the 3010/3011/3012 result, kept apart from
		// order_status. Unset strings are null, so JSONObject.put drops their keys, while unset
		// ints go in as 0. An order made with new and no setters, as DKPayCenterActivity.onDestroy
		// sends, yields only function_status_code, order_pay_channel 0 and order_status 0.
		JSONObject json = new JSONObject();
		json.put("function_status_code", statusCode);
		json.put("order_id", dkOrderId);
		json.put("order_price", dkOrderPrice);
		json.put("order_product_id", dkOrderProductId);
		json.put("order_pay_channel", dkOrderPayChannel);
		json.put("order_pay_channel_name", payChannelString);
		json.put("order_status", dkOrderStatus);
		return json;
	}
}
