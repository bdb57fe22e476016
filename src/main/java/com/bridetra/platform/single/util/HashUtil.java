/*
 * Hex MD5 helper that rethrows any checked failure as IllegalStateException.
 */
package com.bridetra.platform.single.util;

import java.security.MessageDigest;

public class HashUtil {

	/** MD5 的十六进制小写串；null 视为空串 */
	public static String hash(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((value == null ? "" : value).getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a signed byte such as -1 into 255, printed as "ff"; %02x pads 10
				// to "0a", so the result is always 32 characters.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
