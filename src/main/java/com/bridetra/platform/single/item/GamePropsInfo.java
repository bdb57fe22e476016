/*
 * Props being bought, passed to DKPlatform.invokePayCenterActivity; the pay center reads the
 * price, title, ids and user data to build the order.
 */
package com.bridetra.platform.single.item;

/**
 * 道具信息
 */
public class GamePropsInfo {
	private String propsId;
	private String price;
	private String title;
	private String userdata;
	/**
	 * Null unless setThirdPay is called; DKPayCenterActivity then uses the last saved channel or
	 * yeepay, and opens the card list only for qpfangshua.
	 */
	private String thirdPay;

	public GamePropsInfo(String propsId, String price, String title, String userdata) {
		this.propsId = propsId;
		this.price = price;
		this.title = title;
		this.userdata = userdata;
	}

	public String getPropsId() {
		return propsId;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getUserdata() {
		return userdata;
	}

	public String getThirdPay() {
		return thirdPay;
	}

	/** 指定支付中心打开的支付方式 */
	public void setThirdPay(String thirdPay) {
		this.thirdPay = thirdPay;
	}
}
