/*
 * Cancelling the confirmation dialog (id 6) ends the activity with a cancelled result that carries
 * the product name, then logs the cancellation to analytics.
 */
package com.d.payment;

import android.content.DialogInterface;

final class ConfirmCancelListener implements DialogInterface.OnCancelListener {

	private PaymentActivity activity;

	ConfirmCancelListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finishWithResult();
		Analytics.logEvent("Payment canceled");
	}
}
