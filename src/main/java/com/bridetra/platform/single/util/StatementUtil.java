/*
 * Binds a string at a 1-based index, binding SQL NULL for null because bindString rejects null.
 */
package com.bridetra.platform.single.util;

import android.database.sqlite.SQLiteStatement;

public class StatementUtil {

	/** 绑定参数，null 绑定为 NULL */
	public static void bind(SQLiteStatement statement, int index, String value) {
		if (value == null) {
			statement.bindNull(index);
		} else {
			statement.bindString(index, value);
		}
	}
}
