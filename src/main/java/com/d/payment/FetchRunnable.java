/*
 * Runs once on a worker thread at startup and first tries the existing-message request for a named
 * type-1 product. It falls back to a UI-thread service fetch otherwise.
 */
package com.d.payment;

final class FetchRunnable implements Runnable {

	final PaymentActivity activity;

	FetchRunnable(PaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The checks short-circuit, so requestMessage runs only for type 1 with a non-empty name,
		// and a false return also triggers the fetch.
		if (activity.productType != 1
			|| ApiResponse.isNullOrEmpty(activity.productName)
			|| !activity.purchaseManager.requestMessage(activity.productName, activity.serviceId, activity.appSecret)) {
			activity.runOnUiThread(new FetchResultRunnable(this));
		}
	}
}
