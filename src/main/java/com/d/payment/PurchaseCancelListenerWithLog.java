/*
 * Cancelling processing dialog 2 reports a non-zero billing status as a normal result and
 * otherwise ends as cancelled. It then logs the whole seconds since the message was created and
 * whether double opt-in applied.
 */
package com.d.payment;

import android.content.DialogInterface;

import java.util.Hashtable;

final class PurchaseCancelListenerWithLog implements DialogInterface.OnCancelListener {

	private PaymentActivity activity;

	PurchaseCancelListenerWithLog(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface di) {
		if (activity.payment != null && activity.payment.getBillingStatus() != 0) {
			activity.onMessageUpdated(activity.payment);
		} else {
			activity.finishWithResult();
		}

		Hashtable<String, String> eventData = new Hashtable<String, String>();
		// Integer division truncates, so 12,900 ms is logged as "12".
		eventData.put("time", String.valueOf((System.currentTimeMillis() - activity.payment.getCreatedAt()) / 1000L));
		eventData.put("Double opt-in", Boolean.toString(activity.payment.getOptinStatus() != 0));
		Analytics.logEvent("Purchase canceled", eventData);
	}
}
