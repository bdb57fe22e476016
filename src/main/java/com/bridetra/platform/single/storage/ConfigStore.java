/*
 * Loads the bundled raw resource json_paychannel on first request and caches it as a
 * PaymentConfig. The config maps each price key to a ChannelConfig built from that price's
 * operator string. The singleton keeps the application context, and the synchronized getter means
 * a successful parse happens only once.
 */
package com.bridetra.platform.single.storage;

import android.content.Context;

import com.bridetra.platform.single.config.PaymentConfig;
import com.bridetra.platform.single.view.channel.ChannelConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 读取随包发布的支付配置 res/raw/json_paychannel
 */
public class ConfigStore {
	private static ConfigStore instance;
	private Context context;
	private PaymentConfig paymentConfig;

	private ConfigStore(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ConfigStore getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigStore(context);
		}
		return instance;
	}

	/** 读取失败返回 null */
	public synchronized PaymentConfig getPaymentConfig() {
		if (paymentConfig == null) {
			try {
				// getIdentifier returns 0 when the resource is absent; openRawResource then
				// throws, and the catch below handles it.
				int resId = context.getResources().getIdentifier("json_paychannel", "raw", context.getPackageName());
				InputStream in = context.getResources().openRawResource(resId);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				StringBuilder builder = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
				reader.close();
				// Only priceChannels is read. For {"priceChannels":{"2":"cm,cu"}} the map gets key
				// "2" with operators "cm,cu". Lines are joined without separators.
				JSONObject prices = new JSONObject(builder.toString()).getJSONObject("priceChannels");
				PaymentConfig config = new PaymentConfig();
				Iterator<String> keys = prices.keys();
				while (keys.hasNext()) {
					String price = keys.next();
					config.priceChannels.put(price, new ChannelConfig(prices.getString(price)));
				}
				// Assigned only after a full parse, so a failure leaves the cache null and the
				// next call tries again.
				paymentConfig = config;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return paymentConfig;
	}
}
