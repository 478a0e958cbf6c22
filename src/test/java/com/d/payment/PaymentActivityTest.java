/*
 * Tests PaymentActivity under Robolectric against a local PaymentServer whose address replaces the
 * API base through payment.api.url. Each test edits the shared Description, starts the activity
 * with start, and drives it through the main looper with await, payDialog and click. pay presses
 * Yes, optionally has the server settle the payment, and waits for the result Intent. setUp gives
 * every test the same price, SIM and subscriber, and tearDown ends every activity it started and
 * clears the properties.
 */
package com.d.payment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.d.payment.stub.PaymentServer;
import com.d.payment.stub.PaymentServer.Description;
import com.d.payment.stub.PaymentServer.Price;

import host.ManagedDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogs.class)
public class PaymentActivityTest {
	static final String R = "com.fortumo.android.result.", X = "com.fortumo.android.extra.";
	Application app = RuntimeEnvironment.getApplication();
	PaymentServer server;
	/**
	 * Tests change desc after it is registered and expect the next start to show the change, so
	 * each field set before start is what the activity receives.
	 */
	Description desc = new Description("svc1", "sec1", 248, 1);
	ActivityController<PaymentActivity> ctl;
	/**
	 * Every controller is kept here, so tearDown can end activities that earlier starts in the
	 * same test left open.
	 */
	List<ActivityController<PaymentActivity>> started = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = serve(desc);
		// A 1500 ms wait makes the status thread poll every 150 ms, and a payment left unsettled
		// ends pending about 1.5 s after Yes.
		System.setProperty("payment.status.wait", "1500");
		desc.prices.add(new Price("0.99", "EUR", null, "1311", "TXT GOLD"));
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS");
		sim("24801");
		shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("248010001");
		// Clearing the events means each test's analytics checks see only its own events.
		AnalyticsAgent.events.clear();
	}

	@After
	public void tearDown() {
		for (ActivityController<PaymentActivity> c : started) {
			// Tests that already destroyed their controller, such as the decline test, are skipped
			// so nothing is destroyed twice.
			if (!c.get().isDestroyed()) {
				c.get().finish();
				c.destroy();
			}
		}
		server.stop();
		// Clearing the properties makes later test classes run with the built-in API base and the
		// full wait.
		System.clearProperty("payment.api.url");
		System.clearProperty("payment.status.wait");
	}

	PaymentServer serve(Description d) throws Exception {
		PaymentServer s = new PaymentServer();
		s.register(d);
		System.setProperty("payment.api.url", s.address());
		return s;
	}

	void sim(String op) {
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator(op);
	}

	PaymentActivity start(String product, int type) {
		Intent i = new Intent(app, PaymentActivity.class);
		// Without a product no extras are set, and the activity falls back to the bundled
		// description, as startsFromBundledConfig checks.
		if (product != null) {
			i.putExtra(X + "SERVICE_ID", "svc1").putExtra(X + "APP_SECRET", "sec1").putExtra(X + "PRODUCT_NAME", product).putExtra(X + "PRODUCT_TYPE", type);
		}
		ctl = Robolectric.buildActivity(PaymentActivity.class, i).setup();
		started.add(ctl);
		return ctl.get();
	}

	static void await(Callable<Boolean> c) throws Exception {
		// Up to 500 rounds of idling the looper and sleeping 20 ms give roughly 10 s or more; the
		// failure message includes the events, the latest dialog and the latest toast.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (c.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out " + AnalyticsAgent.events + " " + ShadowDialog.getLatestDialog() + " " + ShadowToast.getTextOfLatestToast());
	}

	/** Waits for the payment dialog, the latest shown, and returns it. */
	static AlertDialog payDialog() throws Exception {
		// The payment dialog is recognized by its view with id 2, which holds the price question
		// such as "Pay 0.99 EUR?".
		await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(2) != null);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling runs the handlers the click posted, so the next dialog or result is already there
		// when click returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ShadowSmsManager.TextSmsParams sms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** Yes on the payment dialog, then the server's decision (null: none) and the end of the wait. */
	Intent pay(PaymentActivity a, String decision) throws Exception {
		click(DialogInterface.BUTTON_POSITIVE);
		// Right after Yes, the latest dialog must be the progress dialog for sending and polling.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		if (decision != null) {
			// This waits for the server to see the payment, then sets its status, which the next
			// poll picks up.
			server.setStatus(server.awaitPayment(5000).reference, decision);
		}
		await(() -> shadowOf(a).getResultIntent() != null);
		return shadowOf(a).getResultIntent();
	}

	void assertFailed(PaymentActivity a, String key, int code) {
		assertEquals(StringResources.getString(a, key), ShadowToast.getTextOfLatestToast());
		// A failure still returns RESULT_OK; the failure is carried by the BILLINGSTATUS code,
		// which is 3 in every failure case here.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(code, shadowOf(a).getResultIntent().getIntExtra(R + "BILLINGSTATUS", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void showsPaymentDialogAndDeclines() throws Exception {
		PaymentActivity a = start("gold", 0);
		// The progress dialog shows first while the service description is being fetched.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(AnalyticsAgent.current.sessionActive);
		Dialog d = payDialog();
		assertEquals("Pay 0.99 EUR?", text(d, 2));
		assertEquals(StringResources.getString(a, "phone_bill"), text(d, 3));
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertEquals("gold", shadowOf(a).getResultIntent().getStringExtra(R + "PRODUCT_NAME"));
		ctl.destroy();
		// Destroying the activity ends the analytics session that start opened.
		assertFalse(AnalyticsAgent.current.sessionActive);
		assertTrue(AnalyticsAgent.events.toString().contains("Payment dialog displayed {time="));

		// With VAT not included, the question gains " + VAT 20%", as the assertion below shows.
		desc.vatIncluded = false;
		a = start("gold", 0);
		payDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pay 0.99 EUR + VAT 20%?", text(ShadowDialog.getLatestDialog(), 2));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		// back while the payment message is sent: the sender's waiting ends with it
		System.setProperty("payment.status.wait", "60000");
		// A 60000 ms wait keeps the sender waiting far past the roughly 10 s of await, so an empty
		// pendingMessages shows that canceling woke it early.
		start("gold", 0);
		payDialog();
		click(DialogInterface.BUTTON_POSITIVE);
		// The latest dialog at this point is the progress dialog; canceling it stands for pressing
		// back.
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AnalyticsAgent.events.toString().matches(".*Purchase canceled \\{[^}]*Double opt-in=false.*"));
		await(() -> MessageManager.pendingMessages.isEmpty());
	}

	@Test
	public void startsFromBundledConfig() throws Exception {
		// no server and no cache: the bundled description
		server.stop();
		start(null, 0);
		// The bundled description offers 1.00 EUR, and the analytics event records the offline
		// fetch.
		assertEquals("Pay 1.00 EUR?", text(payDialog(), 2));
		assertTrue(AnalyticsAgent.events.contains("Service fetched {type=offline}"));

		BundledConfig c = BundledConfig.load();
		Description d = new Description(c.serviceId, c.appSecret, 248, 1);
		// The third Price argument is display text, and it replaces amount and currency in the
		// question: "Pay 2 EUR?".
		d.prices.add(new Price("2.00", "EUR", "2 EUR", "1312", "TXT B"));
		server = serve(d);
		start(null, 0);
		assertEquals("Pay 2 EUR?", text(payDialog(), 2));
	}

	@Test
	public void paysConfirmedFailedOrPending() throws Exception {
		PaymentActivity a = start("gold", 0);
		payDialog();
		Intent r = pay(a, "CONFIRMED");
		assertEquals("1311", sms().getDestinationAddress());
		// The SMS text begins with the keyword, then the service id, the subscriber id, the
		// literal null and the product.
		assertTrue(sms().getText().startsWith("TXT GOLD svc1 248010001 null gold "));
		assertEquals(2, r.getIntExtra(R + "BILLINGSTATUS", 0));
		long id = r.getLongExtra(R + "MESSAGEID", -1);
		assertTrue(id > 0);
		// The payment code ends with "a" followed by the stored message id, for example "a7" for
		// id 7.
		assertTrue(r.getStringExtra(R + "PAYMENT_CODE").endsWith("a" + id));
		assertEquals("0.99", r.getStringExtra(R + "PRICE_AMOUNT"));
		assertEquals("EUR", r.getStringExtra(R + "PRICE_CURRENCY"));
		await(() -> "You paid 0.99 EUR for gold.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		assertTrue(AnalyticsAgent.events.toString().contains("Purchase successful"));

		a = start("gold", 0);
		payDialog();
		assertEquals(3, pay(a, "BILLFAIL").getIntExtra(R + "BILLINGSTATUS", 0));
		assertEquals(StringResources.getString(a, "payment_failed"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		a = start("gold", 0);
		payDialog();
		// Status 1 (pending) keeps the activity open on the pending dialog, while 2 (confirmed)
		// and 3 (failed) are the final states the status thread stops on.
		assertEquals(1, pay(a, null).getIntExtra(R + "BILLINGSTATUS", 0));
		assertEquals(StringResources.getString(a, "payment_pending"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(a.isFinishing());
	}

	@Test
	public void confirmationTextComesFirst() throws Exception {
		desc.confirmationText = "Really buy?";
		for (int step = 0; step < 3; step++) {
			PaymentActivity a = start("gold", 0);
			payDialog();
			click(DialogInterface.BUTTON_POSITIVE);
			// Yes on the payment dialog first shows the confirmation text; step 0 accepts it, step
			// 1 presses No, and step 2 cancels with back.
			assertEquals("Really buy?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			if (step == 0) {
				assertEquals(2, pay(a, "CONFIRMED").getIntExtra(R + "BILLINGSTATUS", 0));
			} else {
				if (step == 1) {
					click(DialogInterface.BUTTON_NEGATIVE);
				} else {
					ShadowAlertDialog.getLatestAlertDialog().cancel();
					shadowOf(Looper.getMainLooper()).idle();
				}
				assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
				assertTrue(a.isFinishing());
			}
		}
	}

	@Test
	public void infoAndTermsLeadBackToPayment() throws Exception {
		desc.englishInfo = "About gold";
		start("gold", 0);
		Dialog pay = payDialog();
		// The neutral button opens the info dialog, which needs englishInfo to be set.
		click(DialogInterface.BUTTON_NEUTRAL);
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Terms and conditions", info.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		click(DialogInterface.BUTTON_NEUTRAL);
		AlertDialog legal = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(info, legal);
		click(DialogInterface.BUTTON_POSITIVE);
		// assertSame holds because ManagedDialogs runs Activity's real showDialog, which shows the
		// same managed dialog instance again.
		assertSame(info, ShadowDialog.getLatestDialog());
		click(DialogInterface.BUTTON_POSITIVE);
		assertSame(pay, ShadowDialog.getLatestDialog());
		assertTrue(pay.isShowing());
	}

	/**
	 * Three credit prices are set; the payment dialog starts on the middle one, "50 gold coins".
	 */
	void credits() {
		desc.virtualCredits = true;
		desc.prices.clear();
		desc.prices.add(new Price("0.99", "EUR", null, "1311", "TXT A").credits("10", "gold", "10 gold coins"));
		desc.prices.add(new Price("2.99", "EUR", null, "1312", "TXT B").credits("50", "gold", "50 gold coins"));
		desc.prices.add(new Price("4.99", "EUR", null, "1313", "TXT C").credits("100", "gold", "100 gold coins"));
	}

	/** Picks the third price through the info button's price choice. */
	AlertDialog choose() throws Exception {
		// The view with id 5 shows the credit text and opens the price list; item 2 is the third
		// price, 4.99 EUR for 100 gold coins.
		payDialog().findViewById(5).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AlertDialog d = payDialog();
		assertEquals("100 gold coins", text(d, 5));
		return d;
	}

	@Test
	public void sellsVirtualCredits() throws Exception {
		credits();
		PaymentActivity a = start("gold", 0);
		assertEquals("50 gold coins", text(payDialog(), 5));
		assertEquals("Pay 4.99 EUR?", text(choose(), 2));
		Intent r = pay(a, "CONFIRMED");
		assertEquals("1313", sms().getDestinationAddress());
		assertEquals("100", r.getStringExtra(R + "CREDIT_AMOUNT"));
		assertEquals("gold", r.getStringExtra(R + "CREDIT_NAME"));
		assertEquals("4.99", r.getStringExtra(R + "PRICE_AMOUNT"));

		PaymentActivity b = start("gem", 1);
		// A product of type 1 under this credits setup ends the activity with RESULT_CANCELED.
		await(() -> b.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
	}

	@Test
	public void nonConsumableBoughtBefore() throws Exception {
		PaymentActivity a = start("map-2", 1);
		payDialog();
		assertEquals(1, pay(a, null).getIntExtra(R + "BILLINGSTATUS", 0));
		// started again while still pending
		ShadowAlertDialog.reset();
		PaymentActivity p = start("map-2", 1);
		String pending = StringResources.getString(p, "payment_pending");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && pending.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(1, shadowOf(p).getResultIntent().getIntExtra(R + "BILLINGSTATUS", 0));
		// turned while the pending dialog is open
		ctl.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ctl.get().isFinishing());
		assertEquals(1, shadowOf(ctl.get()).getResultIntent().getIntExtra(R + "BILLINGSTATUS", 0));
		// awaitPayment(0) finds the payment the first start already sent, so no new message is
		// needed.
		server.setStatus(server.awaitPayment(0).reference, "CONFIRMED");
		for (int run = 0; run < 2; run++) {
			ShadowToast.reset();
			PaymentActivity b = start("map-2", 1);
			await(() -> b.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
			assertEquals(StringResources.getString(b, "nonconsumable_already_purchased"), ShadowToast.getTextOfLatestToast());
			assertEquals(2, shadowOf(b).getResultIntent().getIntExtra(R + "BILLINGSTATUS", 0));
			// An already bought product finishes with status 2 and a toast, and no payment dialog
			// shows after the progress dialog.
			assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			// the second run finds it only in the server's list
			assertTrue(app.deleteDatabase("fortumo.db"));
		}
		start("brass key", 1);
		assertEquals("Pay 0.99 EUR?", text(payDialog(), 2));
	}

	@Test
	public void fetchFailures() throws Exception {
		// Each pair gives a SIM operator and the fetching_fail_ suffix of the expected toast: an
		// empty operator, 31001 and 24802 are refused by the server, and 24801 fails because the
		// server is stopped.
		String[][] cases = { { "", "unknown_simop" }, { "31001", "unsupported_country" }, { "24802", "unsupported_network" }, { "24801", "generic" } };
		for (String[] c : cases) {
			sim(c[0]);
			// unreachable, no cache, and svc1 is not the bundled description
			if (c[0].equals("24801")) {
				server.stop();
			}
			PaymentActivity a = start("gold", 0);
			await(() -> a.isFinishing());
			assertFailed(a, "fetching_fail_" + c[1], 3);
		}
		File lock = app.getFileStreamPath("svc1.lock"), xml = app.getFileStreamPath("svc1.xml");
		// Failed fetches leave the lock file in place.
		assertTrue(lock.exists());

		server = serve(desc);
		start("gold", 0);
		payDialog();
		// After a successful fetch, ServiceUpdater writes svc1.xml and removes svc1.lock.
		await(() -> xml.exists() && !lock.exists());
		server.stop();
		ShadowAlertDialog.reset();
		start("gold", 0);
		// With the server stopped, the price comes from the cached svc1.xml.
		assertEquals("Pay 0.99 EUR?", text(payDialog(), 2));
	}

	@Test
	public void rotationKeepsServiceAndPrice() throws Exception {
		credits();
		start("gold", 0);
		choose();
		ctl.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		PaymentActivity b = ctl.get();
		// Recreation keeps the chosen credit price index, 2, and the dialog shows its 4.99 EUR
		// again.
		assertEquals(2, b.creditPriceIndex);
		assertEquals("4.99", b.serviceInfo.getPrice(b.creditPriceIndex).getAmount());
		assertEquals("Pay 4.99 EUR?", text(payDialog(), 2));
	}
}
