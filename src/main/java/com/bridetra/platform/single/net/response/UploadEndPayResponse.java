/*
 * Reads the pay server's JSON answer to an upload request into read-only fields.
 */
package com.bridetra.platform.single.net.response;

import org.json.JSONObject;

/**
 * 上传订单的应答
 */
public class UploadEndPayResponse {
	private String tag;
	private int errorCode;
	private String errorMessage;
	private int orderStatus;

	public UploadEndPayResponse(JSONObject json) {
		tag = json.optString("tag");
		// errorcode defaults to -1 when it is missing or not a number, so only an explicit 0
		// passes callers' success checks; missing strings become empty and orderstatus becomes 0.
		errorCode = json.optInt("errorcode", -1);
		errorMessage = json.optString("errormessage");
		orderStatus = json.optInt("orderstatus");
	}

	public String getTag() {
		return tag;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public int getOrderStatus() {
		return orderStatus;
	}
}
