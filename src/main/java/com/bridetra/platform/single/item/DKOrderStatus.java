/*
 * Order outcome codes placed into DKOrderInfoData through PayOrder.toOrderInfoData.
 */
package com.bridetra.platform.single.item;

public class DKOrderStatus {
	public static final int DK_ORDER_STATUS_SUCCESS = 1;
	public static final int DK_ORDER_STATUS_FAIL = 2;
}
