/*
 * Cancelling the credit choice list reopens the payment dialog (id 1) and leaves the selected
 * price index unchanged.
 */
package com.d.payment;

import android.content.DialogInterface;

final class ChoiceCancelListener implements DialogInterface.OnCancelListener {

	private PaymentActivity activity;

	ChoiceCancelListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showDialog(1);
	}
}
