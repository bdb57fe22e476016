/*
 * Order for one pay-center purchase. It adds the props title, user data, the session's user id and
 * polling state to the stored order fields. CardListPanel fills it through the setters, stores it
 * or hands it to the query manager, and toOrderInfoData turns it into the result sent to the game.
 */
package com.bridetra.platform.single.order;

import android.content.Context;

import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.DKOrderPayChannelData;
import com.bridetra.platform.single.session.SessionManager;

/**
 * 支付中心的订单；订单号即交易号
 */
public class PayOrder extends OrderInfo {
	public String propsTitle;
	public String userData;
	/**
	 * Cleared by reset together with queryTimes.
	 */
	public boolean handled;
	/** 已向服务器查询结果的次数 */
	public int queryTimes;
	private String userId;
	private String timestamp;

	/**
	 * The user id is captured once, here, from SessionManager.getUdid.
	 */
	public PayOrder(Context context) {
		userId = SessionManager.getInstance().getUdid();
	}

	public String getUserId() {
		return userId;
	}

	public String getTradeNo() {
		return orderId;
	}

	public String getPrice() {
		return price;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductName(String productName) {
		this.productName = productName;
		// desc always mirrors productName, so both order_info columns get the title.
		this.desc = productName;
	}

	public void setPropsId(String propsId) {
		this.productId = propsId;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	/** 回调游戏的订单信息，dkOrderStatus 为 DKOrderStatus 的值 */
	public DKOrderInfoData toOrderInfoData(int dkOrderStatus) {
		DKOrderInfoData data = new DKOrderInfoData();
		data.setDkOrderId(orderId);
		data.setDkOrderPrice(price);
		data.setDkOrderProductId(productId);
		data.setPayChannelString(payChannel);
		// Only the exact string yeepay maps to channel 1; any other value, including qpfangshua
		// and null, maps to 2.
		data.setDkOrderPayChannel("yeepay".equals(payChannel) ? DKOrderPayChannelData.DK_ORDER_CHANNEL_YEEPAY
				: DKOrderPayChannelData.DK_ORDER_CHANNEL_QUICKPAY);
		data.setDkOrderStatus(dkOrderStatus);
		return data;
	}

	/** 重新开始查询结果 */
	public void reset() {
		handled = false;
		queryTimes = 0;
	}
}
