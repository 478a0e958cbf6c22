/*
 * The OK button of the pending or failed message dialog finishes the activity and leaves the
 * earlier result in place.
 */
package com.d.payment;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

	private PaymentActivity activity;

	FinishClickListener(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
