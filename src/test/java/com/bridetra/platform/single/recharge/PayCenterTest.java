/*
 * Robolectric tests of the prepaid card flow in the pay center, run against a local PayServer.
 * Each test opens the pay center as DKPlatform does for a game, recording every answer's
 * function_status_code. It then fills the card fields, presses the button, and checks toasts, the
 * loading dialog, the requests the server received, the order status in the database and whether
 * the pay center finishes. Setup starts a fresh server and points PAY_SERVER_URL at it; teardown
 * stops it and clears the URL.
 */
package com.bridetra.platform.single.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.constant.EventType;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.net.response.UploadEndPayResponse;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.storage.DatabaseHelper;
import com.bridetra.platform.single.storage.PaymentDatabase;
import com.bridetra.platform.single.util.ResourceUtil;
import com.vellalia.khtj.baidu.R;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class PayCenterTest {
    private PayServer server;
    /**
     * Status codes received by the game callback, in order; empty means no answer yet.
     */
    private final List<Integer> answers = new ArrayList<Integer>();
    private ActivityController<DKPayCenterActivity> controller;
    private DKPayCenterActivity payCenter;

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
        // The value returned by start becomes the pay server address for every SDK request in the
        // test.
        DKSingleSDKSettings.PAY_SERVER_URL = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so later tests do not send requests to a stopped server.
        DKSingleSDKSettings.PAY_SERVER_URL = null;
    }

    /** The pay center as DKPlatform opens it for the game, on the prepaid-card screen. */
    private DKPayCenterActivity open(String price) {
        // A plain activity launches the pay center, so the intent it started can be read back from
        // its shadow.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GamePropsInfo props = new GamePropsInfo("1001", price, "金币礼包", "");
        // This third-pay value opens the prepaid card screen that the tests drive.
        props.setThirdPay("yeepay");
        DKPlatform.getInstance().invokePayCenterActivity(game, props, null, null, null, null, null,
                response -> {
                    try {
                        // Each answer is a JSON string; only function_status_code is kept, and a
                        // parse failure fails the test.
                        answers.add(new JSONObject(response).getInt("function_status_code"));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                });
        // The game activity's recorded intent builds and sets up the pay center the same way a
        // real launch would.
        controller = Robolectric.buildActivity(DKPayCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        payCenter = controller.get();
        return payCenter;
    }

    private View view(int id) {
        return payCenter.findViewById(id);
    }

    private static int maxLength(int id, Activity activity) {
        // Expects the length filter to be the field's first filter; otherwise the cast fails.
        InputFilter filter = ((EditText) activity.findViewById(id)).getFilters()[0];
        return ((InputFilter.LengthFilter) filter).getMax();
    }

    private void recharge(String number, String password) {
        ((EditText) view(R.id.etCardNumber)).setText(number);
        ((EditText) view(R.id.etCardPassword)).setText(password);
        view(R.id.btnRecharge).performClick();
    }

    private String toast(String name) {
        // Resolved by name, as the SDK resolves it, so the expected text matches the toast's
        // string resource.
        return payCenter.getString(ResourceUtil.getStringId(payCenter, name));
    }

    /** The status stored for the order, read from the database that PaymentDatabase writes. */
    private static String storedStatus(String orderId) throws Exception {
        // Reads PaymentDatabase's static context by reflection so the helper opens the same
        // database file; get(null) works only because the field is static.
        Field field = PaymentDatabase.class.getDeclaredField("context");
        field.setAccessible(true);
        Cursor cursor = new DatabaseHelper((Context) field.get(null)).getReadableDatabase()
                .rawQuery("select status from order_info where orderid = ?", new String[] {orderId});
        // null when no row has this order id.
        String status = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return status;
    }

    private JSONObject request(String tag) {
        // Locks the list while scanning it; the first request with the tag is returned.
        synchronized (server.requests) {
            for (JSONObject request : server.requests) {
                if (tag.equals(request.optString("tag"))) {
                    return request;
                }
            }
        }
        return null;
    }

    @Test
    public void showsOnlyTheOperatorsAllowedForThePriceAndTheirCardLengths() {
        // Price "6" shows unicom and telecom but not mobile; the form starts with limits of 15 and
        // 19, and choosing telecom changes them to 19 and 18.
        open("6");
        assertEquals(View.GONE, view(R.id.btnCardRechargeYidong).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnCardRechargeLiantong).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.btnCardRechargeDianxin).getVisibility());
        assertEquals(15, maxLength(R.id.etCardNumber, payCenter));
        assertEquals(19, maxLength(R.id.etCardPassword, payCenter));

        view(R.id.btnCardRechargeDianxin).performClick();
        assertEquals(19, maxLength(R.id.etCardNumber, payCenter));
        assertEquals(18, maxLength(R.id.etCardPassword, payCenter));
        assertFalse(payCenter.isFinishing());
    }

    @Test
    public void aPriceTheConfigLacksClosesThePayCenter() {
        // Price "3" has no entry in the config, so the pay center closes at once.
        open("3");
        assertTrue(payCenter.isFinishing());
    }

    @Test
    public void emptyFieldsOrNoNetworkSendNothing() {
        open("2");
        recharge("", "");
        assertEquals(toast("alert_card_num_cannot_null"), ShadowToast.getTextOfLatestToast());
        // A 17-digit number passes, so the empty password is the next error reported.
        recharge("12345678901234567", "");
        assertEquals(toast("alert_card_pwd_cannot_null"), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) payCenter.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the recharge stops locally: an error toast, no loading dialog and
        // no server request.
        shadowOf(cm).setActiveNetworkInfo(null);
        recharge("12345678901234567", "123456789012345678");
        assertEquals(toast("dk_payment_error_2003"), ShadowToast.getTextOfLatestToast());
        assertNull(payCenter.loadingDialog);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void anUnpaidCardPaymentIsStoredAndAnswers3011() throws Exception {
        open("2");
        recharge("12345678901234567", "123456789012345678");
        assertTrue(payCenter.loadingDialog != null);
        Wait.until("the answer", () -> !answers.isEmpty());
        // Without paid set the order ends unpaid: answered 3011 and stored with status "2", as the
        // poller maps it.
        assertEquals(3011, (int) answers.get(0));
        JSONObject card = request("startyeecardpay");
        assertEquals("12345678901234567", card.getString("cardnumber"));
        assertEquals("123456789012345678", card.getString("cardpassword"));
        // The card request carries the same order id as the upload.
        assertEquals(request("uploadyeecardpay").getString("orderid"), card.getString("orderid"));
        assertEquals("2", storedStatus(card.getString("orderid")));
        assertTrue(payCenter.isFinishing());
    }

    @Test
    public void aPaidCardPaymentAnswers3010() throws Exception {
        // The server then reports the order as paid, so it is stored as "3" and answered 3010.
        server.paid = true;
        open("2");
        recharge("12345678901234567", "123456789012345678");
        Wait.until("the answer", () -> !answers.isEmpty());
        assertEquals(3010, (int) answers.get(0));
        assertEquals("3", storedStatus(request("startyeecardpay").getString("orderid")));
    }

    @Test
    public void anUnreachableServerShowsTheNetErrorAndStoresNothing() throws Exception {
        open("2");
        // Stopped before the recharge, so the card payment cannot connect: a network error toast
        // and no answer.
        server.stop();
        recharge("12345678901234567", "123456789012345678");
        Wait.until("the error", () -> payCenter.loadingDialog == null);
        assertEquals(toast("dk_payment_yeepay_net_error"), ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());
        // A new running server, so tearDown has one to stop.
        server = new PayServer();
        server.start();
    }

    @Test
    public void aDroppedCardRequestEndsTheLoadingAndStoresTheOrderAsFailed() throws Exception {
        server.stop();
        // This server closes the card request's exchange without replying and serves every other
        // request normally.
        server = new PayServer() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (new String(body, "UTF-8").contains("startyeecardpay")) {
                    exchange.close();
                } else {
                    // The body has already been read, so it is put back as the input stream before
                    // the normal handler reads it; the null keeps the output stream.
                    exchange.setStreams(new ByteArrayInputStream(body), null);
                    super.handle(exchange);
                }
            }
        };
        DKSingleSDKSettings.PAY_SERVER_URL = server.start();
        open("2");
        recharge("12345678901234567", "123456789012345678");
        Wait.until("the error", () -> payCenter.loadingDialog == null);
        // A dropped connection gives the timeout toast, unlike the refused connection above, and
        // the uploaded order is stored as "2".
        assertEquals(toast("dk_payment_yeepay_timeout"), ShadowToast.getTextOfLatestToast());
        assertEquals("2", storedStatus(request("uploadyeecardpay").getString("orderid")));
        // No answer was sent during the error, so leaving the pay center produces the single 3012.
        controller.pause().stop().destroy();
        assertEquals("[3012]", answers.toString());
    }

    @Test
    public void leavingWithoutPayingAnswers3012Once() {
        open("2");
        // Leaving without paying answers 3012, and exactly once.
        controller.pause().stop().destroy();
        assertEquals("[3012]", answers.toString());
    }

    @Test
    public void aTakenOrderIdIsUploadedAgainUnderANewId() throws Exception {
        open("2");
        recharge("12345678901234567", "123456789012345678");
        Wait.until("the upload", () -> request("uploadyeecardpay") != null);
        String first = request("uploadyeecardpay").getString("orderid");
        // Replying to the upload with orderstatus 4 makes the page upload again, and the second
        // upload must carry a different order id.
        payCenter.paymentView.updateWithData(EventType.ET_UploadEndPay,
                new UploadEndPayResponse(new JSONObject("{\"errorcode\":0,\"orderstatus\":4}")));
        Wait.until("the second upload", () -> server.requests.stream()
                .filter(r -> "uploadyeecardpay".equals(r.optString("tag"))).count() == 2);
        // reduce((a, b) -> b) keeps the last matching upload.
        assertNotEquals(first, server.requests.stream().filter(r -> "uploadyeecardpay".equals(r.optString("tag")))
                .reduce((a, b) -> b).get().getString("orderid"));
        // Waits for the flow to answer before the test ends.
        Wait.until("the answer", () -> !answers.isEmpty());
    }

    @Test
    public void aRefusedCardStoresStatus2AndAnswers3011() throws Exception {
        open("2");
        // A number with letters is refused: the order is still stored as "2", answered 3011, and
        // the loading dialog is gone.
        recharge("1234abcd", "123456789012345678");
        Wait.until("the answer", () -> !answers.isEmpty());
        assertEquals(3011, (int) answers.get(0));
        assertEquals("2", storedStatus(request("startyeecardpay").getString("orderid")));
        assertNull(payCenter.loadingDialog);
    }
}
