/*
 * Maps a price string to the ChannelConfig for that price; the map starts empty and is public so
 * it can be filled.
 */
package com.bridetra.platform.single.config;

import com.bridetra.platform.single.view.channel.ChannelConfig;

import java.util.HashMap;

/**
 * 支付配置：价格 -> 该价格的渠道配置
 */
public class PaymentConfig {
	public HashMap<String, ChannelConfig> priceChannels = new HashMap<String, ChannelConfig>();
}
