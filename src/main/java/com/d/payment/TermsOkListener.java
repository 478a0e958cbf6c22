/*
 * The OK button of info dialog 3 returns to the payment dialog (id 1).
 */
package com.d.payment;

import android.content.DialogInterface;

final class TermsOkListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;

	TermsOkListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showDialog(1);
	}
}
