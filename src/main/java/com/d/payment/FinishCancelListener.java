/*
 * Cancelling the pending or failed message dialog finishes the activity and keeps the result that
 * onMessageUpdated already set.
 */
package com.d.payment;

import android.content.DialogInterface;

final class FinishCancelListener implements DialogInterface.OnCancelListener {
	
	private PaymentActivity activity;
	
	FinishCancelListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
