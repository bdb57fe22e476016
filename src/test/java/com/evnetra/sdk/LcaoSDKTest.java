/*
 * Tests LcaoSDK and the game's MainActivity and AInf under Robolectric; support.Game.start
 * launches MainActivity, whose start wires the carrier billings, ads and the bridetra platform.
 * Paying goes two ways: SdkPay opens DKPayCenterActivity and maps the platform's status code to a
 * Result callback, and SIMPay picks MiGu, Telecom or Unicom billing from the SIM operator code.
 * Exit, pause and lifecycle tests check static flags on Cocos2dxHelper, AddOnServices and
 * ShadowProcess, so several tests reset them before starting the game. The main looper is idled
 * after calls whose effects the asserts then check.
 */
package com.evnetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.bridetra.platform.single.addon.AddOnServices;
import com.bridetra.platform.single.item.DKOrderInfoData;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.recharge.DKPayCenterActivity;
import com.bridetra.platform.single.session.SessionManager;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.evnetra.sdk.callback.LcaoPayCallback;
import com.renronex.othersdk.OtherClass;
import com.vellalia.AInf;
import com.vellalia.MainActivity;
import com.yeazr.funq.facade.Gateway;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import support.Game;

@RunWith(RobolectricTestRunner.class)
public class LcaoSDKTest {

    /** What reached the game's pay callback. */
    static class Result implements LcaoPayCallback {
        /**
         * Null until a callback arrives; each callback overwrites it, so only the last answer
         * counts, as in "failed:" followed by the message.
         */
        String got;

        public void paySusses() {
            got = "paid";
        }

        public void payCancel() {
            got = "cancelled";
        }

        public void payFaild(String msg) {
            got = "failed:" + msg;
        }
    }

