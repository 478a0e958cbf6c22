package com.d.payment;

/**
 * Shows one of the activity's managed dialogs; onMessageUpdated posts it through runOnUiThread.
 */
final class DialogRunnable implements Runnable {

	private PaymentActivity activity;

	private int dialogId;

	DialogRunnable(PaymentActivity activity, int dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void run() {
		activity.showDialog(dialogId);
	}
}
