/*
 * The OK button of the legal text dialog (id 4) returns to the info dialog (id 3).
 */
package com.d.payment;

import android.content.DialogInterface;

final class InfoOkListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;

	InfoOkListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showDialog(3);
	}
}
