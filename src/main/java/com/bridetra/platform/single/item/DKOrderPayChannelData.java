/*
 * Channel codes PayOrder.toOrderInfoData picks: 1 for yeepay, 2 for anything else.
 */
package com.bridetra.platform.single.item;

public class DKOrderPayChannelData {
	public static final int DK_ORDER_CHANNEL_YEEPAY = 1;
	public static final int DK_ORDER_CHANNEL_QUICKPAY = 2;
}
