/*
 * Robolectric tests of the static AInf calls that the Lua side makes. Each test starts a fresh
 * MainActivity through Game.start, sets device state through Robolectric shadows, and calls AInf
 * with a Lua function id. It then reads back from Cocos2dxLuaJavaBridge what that id was handed
 * and whether it was released. Answers that arrive later are awaited with Wait.until. Each test
 * uses its own ids, because the bridge keeps its record in static maps that nothing clears.
 */
package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Scanner;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;

import support.Game;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class AInfTest {
    /**
     * Built anew before each test; tests reach started intents and system services through its
     * shadow.
     */
    private MainActivity activity;

    /**
     * Game.start clears the LcaoSDK and YosAd singletons before it builds the activity, so their
     * init runs again for each test.
     */
    @Before
    public void start() throws Exception {
        activity = Game.start().get();
    }

    /** The one value that reached the Lua function, which was then released. */
    private static String answer(final int luaFunction) {
        // The answer may come back from another thread, so this polls the main looper and fails
        // after Wait's time limit.
        Wait.until("Lua function " + luaFunction, () -> !Cocos2dxLuaJavaBridge.callsOf(luaFunction).isEmpty());
        // Exactly one value: a second value for the same id would mean the Java side answered
        // twice.
        assertEquals(1, Cocos2dxLuaJavaBridge.callsOf(luaFunction).size());
        // One-shot answers must release their function, unlike the connectivity listener below,
        // which is kept.
        assertTrue(Cocos2dxLuaJavaBridge.isReleased(luaFunction));
        return Cocos2dxLuaJavaBridge.callsOf(luaFunction).get(0);
    }

    @Test
    public void getChannelIdReadsTheCidAsset() {
        // This is the same channel that getAppInfo is expected to report as channelId.
        assertEquals("vellalia_baidu", AInf.getChannelId());
    }

    @Test
    public void getAppInfoHandsLuaTheAppAndDeviceInfoAndSetSkipMovieChangesIt() throws Exception {
        // basePath and hasSDCard depend on this state, so it is set before the call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AInf.getAppInfo(201);
        // The answer is one JSON object passed as a string.
        JSONObject info = new JSONObject(answer(201));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("com.vellalia.khtj.baidu", info.getString("packageName"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals(activity.getApplicationInfo().sourceDir, info.getString("apkPath"));
        // dservice appears as the string "1" while the manifest meta-data flag is on; the next
        // test turns it off and expects the key to vanish.
        assertEquals("1", info.getString("dservice"));
        assertEquals("vellalia_baidu", info.getString("channelId"));
        assertEquals("0", info.getString("skipMovie"));
        assertEquals(Build.BRAND, info.getString("brand"));
        assertTrue(info.getBoolean("hasSDCard"));
        // basePath is the external storage path with a trailing slash appended.
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/", info.getString("basePath"));
        // The new value is expected to be kept for later calls, and a fresh id is used because 201
        // already holds its one value.
        AInf.setSkipMovie("1");
        AInf.getAppInfo(202);
        assertEquals("1", new JSONObject(answer(202)).getString("skipMovie"));
    }

    @Test
    public void getAppInfoLeavesOutDserviceWhenOffAndTheSdCardWhenNotMounted() throws Exception {
        // Edits the package's meta-data in place, so getAppInfo sees dservice as false when it
        // runs.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("dservice", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, hasSDCard is expected to be false and basePath left out entirely.
        AInf.getAppInfo(203);
        JSONObject info = new JSONObject(answer(203));
        assertFalse(info.has("dservice"));
        assertFalse(info.getBoolean("hasSDCard"));
        assertFalse(info.has("basePath"));
    }

    @Test
    public void checkAvailableBlockComparesTheFreeBytesOfExternalStorageOrTheSystem() {
        // With block size B, external storage gets 10 free and available blocks and the root
        // directory gets 5.
        int block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 10, 10);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 100, 5, 5);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mode 1 checks external storage: 10*B bytes fit exactly, giving 1, and one byte more
        // gives 0.
        assertEquals(1, AInf.checkAvailableBlock(10 * block, 1));
        assertEquals(0, AInf.checkAvailableBlock(10 * block + 1, 1));
        // Mode 2 checks the root directory, with the same boundary at 5*B.
        assertEquals(1, AInf.checkAvailableBlock(5 * block, 2));
        assertEquals(0, AInf.checkAvailableBlock(5 * block + 1, 2));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // Once storage is unmounted, mode 1 answers 0 even for a single byte.
        assertEquals(0, AInf.checkAvailableBlock(1, 1));
    }

    @Test
    public void eachConnectivityChangeReachesTheFunctionKeptByOnConnectionChange() {
        // The id is kept as a listener, and each later broadcast is expected to reach it.
        AInf.onConnectionChange(401);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the broadcast to the receiver on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network the second broadcast is expected to give "0", after "2" for the
        // shadow's default network.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("2", "0"), Cocos2dxLuaJavaBridge.callsOf(401));
        // A listener serves many broadcasts, so it stays unreleased.
        assertFalse(Cocos2dxLuaJavaBridge.isReleased(401));
    }

    @Test
    public void openLinkStartsAViewIntent() {
        AInf.openLink("https://www.example.com/news");
        // This pops the intent that openLink started, or gives null if it started none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://www.example.com/news"), intent.getData());
    }

    @Test
    public void getImsiHandsLuaTheSimAndFallsBackToTheStoredImsi() throws Exception {
        ShadowTelephonyManager phone = shadowOf(activity.getSystemService(TelephonyManager.class));
        phone.setSubscriberId("460001234567890");
        phone.setDeviceId("860000000000001");
        phone.setSimOperator("46000");
        AInf.getImsi(601);
        JSONObject info = new JSONObject(answer(601));
        assertEquals("460001234567890", info.getString("imsi"));
        assertEquals("860000000000001", info.getString("imei"));
        // The test expects operator code 1 for SIM operator 46000.
        assertEquals(1, info.getInt("operator"));
        // With no subscriber id, the imsi is still expected, so getImsi must keep the value it
        // read on the first call.
        phone.setSubscriberId(null);
        AInf.getImsi(602);
        assertEquals("460001234567890", new JSONObject(answer(602)).getString("imsi"));
    }

    @Test
    public void doHttpPostSendsTheFieldsAndHandsLuaTheAnswerOrTheFailure() throws Exception {
        // A one-element array lets the handler lambda pass the request body back to the test
        // thread.
        final String[] posted = new String[1];
        // Port 0 picks a free port, which is read back from the server's address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The \A delimiter makes next() return the whole body as one token.
            posted[0] = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            byte[] body = "{\"ok\":1}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/score";
        try {
            // Fields are name,value pairs split by ';'; "odd" has no comma and is expected to be
            // dropped, leaving two fields.
            AInf.doHttpPost(url, "uid,7;name,ann;odd", 701);
            assertEquals("{\"ok\":1}", answer(701));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
        // The test does not fix the order of the posted fields, so they are sorted before
        // comparing.
        assertEquals(Arrays.asList("name=ann", "uid=7"), Arrays.asList(sorted(posted[0].split("&"))));
        // The server is stopped now, so this post fails and Lua is expected to get {"error":0}.
        AInf.doHttpPost(url, "", 702);
        assertEquals("{\"error\":0}", answer(702));
    }

    private static String[] sorted(String[] values) {
        // Sorts in place and returns the same array.
        Arrays.sort(values);
        return values;
    }

    @Test
    public void copyFromClipboardHandsLuaTheClipboardText() {
        AInf.copyFromClipboard(801);
        // An empty clipboard is expected to give an empty string rather than null.
        assertEquals("", answer(801));
        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("code", "GIFT-2024"));
        AInf.copyFromClipboard(802);
        assertEquals("GIFT-2024", answer(802));
    }

    @Test
    public void aScannedCodeReachesTheFunctionGivenToQrCodeAndAnEmptyCodeNothing() {
        AInf.QrCode(901);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // An empty code is expected to reach no Lua call at all; the non-empty one after it should
        // reach it once.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", ""));
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "QR-42"));
        Wait.until("the scanned code", () -> !Cocos2dxLuaJavaBridge.callsOf(901).isEmpty());
        assertEquals(Arrays.asList("QR-42"), Cocos2dxLuaJavaBridge.callsOf(901));
    }
}
