/*
 * Opens the payment SQLite database and creates four tables on first open: orders keyed by
 * orderid, whose status defaults to '0', plus three per-day tables of payment money and counts.
 * Every column is TEXT.
 */
package com.bridetra.platform.single.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "dk_single_payment.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// desc is quoted because it is an SQL keyword. orderid as primary key makes a second
		// insert of the same order fail, and OrderStore relies on that.
		db.execSQL("CREATE TABLE order_info (orderid TEXT PRIMARY KEY, \"desc\" TEXT, channel TEXT, "
				+ "itemid TEXT, itemname TEXT, price TEXT, status TEXT DEFAULT '0', order_time TEXT, create_time TEXT)");
		db.execSQL("CREATE TABLE pay_money_udid_day (date TEXT, udid TEXT, operator TEXT, channel TEXT, pay_money TEXT)");
		db.execSQL("CREATE TABLE pay_number_day (date TEXT, operator TEXT, pay_channel TEXT, pay_number TEXT, billing_item TEXT)");
		db.execSQL("CREATE TABLE pay_money_sim_day (date TEXT, phone TEXT, operator TEXT, pay_channel TEXT, pay_money TEXT)");
	}

	/**
	 * With version 1 and an empty upgrade, a change to onCreate reaches only new installs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
