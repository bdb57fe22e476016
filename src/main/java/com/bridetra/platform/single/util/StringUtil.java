/*
 * Builds random decimal digit strings from one shared SecureRandom. generateId(16) gives 16 digits
 * from 0 to 9 and may start with 0; a length of 0 gives an empty string.
 */
package com.bridetra.platform.single.util;

import java.security.SecureRandom;

public class StringUtil {
	private static final SecureRandom random = new SecureRandom();

	/** 生成指定长度的数字串，用作订单号等标识 */
	public static String generateId(int length) {
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			builder.append(random.nextInt(10));
		}
		return builder.toString();
	}
}
