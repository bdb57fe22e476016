/*
 * Receives the status code and order data when the pay center or its views end a payment.
 */
package com.bridetra.platform.single.callback;

import com.bridetra.platform.single.item.DKOrderInfoData;

/**
 * 支付中心的支付结果回调：3010 成功，3011 失败，3012 取消
 */
public interface IDKPayCallBack {
	void onResult(int statusCode, DKOrderInfoData order);
}
