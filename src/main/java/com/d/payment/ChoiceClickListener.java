/*
 * Picking a row in the credit choice list stores its position as the selected price index, closes
 * the list and reopens the payment dialog (id 1).
 */
package com.d.payment;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;

	ChoiceClickListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The row position matches the price index, because the list is built from the prices in
		// order.
		activity.creditPriceIndex = which;
		dialog.dismiss();
		activity.showDialog(1);
	}
}
