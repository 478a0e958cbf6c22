/*
 * The neutral button of info dialog 3 opens the legal text dialog (id 4).
 */
package com.d.payment;

import android.content.DialogInterface;

final class TermsButtonListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;

	TermsButtonListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showDialog(4);
	}
}
