/*
 * Kinds of request and answer that the pay center and its views exchange.
 */
package com.bridetra.platform.single.constant;

public enum EventType {
	ET_UploadYeeCardPay,
	ET_UploadEndPay,
	ET_StartYeeCardPay,
	ET_EndYeeCardPay,
	ET_StartQuickPay
}