    private static void sim(String operator) {
        // Sets the operator code on the application's TelephonyManager, which SIMPay and platform
        // init both read.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator(operator);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper so posted callbacks and dialogs have happened
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HashMap<String, String> order(String productName) {
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("payCode", "1");
        order.put("productName", productName);
        order.put("price", "6");
        return order;
    }

    private static String simPay(String operator, HashMap<String, String> order) {
        sim(operator);
        Result result = new Result();
        LcaoSDK.SIMPay(order, result);
        // The carrier's answer is only in place after the looper is idled.
        idle();
        return result.got;
    }

    @Test
    public void initReadsTheConfigAndInitialisesTheCarriersTheAdsAndThePlatform() throws Exception {
        // These statics keep what an earlier test's start set, so they are cleared first to prove
        // this start sets them again.
        MiGu.billing.activity = Telecom.billing.activity = Unicom.billing.activity = null;
        Gateway.config = null;
        AddOnServices.adsStarted = false;
        MainActivity activity = Game.start().get();
        // The config the game starts with turns on ads and all three carrier pays, but not
        // isAliAd.
        assertTrue(Constant.isAd() && Constant.isMiGuPay() && Constant.isTelecomPay() && Constant.isUnicomPay());
        assertFalse(Constant.isAliAd());
        assertSame(RuntimeEnvironment.getApplication(), SessionManager.getInstance().getContext());
        assertSame(activity, MiGu.billing.activity);
        assertSame(activity, Telecom.billing.activity);
        assertSame(activity, Unicom.billing.activity);
        assertEquals("vellalia_khtj", Gateway.config.mChannelID);
        assertEquals("维拉利亚游戏", SessionManager.getInstance().getGBData().getCompany());
        assertTrue(AddOnServices.adsStarted);
        // a channel config that could not be read still lets the platform start for the activity
        Game.setStatic(OtherClass.class, "mJSONObject", null);
        // Both init overloads run again with the config null; the company read back is then ""
        // instead of the configured name.
        OtherClass.getInstance().init(RuntimeEnvironment.getApplication(), null);
        OtherClass.getInstance().init(activity);
        assertEquals("", SessionManager.getInstance().getGBData().getCompany());
    }

    @Test
    public void unifiedPayOpensThePayCenterAndHandsBackItsAnswer() throws Exception {
        MainActivity activity = Game.start().get();
        // The props id follows the product name, not payCode: both orders named 金币礼包 get 1001
        // though every order has payCode "1".
        String[] names = { "金币礼包", "钻石礼包", "金币礼包" };
        String[] ids = { "1001", "1002", "1001" };
        // Codes 3010, 3011 and 3012 map in turn to paySusses, payFaild with its message, and
        // payCancel.
        int[] codes = { 3010, 3011, 3012 };
        String[] results = { "paid", "failed:购买失败！", "cancelled" };
        for (int i = 0; i < 3; i++) {
            Result result = new Result();
            LcaoSDK.SdkPay(order(names[i]), result);
            // Consuming the started intent lets each loop step check its own pay center start.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(DKPayCenterActivity.class.getName(), started.getComponent().getClassName());
            GamePropsInfo props = SessionManager.getInstance().getPropsInfo();
            assertEquals("qpfangshua", props.getThirdPay());
            assertEquals(ids[i], props.getPropsId());
            assertEquals(names[i], props.getTitle());
            assertEquals("6", props.getPrice());
            // Calls the callback the platform stored as the pay center would, without going
            // through its UI.
            SessionManager.getInstance().getPayCallback().onResult(codes[i], new DKOrderInfoData());
            assertEquals(results[i], result.got);
        }
    }

    @Test
    public void carrierPayGoesToTheSimsCarrier() throws Exception {
        Game.start();
        HashMap<String, String> order = order("金币礼包");
        // The operator code picks the billing: 46000 goes to MiGu, 46003 to Telecom, 46001 to
        // Unicom; each keeps the same order object and, unpaid, fails with its own message, while
        // an empty operator fails without reaching any billing.
        assertEquals("failed:咪咕支付未完成", simPay("46000", order));
        assertSame(order, MiGu.billing.lastOrder);
        assertEquals("failed:电信支付未完成", simPay("46003", order));
        assertSame(order, Telecom.billing.lastOrder);
        assertEquals("failed:联通支付未完成", simPay("46001", order));
        assertSame(order, Unicom.billing.lastOrder);
        assertEquals("failed:不支持该运营商支付", simPay("", order));
        // paid is static, so it is set back in finally for the other tests.
        Unicom.billing.paid = true;
        try {
            assertEquals("paid", simPay("46001", order));
        } finally {
            Unicom.billing.paid = false;
        }
    }

    @Test
    public void exitGameEndsTheGameThroughTheCarrierOrThePlatform() throws Exception {
        // Type 0 exits without a dialog; type 1 asks first and exits on the positive button; both
        // stop music and effects, finish the activity and kill the process.
        for (int type = 0; type < 2; type++) {
            // The flags and killed-process list stay set from the previous loop step or test, so
            // they are cleared each time.
            Cocos2dxHelper.backgroundMusicStopped = Cocos2dxHelper.allEffectsStopped = false;
            ShadowProcess.clearKilledProcesses();
            MainActivity activity = Game.start().get();
            AInf.exitGame(type);
            idle();
            if (type == 0) {
                assertNull(ShadowAlertDialog.getLatestAlertDialog());
            } else {
                // Before the dialog is confirmed the game is still running.
                assertFalse(activity.isFinishing());
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle();
            }
            assertTrue(Cocos2dxHelper.backgroundMusicStopped && Cocos2dxHelper.allEffectsStopped);
            assertTrue(activity.isFinishing());
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void exitDialogCancelledKeepsTheGame() throws Exception {
        Cocos2dxHelper.backgroundMusicStopped = false;
        ShadowProcess.clearKilledProcesses();
        MainActivity activity = Game.start().get();
        AInf.exitGame(1);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button leaves everything running: no sound stopped, no finish, no kill.
        assertFalse(Cocos2dxHelper.backgroundMusicStopped || activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static String adShown(JSONObject config) throws Exception {
        // Replacing Constant.json makes gamePause read this config; clearing ShadowLog keeps only
        // this pause's LCAO messages.
        Game.setStatic(Constant.class, "json", config);
        ShadowLog.clear();
        AInf.gamePause();
        idle();
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LCAO")) {
            logged.append(item.msg);
        }
        return logged.toString();
    }

    @Test
    public void gamePauseShowsTheAdTheConfigTurnsOn() throws Exception {
        Game.start();
        JSONObject shipped = Constant.GetConstant();
        try {
            assertEquals("----展示阿里云旗下其他广告", adShown(shipped));
            // Each config yields its own LCAO message: isAliAd with an AdId logs nothing, a null
            // config and isAd without parameters each log their own line.
            assertEquals("", adShown(new JSONObject("{\"isAliAd\":true,\"isAd\":true,\"AdId\":\"ad_0001\"}")));
            assertEquals("没接入广告", adShown(null));
            assertEquals("----进来广告,广告参数为空", adShown(new JSONObject("{\"isAd\":true}")));
        } finally {
            // Puts the config the game started with back for the other tests.
            Game.setStatic(Constant.class, "json", shipped);
        }
    }

    @Test
    public void lifecycleReachesThePlatformsStatistics() throws Exception {
        ActivityController<MainActivity> game = Game.start();
        // statisticsRunning follows the activity's pause and resume.
        assertTrue(AddOnServices.statisticsRunning);
        game.pause();
        assertFalse(AddOnServices.statisticsRunning);
        game.resume();
        assertTrue(AddOnServices.statisticsRunning);
        // MainActivity.onDestroy ends the process (System.exit): its call to LcaoSDK is made here
        game.pause();
        // Pausing first keeps the order the activity goes through before destroy; statistics are
        // already stopped and must stay so after onDestroy.
        LcaoSDK.onDestroy();
        assertFalse(AddOnServices.statisticsRunning);
    }

    @Test
    public void platformInitTakesTheGamesOrientationAndTheSimsNetwork() throws Exception {
        // Portrait and an empty MNC are set first, so the asserts show init replaced both with the
        // game's landscape orientation and the SIM's 46003.
        DKSingleSDKSettings.SCREEN_ORIENT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        DKSingleSDKSettings.PHONE_MNC = "";
        sim("46003");
        Game.start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, DKSingleSDKSettings.SCREEN_ORIENT);
        assertEquals("46003", DKSingleSDKSettings.PHONE_MNC);
    }
}
