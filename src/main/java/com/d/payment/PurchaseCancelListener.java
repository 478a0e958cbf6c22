/*
 * Cancelling the payment dialog (id 1) ends with a cancelled result that names the product, then
 * logs the cancellation.
 */
package com.d.payment;

import android.content.DialogInterface;

final class PurchaseCancelListener implements DialogInterface.OnCancelListener {

	private PaymentActivity activity;

	PurchaseCancelListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface di) {
		activity.finishWithResult();
		Analytics.logEvent("Payment canceled");
	}
}
