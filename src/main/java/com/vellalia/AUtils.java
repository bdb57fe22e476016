/*
 * Helpers to start a service by class through an explicit intent and to turn a map into a JSON
 * object string.
 */
package com.vellalia;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

public class AUtils {

	public static void runService(Context context, Class<?> service) {
		context.startService(new Intent(context, service));
	}

	public static String map2Json(HashMap<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
