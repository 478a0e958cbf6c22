/*
 * Runs one step of the processing dialog's text rotation. While the dialog is showing, it sets the
 * text at its index and schedules the next index 5 seconds later. With two texts, the changes come
 * at 5 and 10 seconds, and the chain stops at index 2.
 */
package com.d.payment;

import android.app.ProgressDialog;

final class ProgressRunnable implements Runnable {

	private PaymentActivity activity;
	
	private ProgressDialog dialog;
	
	private int index;
	
	ProgressRunnable(PaymentActivity activity, ProgressDialog dialog, int index) {
		this.activity = activity;
		this.dialog = dialog;
		this.index = index;
	}
	
	@Override
	public final void run() {
		if (dialog.isShowing() && index < activity.processingMessages.length) {
			dialog.setMessage(activity.processingMessages[index]);
			activity.scheduleProgressUpdate(dialog, index + 1);
		}
	}
}
