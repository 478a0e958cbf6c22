/*
 * Runs one payment from start to result under Robolectric and prints each screen. A local
 * PaymentServer is registered with one price, and system properties point the payment code at it
 * and shorten the status wait. The phone is given permissions, a SIM operator and a subscriber id,
 * and then PaymentActivity is built from an Intent. waitFor pumps the main looper until a new
 * alert shows, so the test can press Yes on the payment dialog and then wait for the dialog that
 * follows it.
 */
package com.d.payment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.d.payment.stub.PaymentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.ManagedDialogs;
import host.Screen;

import static org.robolectric.Shadows.shadowOf;

/**
 * A calling app starts PaymentActivity with an Intent against the payment server stand-in, says
 * Yes, and prints the dialogs and the result. The stand-in never confirms on its own, so the
 * payment ends pending.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ManagedDialogs.class)
public class PaymentExample {

	@Test
	public void pay() throws Exception {
		PaymentServer server = new PaymentServer();
		// The service id and secret must match the SERVICE_ID and APP_SECRET extras given in the
		// Intent below.
		PaymentServer.Description service = new PaymentServer.Description("example-service", "example-secret", 248, 1);
		// The payment SMS for this price goes to 1311, and its text begins with the keyword TXT
		// GOLD.
		service.prices.add(new PaymentServer.Price("0.99", "EUR", null, "1311", "TXT GOLD"));
		server.register(service);
		// HttpRequestThread swaps the API base of each request URL for this address.
		System.setProperty("payment.api.url", server.address());
		// MessageStatusThread uses min(180000, 3000) = 3000 ms as its wait and polls every
		// min(5000, 3000 / 10) = 300 ms.
		System.setProperty("payment.status.wait", "3000");
		Context app = RuntimeEnvironment.getApplication();
		// The grants go to the application, which is the context the payment code reads the
		// subscriber and sends SMS through.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("24801");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("248010001");

		Intent intent = new Intent(app, PaymentActivity.class)
				.putExtra("com.fortumo.android.extra.SERVICE_ID", "example-service")
				.putExtra("com.fortumo.android.extra.APP_SECRET", "example-secret")
				.putExtra("com.fortumo.android.extra.PRODUCT_NAME", "gold pack");
		// setup takes the activity through create, start and resume, so the first progress dialog
		// may already be up.
		ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
		PaymentActivity activity = controller.get();
		// Passing null accepts any alert that is showing and is not a progress dialog, which here
		// is the payment dialog.
		AlertDialog payment = waitFor(null);
		Screen.print(activity);

		System.out.println("-- Yes");
		payment.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Because the server never confirms, the 3 s wait runs out and the next alert is the
		// pending dialog, well inside the 20 s limit of waitFor.
		waitFor(payment);
		Screen.print(activity);
		Intent result = shadowOf(activity).getResultIntent();
		// A pending payment ends with billing status 1 in the result.
		System.out.println("result code " + shadowOf(activity).getResultCode() + ", billing status "
				+ result.getIntExtra("com.fortumo.android.result.BILLINGSTATUS", 0) + ", payment code "
				+ result.getStringExtra("com.fortumo.android.result.PAYMENT_CODE"));
		server.stop();
	}

	/** Runs the main thread until a dialog other than the given one and the progress dialogs shows. */
	private static AlertDialog waitFor(AlertDialog shown) throws InterruptedException {
		// This caps the wait at 20 s, so a dialog that never shows cannot hang the run.
		long end = System.currentTimeMillis() + 20000;
		Dialog latest = ShadowDialog.getLatestDialog();
		// The loop keeps going while the latest dialog is the old one, a progress dialog, not an
		// alert, or not showing.
		while (System.currentTimeMillis() < end && (latest == shown || latest instanceof ProgressDialog || !(latest instanceof AlertDialog) || !latest.isShowing())) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			latest = ShadowDialog.getLatestDialog();
		}
		return (AlertDialog) latest;
	}
}
