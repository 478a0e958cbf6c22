/*
 * Cancelling info dialog 3 reopens the payment dialog (id 1) rather than leaving the flow.
 */
package com.d.payment;

import android.content.DialogInterface;

final class TermsCancelListener implements DialogInterface.OnCancelListener {

	private PaymentActivity activity;

	TermsCancelListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showDialog(1);
	}
}
