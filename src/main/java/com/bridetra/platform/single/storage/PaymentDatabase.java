/*
 * Keeps payment bookkeeping in SQLite behind one process-wide instance: an order table, plus three
 * daily tally tables keyed by date and by a hashed device id, a phone number or a billing item.
 * Each data method creates a new DatabaseHelper through initDbHelper and opens the database.
 * Writes run inside a transaction. In finally, each method closes the cursor, the database and the
 * helper. Exceptions are printed and swallowed, so callers only see -1, null, 0.0, an empty list
 * or nothing. The data methods are synchronized on the single instance; initDbHelper and
 * closeDatabase are public and not synchronized.
 */
package com.bridetra.platform.single.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.payment.OrderRecord;
import com.bridetra.platform.single.session.SessionManager;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.HashUtil;
import com.bridetra.platform.single.util.PhoneUtil;
import com.bridetra.platform.single.util.StatementUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class PaymentDatabase {
  /**
   * Created lazily by getInstance under the class lock, so concurrent first calls still produce
   * one object.
   */
  private static PaymentDatabase instance = null;
  /**
   * Set only by the constructor, so it holds the context passed to the first getInstance call;
   * contexts passed later are ignored.
   */
  private static Context context = null;
  /**
   * Used only by the order methods; the tally tables are named inline in each of their methods.
   */
  private String tableName = "order_info";
  /**
   * Replaced at the start of every data method and closed at its end, so it is not reused across
   * calls.
   */
  DatabaseHelper dbHelper;

  private PaymentDatabase(Context context) {
    PaymentDatabase.context = context;
  }

  public static PaymentDatabase getInstance(Context context) {
    synchronized (PaymentDatabase.class) {
      if (instance == null) {
        // The context is stored only on this first construction; every later call returns the same
        // object.
        instance = new PaymentDatabase(context);
      }
      return instance;
    }
  }

  /**
   * Returns 0 on success, -1 when SQLite rejects the row or an exception is caught.
   */
  public synchronized int insertOrder(OrderInfo order) {
    int ret = 0;
    SQLiteDatabase db = null;
    initDbHelper();
    try {
      db = dbHelper.getWritableDatabase();
      if (db != null) {
        db.beginTransaction();
        ContentValues values = order.toContentValues();
        long rowId = db.insert(tableName, null, values);
        // SQLite's insert reports failure as -1 instead of throwing. The transaction is still
        // marked successful, but it contains no row.
        if (rowId == -1) {
          ret = -1;
        }
        db.setTransactionSuccessful();
      } else {
        // A null database is reported as 0, the same value as a successful insert.
        ret = 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
      ret = -1;
      // The helper is closed here and again in finally, so the catch path closes it twice.
      closeDatabase();
    } finally {
      if (db != null) {
        try {
          // endTransaction commits only if setTransactionSuccessful was reached; after an
          // exception the transaction is rolled back.
          db.endTransaction();
          db.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      closeDatabase();
    }
    return ret;
  }

  /**
   * The seven placeholders are bound by position in insertOrderFields. The status column is not
   * listed, so the inserted row gets whatever the table assigns.
   */
  private static final String INSERT_ORDER_SQL = "INSERT INTO order_info" + " ('orderid'," +
          "'desc'," + "'channel'," + "'itemid'," + "'price'," + "'order_time'," +
          "'create_time') VALUES" + "(?,?,?,?,?,?,?)";

  public synchronized int insertOrderFields(OrderRecord order) {
    int ret = 0;
    SQLiteDatabase db = null;
    SQLiteStatement stat = null;
    initDbHelper();
    try {
      db = dbHelper.getWritableDatabase();
      if (db != null) {
        db.beginTransaction();
        // The timestamp goes into both order_time and create_time.
        stat = db.compileStatement(INSERT_ORDER_SQL);
        StatementUtil.bind(stat, 1, order.orderId);
        StatementUtil.bind(stat, 2, order.desc);
        StatementUtil.bind(stat, 3, order.channel);
        StatementUtil.bind(stat, 4, order.itemId);
        StatementUtil.bind(stat, 5, order.price);
        // Date.toString in the default time zone, not a sortable numeric timestamp.
        String createTime = Calendar.getInstance().getTime().toString();
        StatementUtil.bind(stat, 6, createTime);
        StatementUtil.bind(stat, 7, createTime);
        // executeInsert returns the new row id, or -1 when no row was inserted.
        long rowId = stat.executeInsert();
        if (rowId == -1) {
          ret = -1;
        }
        db.setTransactionSuccessful();
      } else {
        ret = 0;
      }
    } catch (Exception e) {
      e.printStackTrace();
      ret = -1;
    } finally {
      if (stat != null) {
        stat.close();
      }
      if (db != null) {
        db.endTransaction();
        db.close();
      }
      closeDatabase();
    }
    return ret;
  }

  /**
   * 在order表中查询PriceId相同的订单orderid
   * 
   * @param priceId
   * @return orderid
   */
  public synchronized String findPendingOrderId(String priceId) {
    // The lookup is restricted to this channel and to status "6", so orders in other channels or
    // states never match.
    String payChannel = "alipay";
    String ret = null;
    initDbHelper();

    SQLiteDatabase db = null;
    Cursor cursor = null;// 游标
    try {
      // A writable handle is opened even though this method only reads.
      db = dbHelper.getWritableDatabase();
      if (db != null) {
        String sql = "select orderid from " + tableName + " where channel = ? and itemid = "
                + "? and status = ?";
        String[] selectionArgs = new String[] {payChannel, priceId, "6"};
        cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
          // Only the first matching row is used. With no ORDER BY, SQLite decides which row comes
          // first when several orders share the item. If none match, the method returns null.
          if (cursor.moveToNext()) {
            int index = cursor.getColumnIndex("orderid");
            ret = cursor.getString(index);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        try {
          db.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      closeDatabase();
    }
    return ret;
  }

  public void initDbHelper() {
    // The old helper is not closed here; every data method closes its own helper in finally
    // through closeDatabase.
    dbHelper = new DatabaseHelper(context);
  }

  /**
   * 更新数据状态
   *
   * @param orderId
   *          要更新的订单ID
   * @param status
   *          要更新的状态
   */
  public synchronized void updateOrderStatus(String orderId, String status) {
    initDbHelper();
    SQLiteDatabase db = null;
    try {
      db = dbHelper.getWritableDatabase();
      if (db != null) {
        db.beginTransaction();
        // If no row has this orderId, the update changes nothing and nothing signals it.
        StringBuffer sql = new StringBuffer();
        sql.append("update ").append(tableName).append(" set status" + " =" + " ?")
                .append(" where orderid").append(" =" + " ?");
        db.execSQL(sql.toString(), new Object[] {status, orderId});
        db.setTransactionSuccessful();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (db != null) {
        db.endTransaction();
        db.close();
      }
      closeDatabase();
    }
  }

  public synchronized void updatePayMoneyByUdid(String date, String operator, String channel,
          String payMoney, boolean realPayMoney) {
    SQLiteDatabase db = null;

    initDbHelper();

    // The id is hashed before use, so stored rows hold only the hash. queryPayMoney matches only
    // when it is given that same hashed value.
    String udid = SessionManager.getInstance().getUdid();
    udid = HashUtil.hash(udid);
    Cursor cursor = null;
    try {
      db = dbHelper.getWritableDatabase();
      if (db != null) {
        db.beginTransaction();
        String table = "pay_money_udid_day";
        // Prepared up front but executed only when the select below finds no row for this key.
        StringBuffer insStr =
                new StringBuffer("insert into ").append(table).append(" (date, udid, operator, " +
                        "channel," + " pay_money) values" + " (?, ?, ?, ?, ?)");
        Object[] insArgs = new Object[] {date, udid, operator, channel, payMoney};
        String sql =
                "select * from pay_money_udid_day where date =" + " ? and udid" + " = ? and " +
                        "operator" + " = ?" + " and channel = ?";
        String[] selectionArgs = new String[] {date, udid, operator, channel};
        cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
          // A row count above zero means the four-part key already exists; values are read from
          // the first row.
          cursor.moveToFirst();
          if (cursor.getCount() > 0) {
            double money = 0.0;
            // When realPayMoney is true, the stored amount is overwritten; otherwise it is added
            // to. For example, stored "10.0" plus payMoney "2.5" gives 12.5, written back as the
            // text "12.5".
            if (realPayMoney) {
              // A payMoney that is not numeric throws NumberFormatException. The catch block
              // handles it, and because the transaction was never marked successful, it is rolled
              // back.
              money = Double.valueOf(payMoney).doubleValue();
            } else {
              int index = cursor.getColumnIndex("pay_money");
              String storedMoney = cursor.getString(index);
              double payAmount = Double.valueOf(payMoney).doubleValue();
              double storedAmount = Double.valueOf(storedMoney).doubleValue();
              money = payAmount + storedAmount;
            }
            String updStr =
                    new StringBuffer("update pay_money_udid_day" + " set pay_money = ?").append(
                            " where date = ? and operator = ?").append(
                            " and udid = ? and channel = ?").toString();
            db.execSQL(updStr,
                    new Object[] {String.valueOf(money), date, operator, udid, channel});
          } else {
            // A new row stores payMoney exactly as given, without parsing it, whatever the
            // realPayMoney flag says.
            db.execSQL(insStr.toString(), insArgs);
          }
        }
        // This is reached after either branch. If the cursor were null, the transaction would
        // commit with no change.
        db.setTransactionSuccessful();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.endTransaction();
        db.close();
      }
      closeDatabase();
    }
  }

  /**
   * 本计费点的计费次数加1, 如果不存在则插入一条数据
   * 
   * @param date
   * @param operator
   * @param payChannel
   * @param billingItem
   */
  public synchronized void incrementPayNumber(String date, String operator, String payChannel,
          String billingItem) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    initDbHelper();
    try {
      db = dbHelper.getWritableDatabase();
      if (db != null) {
        db.beginTransaction();
        String table = "pay_number_day";
        StringBuffer insStr =
                new StringBuffer("insert into ").append(table).append(" (date, operator, pay_channel, " +
                        "pay_number, billing_item) values" + " (?, ?, ?, '1', ?)");
        Object[] insArgs = new Object[] {date, operator, payChannel, billingItem};
        String sql =
                "select * from pay_number_day where date =" + " ? and operator = ? and pay_channel = ? and " +
                        "billing_item = ?";
        String[] selectionArgs = new String[] {date, operator, payChannel, billingItem};
        cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
          cursor.moveToFirst();
          if (cursor.getCount() > 0) {
            // 表中存在此计费点，计费点次数加一
            int index = cursor.getColumnIndex("pay_number");
            String number = cursor.getString(index);
            // The count is stored as text and parsed each time. For example, stored "4" becomes 5
            // and is written back as "5". A non-numeric value throws, and the transaction is
            // rolled back.
            long num = Long.valueOf(number).longValue() + 1;
            StringBuffer sb =
                    new StringBuffer("update pay_number_day set pay_number = ?").append(
                            " where date = ? and operator = ?").append(
                            " and pay_channel = ? and billing_item = ?");
            db.execSQL(sb.toString(),
                    new Object[] {String.valueOf(num), date, operator, payChannel, billingItem});
          } else {
            // 表中无此计费点，新增计费点
            db.execSQL(insStr.toString(), insArgs);
          }
        }
        db.setTransactionSuccessful();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.endTransaction();
        db.close();
      }
      closeDatabase();
    }
  }

  /**
   * 更新手机卡某一天运营商的支付总金额 date : 日期 payChannel : 支付渠道 payMoney : 模拟支付金额 当前用于计费点的总金额
   */
  public synchronized void updatePayMoneySim(String date, String payChannel, String payMoney,
          boolean realPayMoney) {
    SQLiteDatabase db = null;
    Cursor cursor = null;
    initDbHelper();
    // The phone number comes from the device and the operator from a settings constant, not from
    // parameters. Both become part of the row key.
    String phone = PhoneUtil.getPhoneNumber(context);

    String operator = DKSingleSDKSettings.PHONE_MNC;

    try {
      db = dbHelper.getWritableDatabase();
      if (db != null) {
        db.beginTransaction();
        String table = "pay_money_sim_day";
        StringBuffer insStr =
                new StringBuffer("insert into ").append(table).append(" (date, phone, operator, " +
                        "pay_channel," + " pay_money) values" + " (?, ?, ?, ?, ?)");
        Object[] insArgs = new Object[] {date, phone, operator, payChannel, payMoney};
        String sql =
                "select * from pay_money_sim_day where date =" + " ? and phone" + " = ? and " +
                        "operator" + " = ?" + " and pay_channel = ?";
        String[] selectionArgs = new String[] {date, phone, operator, payChannel};
        cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null) {
          cursor.moveToFirst();
          if (cursor.getCount() > 0) {
            double money = 0.0;
            // Uses the same overwrite-or-add rule as updatePayMoneyByUdid, applied to the
            // per-phone daily total.
            if (realPayMoney) {
              money = Double.valueOf(payMoney).doubleValue();
            } else {
              int index = cursor.getColumnIndex("pay_money");
              String storedMoney = cursor.getString(index);
              double payAmount = Double.valueOf(payMoney).doubleValue();
              double storedAmount = Double.valueOf(storedMoney).doubleValue();
              money = payAmount + storedAmount;
            }
            // The WHERE columns are listed in a different order from the select, but it is the
            // same four-part key, with the arguments bound to match.
            StringBuffer sb =
                    new StringBuffer("update pay_money_sim_day set pay_money = ?").append(
                            " where date = ? and operator = ?").append(
                            " and pay_channel = ? and phone = ?");
            db.execSQL(sb.toString(),
                    new Object[] {String.valueOf(money), date, operator, payChannel, phone});
          } else {
            db.execSQL(insStr.toString(), insArgs);
          }
        }
        db.setTransactionSuccessful();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.endTransaction();
        db.close();
      }
      closeDatabase();
    }
  }

  /**
   * The udid must already be hashed, as updatePayMoneyByUdid stores it, or no row matches. The
   * method returns 0.0 when there is no row or when an error occurs.
   */
  public synchronized double queryPayMoney(String date, String operator, String payChannel, String udid){
    SQLiteDatabase db = null;
    Cursor cursor = null;
    double money = 0.0;
    initDbHelper();
    try {
      db = dbHelper.getWritableDatabase();
      if (db != null) {
          String sql = "select pay_money from pay_money_udid_day where date =" +
              " ? and operator = ? and udid = ? and channel = ?";
          String[] selectionArgs = new String[] {date, operator, udid, payChannel};
          cursor = db.rawQuery(sql, selectionArgs);
          if (cursor != null) {
            if (cursor.moveToNext()) {
              int index = cursor.getColumnIndex("pay_money");
              // getDouble converts the stored text amount, for example "12.5", to 12.5.
              money = cursor.getDouble(index);
            }

          }

      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        try {
          db.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      closeDatabase();
    }

    return money;
  }

  // ///////////////////////////////////
  // 关闭数据库连接
  // **********************************
  public void closeDatabase() {
    // Requires initDbHelper to have run first, since dbHelper starts out unset. After closing, the
    // next data method creates a new helper.
    dbHelper.close();
  }

  /**
   * 更新order_info中order的状态
   * 
   * @param order
   */
  public synchronized void updateOrderState(OrderInfo order) {
    // Does the same update as updateOrderStatus, but takes the status and id from the OrderInfo.
    initDbHelper();
    SQLiteDatabase db = null;
    try {
      db = dbHelper.getWritableDatabase();
      if (db != null) {
        db.beginTransaction();
        StringBuffer sql = new StringBuffer();
        sql.append("update ").append(tableName).append(" set status" + " =" + " ?")
                .append(" " + "where orderid" + " =" + " ?");
        db.execSQL(sql.toString(), new Object[] {order.getStatus(), order.getOrderId()});
        db.setTransactionSuccessful();
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (db != null) {
        db.endTransaction();
        db.close();
      }
      closeDatabase();
    }
  }

  /**
   * 查出所有状态不为"2"或"3"的订单
   */
  synchronized public ArrayList<OrderInfo> getUnfinishedOrders() {
    ArrayList<OrderInfo> list = new ArrayList<OrderInfo>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    initDbHelper();
    try {
      if (dbHelper != null) {
        // Readable access is enough here, since this method only selects.
        db = dbHelper.getReadableDatabase();
        if (db != null) {
          // OrderInfo(cursor) reads each row from this cursor, so changing the list changes what
          // OrderInfo receives.
          String columns = "orderid, channel, price, itemid, itemname, " +
                  "status, desc, order_time";
          String sql =
                  "select " + columns + " from " + tableName + " where status not in('2','3');";
          cursor = db.rawQuery(sql, null);
          if (cursor != null) {
            while (cursor.moveToNext()) {
              // Each loop builds a new OrderInfo from the current cursor row before the cursor
              // advances.
              OrderInfo info = new OrderInfo(cursor);
              list.add(info);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
      closeDatabase();
    }
    // An empty list means no unfinished orders or an error; the two cases look the same to the
    // caller.
    return list;
  }
}
