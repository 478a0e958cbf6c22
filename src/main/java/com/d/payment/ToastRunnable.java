/*
 * Shows the given text as a long toast. It is posted with runOnUiThread because results can arrive
 * on a worker thread.
 */
package com.d.payment;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

	private PaymentActivity activity;

	private String message;

	ToastRunnable(PaymentActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
