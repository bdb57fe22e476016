/*
 * Robolectric tests of the routes BMgr.pay takes. The SIM's operator selects a carrier billing SDK
 * (MiGu or Telecom here), and with no operator set the platform's pay center opens. Each route is
 * expected to hand the Lua function one result code and then release it. The carrier outcome is
 * steered through the shared billing object's paid flag, and its lastOrder shows what the SDK was
 * given.
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.recharge.DKPayCenterActivity;
import com.bridetra.platform.single.session.SessionManager;
import com.evnetra.sdk.MiGu;
import com.evnetra.sdk.Telecom;

import java.util.Arrays;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Game;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = Game.start().get();
    }

    /** The SIM's operator, as BMgr (the activity) and LcaoSDK (the application) read it. */
    private void sim(String operator) {
        // Both contexts get the operator, so either reader sees the same SIM.
        for (Context context : new Context[] {activity, activity.getApplicationContext()}) {
            shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator(operator);
        }
    }

    /** The result reached the Lua function once, and the function was released. */
    private static void assertResult(final int luaFunction, String result) {
        Wait.until("the purchase's result", () -> !Cocos2dxLuaJavaBridge.callsOf(luaFunction).isEmpty());
        // Compared as a one-element list, which checks both the value and that it came only once.
        assertEquals(Arrays.asList(result), Cocos2dxLuaJavaBridge.callsOf(luaFunction));
        assertTrue(Cocos2dxLuaJavaBridge.isReleased(luaFunction));
    }

    @Test
    public void aMobilePurchasePaidThroughMiGuHandsLuaZeroOnce() {
        sim("46000");
        // paid is static, so the finally resets it and later tests start unpaid.
        MiGu.billing.paid = true;
        try {
            BMgr.pay("1", "金币礼包", "2", 1001);
            assertResult(1001, "0");
        } finally {
            MiGu.billing.paid = false;
        }
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("payCode", "1");
        order.put("productName", "金币礼包");
        order.put("price", "2");
        // The order holds payCode, productName and price as the strings passed to pay.
        assertEquals(order, MiGu.billing.lastOrder);
        // A late buyFaid must not reach the function that was already answered: the record still
        // holds a single "0".
        MainActivity.buyFaid();
        shadowOf(Looper.getMainLooper()).idle();
        assertResult(1001, "0");
    }

    @Test
    public void anUnpaidTelecomPurchaseHandsLuaOne() {
        sim("46003");
        // Telecom's billing stays unpaid, so its failure is expected to arrive as "1".
        BMgr.pay("2", "钻石礼包", "6", 1002);
        assertResult(1002, "1");
        assertEquals("钻石礼包", Telecom.billing.lastOrder.get("productName"));
    }

    @Test
    public void withoutSimThePayCenterOpensForTheItemAndLeavingItHandsLuaTwo() {
        // No operator is set here, so pay is expected to open the pay center instead of a carrier
        // SDK.
        BMgr.pay("1", "金币礼包", "2", 1003);
        shadowOf(Looper.getMainLooper()).idle();
        Intent payCenter = shadowOf(activity).getNextStartedActivity();
        assertEquals(DKPayCenterActivity.class.getName(), payCenter.getComponent().getClassName());
        GamePropsInfo props = SessionManager.getInstance().getPropsInfo();
        // Pay code "1" is expected to become props id "1001", with the price kept as given.
        assertEquals("1001", props.getPropsId());
        assertEquals("2", props.getPrice());
        // Leaving the pay center without paying is expected to answer "2".
        Robolectric.buildActivity(DKPayCenterActivity.class, payCenter).setup().destroy();
        assertResult(1003, "2");
    }
}
