/*
 * Builds the JSON body for each request kind and posts it to the pay server at
 * DKSingleSDKSettings.PAY_SERVER_URL. Every body starts from request(tag), so each carries a tag
 * naming its kind. The build methods turn a JSONException into IllegalArgumentException, so
 * callers need no checked handling. post blocks, and it is run from background threads: the pay
 * center's sendRequest thread and notifyResult's own thread.
 */
package com.bridetra.platform.single.protocol;

import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与支付服务器之间的协议：请求内容为 JSON，tag 指明请求类型
 */
public class ProtocolHelper {
	public static final String TAG_UPLOAD_YEE_CARD_PAY = "uploadyeecardpay";
	public static final String TAG_START_YEE_CARD_PAY = "startyeecardpay";
	public static final String TAG_START_QUICK_PAY = "startquickpay";
	public static final String TAG_QUERY_ORDER = "queryorder";
	public static final String TAG_NOTIFY_RESULT = "notifyresult";

	private static ProtocolHelper instance = new ProtocolHelper();

	private ProtocolHelper() {
	}

	public static ProtocolHelper getInstance() {
		return instance;
	}

	/**
	 * A fresh object for each request, holding only the tag; builders add their keys to it.
	 */
	private JSONObject request(String tag) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("tag", tag);
		return json;
	}

	public String buildUploadYeeCardPay(String userId, String orderId, String price, String propsId,
			String extra, String propsTitle, String userData) {
		try {
			// JSONObject.put returns the same object, so the chain builds one body; a null value
			// drops its key rather than writing null.
			return request(TAG_UPLOAD_YEE_CARD_PAY).put("userid", userId).put("orderid", orderId)
					.put("price", price).put("propsid", propsId).put("extra", extra)
					.put("propstitle", propsTitle).put("userdata", userData).toString();
		} catch (JSONException e) {
			// put only throws for a null name or a non-finite number, and every value in this
			// chain is a string.
			throw new IllegalArgumentException(e);
		}
	}

	public String buildStartYeeCardPay(String orderId, int cardType, int cardCount, String price,
			String cardNumber, String cardPassword, int operator, String propsId) {
		try {
			// cardtype, cardcount and operator go in as JSON numbers, the rest as strings.
			return request(TAG_START_YEE_CARD_PAY).put("orderid", orderId).put("cardtype", cardType)
					.put("cardcount", cardCount).put("price", price).put("cardnumber", cardNumber)
					.put("cardpassword", cardPassword).put("operator", operator).put("propsid", propsId)
					.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String buildStartQuickPay(String userId, String orderId, String price, String propsId,
			String cardNumber) {
		try {
			return request(TAG_START_QUICK_PAY).put("userid", userId).put("orderid", orderId)
					.put("price", price).put("propsid", propsId).put("cardnumber", cardNumber).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String buildQueryOrder(String orderId) {
		try {
			return request(TAG_QUERY_ORDER).put("orderid", orderId).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** 向服务器上报支付结果，后台发送，不等应答 */
	public void notifyResult(final int statusCode, final DKOrderInfoData order) {
		// Fire and forget: one new thread per call, with errors only printed, so the caller never
		// learns whether the report arrived.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = order.toJson(statusCode);
					// Adds the tag to the order's JSON, giving for example
					// {function_status_code:3011, order_id:..., tag:notifyresult}.
					json.put("tag", TAG_NOTIFY_RESULT);
					post(json.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** 发送请求并返回应答内容；未设置服务器地址或连接失败时抛出 IOException */
	public String post(String payload) throws IOException {
		// An unset address fails as an IOException, which sendRequest handles like any other
		// network error.
		if (DKSingleSDKSettings.PAY_SERVER_URL == null) {
			throw new IOException("pay server not set");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(DKSingleSDKSettings.PAY_SERVER_URL).openConnection();
		try {
			// Connect limit 5 s, read limit 20 s; passing either one throws
			// SocketTimeoutException, which sendRequest reports as ERROR_TIMEOUT.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(payload.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an IOException carrying the code, so a body sent
			// with an error status is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("pay server answered " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// Reads to end of stream and decodes as UTF-8 only once every byte has arrived, so a
			// multi-byte character split across reads stays whole.
			while ((n = in.read(buffer)) > 0) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs after success or any failure, releasing the connection.
			conn.disconnect();
		}
	}
}
