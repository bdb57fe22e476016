/*
 * Single-method callback that SdkPay.SdkExit hands to OtherClass for exit handling.
 */
package com.evnetra.sdk.callback;

public interface LcaoExitCallback {
	void Exit();
}
