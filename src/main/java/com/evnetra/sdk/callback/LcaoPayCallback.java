/*
 * Payment result callback with separate success, cancel and failure methods; only failure carries
 * a message.
 */
package com.evnetra.sdk.callback;

public interface LcaoPayCallback {
	void paySusses();

	void payCancel();

	void payFaild(String msg);
}
