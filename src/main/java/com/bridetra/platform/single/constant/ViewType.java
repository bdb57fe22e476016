/*
 * Kinds of payment view; the quick-pay panel sets VT_PayMainQuickPayView.
 */
package com.bridetra.platform.single.constant;

public enum ViewType {
	VT_PayMainPrepaidCardView,
	VT_PayMainQuickPayView
}
