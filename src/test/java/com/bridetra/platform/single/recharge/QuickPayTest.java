/*
 * Tests the quick-pay flow of DKPayCenterActivity under Robolectric for third pay "qpfangshua".
 * Before each test a fresh PayServer starts and DKSingleSDKSettings.PAY_SERVER_URL is pointed at
 * it. Each test then opens the pay center through DKPlatform.invokePayCenterActivity, with bound
 * cards first seeded into preferences. Helpers find views by resource name, read rows of the
 * bound-card list, and collect the card numbers of the "startquickpay" requests the server
 * recorded. Answers to the game arrive through answers::add, so tests poll them with Wait.until
 * while a payment finishes.
 */
package com.bridetra.platform.single.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.single.DKPlatform;
import com.bridetra.platform.single.constant.EventType;
import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.net.response.YeeCardPayResponse;
import com.bridetra.platform.single.setting.DKSingleSDKSettings;
import com.bridetra.platform.single.util.PreferenceUtil;
import com.bridetra.platform.single.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import payserver.PayServer;
import support.Wait;

/** Quick pay: the pay center opened for third pay "qpfangshua", the pay server stand-in behind it. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTest {
	private PayServer server;
	/**
	 * Holds every string handed to the game's pay callback; JUnit builds a new instance per test,
	 * so it starts empty each time.
	 */
	private final List<String> answers = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		server = new PayServer();
		// The URL is a static setting read by the SDK when it sends pay requests, so it must be
		// set before open() is called.
		DKSingleSDKSettings.PAY_SERVER_URL = server.start();
		// Reset to portrait before every test because
		// toggleChangesNothingForThreeCardsAndShowsNoFooterInLandscape switches this static to
		// landscape.
		DKSingleSDKSettings.SCREEN_ORIENT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens the pay center from the game; cards, unless null, are stored as the bound cards first. */
	private DKPayCenterActivity open(String cards) {
		// The game activity only launches the pay center; the intent it starts is then used to
		// build the real DKPayCenterActivity.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Passing null keeps the cards an earlier open() in the same test stored, which is how a
		// reopened pay center can show a card bound before; "" stores an empty value.
		if (cards != null) {
			PreferenceUtil.getInstance(game).putString("share_bound_cards", cards);
		}
		GamePropsInfo props = new GamePropsInfo("1", "6", "钻石", "u");
		props.setThirdPay("qpfangshua");
		DKPlatform.getInstance().invokePayCenterActivity(game, props, null, null, null, null, null, answers::add);
		// getNextStartedActivity consumes the intent, so each open() needs its own game activity
		// and its own start.
		return Robolectric.buildActivity(DKPayCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private View view(Activity pay, String id) {
		return pay.findViewById(ResourceUtil.getId(pay, id));
	}

	private View row(Activity pay, int index) {
		// Index counts every child of the list, hidden ones included: with five cards, row 5 still
		// exists and is GONE.
		return ((ViewGroup) view(pay, "dk_list_view_bind_credit")).getChildAt(index);
	}

	private String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private List<String> cardsSent() {
		List<String> cards = new ArrayList<String>();
		// Iterates under the list's lock so a request the server adds meanwhile cannot break the
		// loop.
		synchronized (server.requests) {
			for (JSONObject request : server.requests) {
				// Only quick-pay start requests carry the chosen card number; requests with other
				// tags are skipped.
				if ("startquickpay".equals(request.optString("tag"))) {
					cards.add(request.optString("cardnumber"));
				}
			}
		}
		return cards;
	}

	@Test
	public void bindsAnotherCardAndListsItNextTime() {
		// An empty card list means the other-card link leads straight to the number form.
		DKPayCenterActivity pay = open("");
		ViewGroup container = (ViewGroup) view(pay, "dkPayThirdPart");
		View list = container.getChildAt(0);
		view(pay, "dk_text_view_other_credit_card").performClick();
		((EditText) view(pay, "dk_et_credit_number")).setText("62220001");
		view(pay, "dk_btn_credit_card_pay").performClick();
		// The list view at child 0 is the same object after paying, so binding updated it in place
		// instead of replacing the container's content.
		assertSame(list, container.getChildAt(0));
		assertEquals("62220001", text(row(pay, 0)));
		// open(null) keeps the stored cards, so the new number must have been saved to
		// share_bound_cards to be listed first when reopened.
		assertEquals("62220001", text(row(open(null), 0)));
	}

	@Test
	public void bindingRefusesAnEmptyNumberAndAFourthCard() {
		// Two cards are bound, so one more bind is allowed and the attempt after it reaches the
		// limit of three.
		DKPayCenterActivity pay = open("1,2");
		ViewGroup container = (ViewGroup) view(pay, "dkPayThirdPart");
		view(pay, "dk_text_view_other_credit_card").performClick();
		// Paying with the number still empty only shows a toast; the form stays open, as the field
		// is still found.
		view(pay, "dk_btn_credit_card_pay").performClick();
		assertEquals("卡号不能为空", ShadowToast.getTextOfLatestToast());
		assertNotNull(view(pay, "dk_et_credit_number"));
		((EditText) view(pay, "dk_et_credit_number")).setText("3");
		view(pay, "dk_btn_credit_card_pay").performClick();
		// Taken after the third card is bound, so the assertSame below shows the refused fourth
		// bind left the list untouched.
		View list = container.getChildAt(0);
		view(pay, "dk_text_view_other_credit_card").performClick();
		assertEquals("您最多能绑定3张卡", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertSame(list, container.getChildAt(0));
		// A single child shows the refused bind added no form beside the list.
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void toggleShowsAndHidesTheFourthToSixthCards() {
		// Five cards: three show at first, cards 4 and 5 sit behind the toggle, and the sixth slot
		// stays GONE.
		DKPayCenterActivity pay = open("1,2,3,4,5");
		View toggle = view(pay, "text_more");
		toggle.performClick();
		assertEquals("收起   ∧", text(toggle));
		assertEquals("4", text(row(pay, 3)));
		assertEquals("5", text(row(pay, 4)));
		assertEquals(View.VISIBLE, row(pay, 4).getVisibility());
		assertEquals(View.GONE, row(pay, 5).getVisibility());
		// Expanded in portrait, the custom bottom appears and the main footer hides; collapsing
		// brings the footer back.
		assertEquals(View.VISIBLE, view(pay, "dk_custom_bottom").getVisibility());
		assertEquals(View.GONE, view(pay, "dkMainFootView").getVisibility());
		toggle.performClick();
		assertEquals("显示更多   ∨", text(toggle));
		assertEquals(View.GONE, row(pay, 3).getVisibility());
		assertEquals(View.VISIBLE, view(pay, "dkMainFootView").getVisibility());
	}

	@Test
	public void toggleChangesNothingForThreeCardsAndShowsNoFooterInLandscape() {
		// With three cards nothing is behind the toggle, so a click keeps the collapsed label and
		// slot 3 hidden.
		DKPayCenterActivity pay = open("1,2,3");
		view(pay, "text_more").performClick();
		assertEquals("显示更多   ∨", text(view(pay, "text_more")));
		assertEquals(View.GONE, row(pay, 3).getVisibility());
		// Read when the pay center opens, so only the next open() is landscape; startServer resets
		// it for later tests.
		DKSingleSDKSettings.SCREEN_ORIENT = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		pay = open("1,2,3,4");
		// In landscape the main footer is hidden even before the toggle, and expanding shows no
		// custom bottom either.
		assertEquals(View.GONE, view(pay, "dkMainFootView").getVisibility());
		view(pay, "text_more").performClick();
		assertEquals(View.VISIBLE, row(pay, 3).getVisibility());
		assertEquals(View.GONE, view(pay, "dk_custom_bottom").getVisibility());
	}

	@Test
	public void eachExtraSlotPaysWithItsCard() {
		String cards = "1,2,3,4,5,6";
		for (int size = 4; size <= 6; size++) {
			for (int slot = 3; slot < size; slot++) {
				// substring(0, 2 * size - 1) keeps the first size cards, e.g. size 4 gives
				// "1,2,3,4" (seven characters); slots 3 to size - 1 are the rows behind the
				// toggle.
				DKPayCenterActivity pay = open(cards.substring(0, 2 * size - 1));
				view(pay, "text_more").performClick();
				row(pay, slot).performClick();
				// answers grows across the loop, so the wait targets the count after this payment;
				// otherwise an earlier answer could end the wait early.
				final int paid = answers.size() + 1;
				Wait.until("the payment's end", () -> answers.size() == paid);
				List<String> sent = cardsSent();
				// The last quick-pay request belongs to this click, and slot n pays with card n +
				// 1, e.g. slot 4 must send "5".
				assertEquals(String.valueOf(slot + 1), sent.get(sent.size() - 1));
			}
		}
	}

	@Test
	public void unpaidCardAnswers3011() throws Exception {
		DKPayCenterActivity pay = open("62220001");
		row(pay, 0).performClick();
		// The loading dialog is set while the request is in flight and cleared once the answer
		// comes back.
		assertNotNull(pay.loadingDialog);
		Wait.until("the game's answer", () -> answers.size() == 1);
		JSONObject answer = new JSONObject(answers.get(0));
		assertEquals(3011, answer.getInt("function_status_code"));
		assertEquals("qpfangshua", answer.getString("order_pay_channel_name"));
		assertEquals("[62220001]", cardsSent().toString());
		assertNull(pay.loadingDialog);
	}

	@Test
	public void noConnectionAndServerErrorEndThePayment() throws Exception {
		DKPayCenterActivity pay = open("62220001");
		// Stopping the server first makes the payment request fail to connect.
		server.stop();
		row(pay, 0).performClick();
		Wait.until("the network error", () -> pay.loadingDialog == null);
		assertEquals("充值超时，请稍后查询充值结果", ShadowToast.getTextOfLatestToast());
		// A connection failure only shows the toast; no answer reaches the game for it.
		assertEquals(0, answers.size());
		// Hands the view an end-of-pay event directly, as if the server had answered with
		// errorcode 2 and orderstatus 1; this ends the payment with 3011 and finishes the
		// activity.
		pay.paymentView.updateWithData(EventType.ET_EndYeeCardPay,
				new YeeCardPayResponse(new JSONObject("{\"errorcode\":2,\"orderstatus\":1}")));
		assertEquals(3011, new JSONObject(answers.get(0)).getInt("function_status_code"));
		assertEquals(true, pay.isFinishing());
	}
}
