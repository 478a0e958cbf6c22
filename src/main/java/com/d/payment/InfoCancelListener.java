/*
 * Cancelling the legal text dialog (id 4) goes back to the info dialog (id 3) instead of leaving
 * the flow.
 */
package com.d.payment;

import android.content.DialogInterface;

final class InfoCancelListener implements DialogInterface.OnCancelListener {

	private PaymentActivity activity;

	InfoCancelListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showDialog(3);
	}
}
