/*
 * Holds one price's operator list string exactly as read, with no parsing or checking.
 */
package com.bridetra.platform.single.view.channel;

/**
 * 某一价格可用的支付配置：允许的运营商，如 "cm,cu,ct"
 */
public class ChannelConfig {
	private String operators;

	public ChannelConfig(String operators) {
		this.operators = operators;
	}

	public String getOperators() {
		return operators;
	}
}
