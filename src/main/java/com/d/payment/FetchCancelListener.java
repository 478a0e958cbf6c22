/*
 * Cancelling the loading dialog (id 0) shown during the service fetch ends the activity with a
 * cancelled result and logs that fetching was cancelled.
 */
package com.d.payment;

import android.content.DialogInterface;

final class FetchCancelListener implements DialogInterface.OnCancelListener {

	private PaymentActivity activity;

	FetchCancelListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finishWithResult();
		Analytics.logEvent("Fetching canceled");
	}
}
