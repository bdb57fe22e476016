package com.yeazr.funq.facade;

/**
 * Stand-in for the ad SDK's configuration (behind YosAd).
 */
public class Cfg {
	public String mChannelID;
}
