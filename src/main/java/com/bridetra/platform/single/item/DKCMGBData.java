/*
 * Game details passed to DKPlatform.init, fixed at construction with no setters; the card list
 * footer shows the company and the service phone.
 */
package com.bridetra.platform.single.item;

/**
 * 游戏信息：游戏名称、公司名称、客服电话
 */
public class DKCMGBData {
	private String appName;
	private String company;
	private String servicePhone;

	public DKCMGBData(String appName, String company, String servicePhone) {
		this.appName = appName;
		this.company = company;
		this.servicePhone = servicePhone;
	}

	public String getAppName() {
		return appName;
	}

	public String getCompany() {
		return company;
	}

	public String getServicePhone() {
		return servicePhone;
	}
}
