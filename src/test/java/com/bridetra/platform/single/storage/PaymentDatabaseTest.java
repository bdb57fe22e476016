/*
 * Tests PaymentDatabase and OrderStore against Robolectric's SQLite. Orders that are saved or
 * inserted are read back through getUnfinishedOrders until their status leaves the unfinished set;
 * other tests cover the pending-order lookup, per-udid pay money, daily pay counts and per-SIM pay
 * money. setUp initialises the platform through invokeGBInit before asking for the store. read()
 * queries the helper's database directly for columns the store gives no getter for, and closes it
 * after each query.
 */
package com.bridetra.platform.single.storage;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.order.OrderInfo;
import com.bridetra.platform.single.order.PayOrder;
import com.bridetra.platform.single.payment.OrderRecord;
import com.bridetra.platform.single.session.SessionManager;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.HashUtil;

import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Rows are keyed on a fresh id per test: PaymentDatabase keeps the first test's context, and its database. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDatabaseTest {
    private Application app;
    private PaymentDatabase db;
    /**
     * Also serves as the date key of the pay tables, so each test's totals and counts start from
     * nothing.
     */
    private final String id = UUID.randomUUID().toString();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DKPlatform.getInstance().invokeGBInit(app);
        db = PaymentDatabase.getInstance(app);
    }

    private PayOrder payOrder(String orderId, String status) {
        PayOrder order = new PayOrder(app);
        order.setOrderId(orderId);
        order.setPrice("10");
        order.setProductName("gold");
        order.setPropsId("p1");
        order.setPayChannel("yeepay");
        order.setStatus(status);
        // createTime is set directly to a fixed value so unfinishedOrdersReadBackEveryColumn can
        // compare it exactly.
        order.createTime = 1234567L;
        return order;
    }

    private OrderRecord record(String orderId, String channel, String itemId) {
        OrderRecord record = new OrderRecord();
        record.orderId = orderId;
        record.desc = "gold";
        record.channel = channel;
        record.itemId = itemId;
        record.price = "6";
        return record;
    }

    private OrderInfo unfinished(String orderId) {
        // Scans every unfinished order and matches by id; returns null when the order is missing
        // or finished, which assertNull relies on.
        for (OrderInfo info : db.getUnfinishedOrders()) {
            if (orderId.equals(info.getOrderId())) {
                return info;
            }
        }
        return null;
    }

    /** The first column of the first row, read straight from the helper's database. */
    private String read(String sql, String... args) {
        // The helper is initialised before use and the database closed in finally, so no
        // connection stays open for the store's next call.
        db.initDbHelper();
        SQLiteDatabase sqlite = db.dbHelper.getReadableDatabase();
        Cursor cursor = sqlite.rawQuery(sql, args);
        try {
            // Returns null on no rows; values come back as strings, so numeric columns are
            // compared as "1" or "5.5".
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            db.closeDatabase();
        }
    }

    @Test
    public void ordersStayUnfinishedUntilPaidOrFailed() {
        PayOrder order = payOrder(id, "1");
        OrderStore.getInstance(app).save(order);
        // Status "1" counts as unfinished; after the same order is saved with "3" it is gone, so
        // the second save updated or replaced the row rather than adding another.
        assertNotNull(unfinished(id));
        order.setStatus("3");
        OrderStore.getInstance(app).save(order);
        assertNull(unfinished(id));

        // A row from an OrderRecord starts with status "0" and gets an order_time, both checked
        // below.
        db.insertOrderFields(record(id + "r", "alipay", "p2"));
        OrderInfo info = unfinished(id + "r");
        assertEquals("0", info.getStatus());
        assertEquals("gold", info.desc);
        assertEquals("alipay", info.payChannel);
        assertEquals("p2", info.productId);
        assertEquals("6", info.price);
        assertNotNull(read("select order_time from order_info where orderid = ?", id + "r"));
        // Status "2" also takes the order out of the unfinished set.
        db.updateOrderStatus(id + "r", "2");
        assertNull(unfinished(id + "r"));
    }

    @Test
    public void unfinishedOrdersReadBackEveryColumn() {
        // insertOrder returns 0 for this insert.
        assertEquals(0, db.insertOrder(payOrder(id, "1")));
        OrderInfo info = unfinished(id);
        assertEquals("gold", info.desc);
        assertEquals("yeepay", info.payChannel);
        assertEquals("p1", info.productId);
        assertEquals("gold", info.productName);
        assertEquals("10", info.price);
        assertEquals("1", info.getStatus());
        assertEquals(1234567L, info.createTime);
    }

    @Test
    public void findsOnlyAPendingAlipayOrderOfTheItem() {
        // The itemId is the test id, so the lookup is by item; a fresh row with status "0" is not
        // pending, and only status "6" makes it one.
        db.insertOrderFields(record(id, "alipay", id));
        assertNull(db.findPendingOrderId(id));
        db.updateOrderStatus(id, "6");
        assertEquals(id, db.findPendingOrderId(id));

        // Same status "6" but channel "yeepay" is not found, so the lookup only matches the
        // "alipay" channel.
        db.insertOrderFields(record(id + "y", "yeepay", id + "y"));
        db.updateOrderStatus(id + "y", "6");
        assertNull(db.findPendingOrderId(id + "y"));
    }

    @Test
    public void payMoneyPerUdidAddsThenReplaces() {
        // Rows are stored under the hashed session udid, so queries must pass HashUtil.hash of it.
        String udid = HashUtil.hash(SessionManager.getInstance().getUdid());
        // With false the amount is added: 3.5 + 2 = 5.5; with true it replaces the total, giving
        // 4.
        db.updatePayMoneyByUdid(id, "cm", "yeepay", "3.5", false);
        db.updatePayMoneyByUdid(id, "cm", "yeepay", "2", false);
        assertEquals(5.5, db.queryPayMoney(id, "cm", "yeepay", udid), 0);
        db.updatePayMoneyByUdid(id, "cm", "yeepay", "4", true);
        assertEquals(4, db.queryPayMoney(id, "cm", "yeepay", udid), 0);
    }

    @Test
    public void payMoneyKeepsItsRowOnABadAmountAndHidesTheRawUdid() {
        String udid = SessionManager.getInstance().getUdid();
        db.updatePayMoneyByUdid(id, "cu", "yeepay", "3.5", false);
        // "abc" is not a number, so both the adding and the replacing call leave the 3.5 row
        // unchanged.
        db.updatePayMoneyByUdid(id, "cu", "yeepay", "abc", false);
        db.updatePayMoneyByUdid(id, "cu", "yeepay", "abc", true);
        assertEquals(3.5, db.queryPayMoney(id, "cu", "yeepay", HashUtil.hash(udid)), 0);
        // Querying by the raw udid finds no row and yields 0.
        assertEquals(0, db.queryPayMoney(id, "cu", "yeepay", udid), 0);
    }

    @Test
    public void payNumberCountsUp() {
        String sql = "select pay_number from pay_number_day where date = ?";
        // The first call creates the day's row with 1; each later call adds one.
        db.incrementPayNumber(id, "ct", "yeepay", "p1");
        assertEquals("1", read(sql, id));
        db.incrementPayNumber(id, "ct", "yeepay", "p1");
        assertEquals("2", read(sql, id));
    }

    @Test
    public void payMoneySimIsKeyedOnPhoneAndMnc() throws Exception {
        // Reflection reads the context the store kept, since the phone number must be set on that
        // context's TelephonyManager, not on this test's application.
        Field kept = PaymentDatabase.class.getDeclaredField("context");
        kept.setAccessible(true);
        Context phone = (Context) kept.get(null);
        Shadows.shadowOf(phone.getSystemService(TelephonyManager.class)).setLine1Number("13800000000");
        String sql = "select pay_money from pay_money_sim_day where date = ? and phone = ? and operator = ?";
        // PHONE_MNC is static, so it is saved and restored in finally for the other tests.
        String mnc = DKSingleSDKSettings.PHONE_MNC;
        try {
            DKSingleSDKSettings.PHONE_MNC = "46000";
            // Two amounts under 46000 sum to 5.5, while 46001 gets its own row with 1, so the
            // operator is part of the row's key.
            db.updatePayMoneySim(id, "yeepay", "3.5", false);
            db.updatePayMoneySim(id, "yeepay", "2", false);
            DKSingleSDKSettings.PHONE_MNC = "46001";
            db.updatePayMoneySim(id, "yeepay", "1", false);
        } finally {
            DKSingleSDKSettings.PHONE_MNC = mnc;
        }
        assertEquals("5.5", read(sql, id, "13800000000", "46000"));
        assertEquals("1", read(sql, id, "13800000000", "46001"));
    }
}
