/*
 * FetchRunnable posts this to the UI thread, where it starts the service fetch with the activity's
 * service id and secret and passes the activity itself along.
 */
package com.d.payment;

final class FetchResultRunnable implements Runnable {

	private FetchRunnable fetchTask;

	FetchResultRunnable(FetchRunnable fetchTask) {
		this.fetchTask = fetchTask;
	}

	@Override
	public final void run() {
		fetchTask.activity.paymentService.fetchService(fetchTask.activity, fetchTask.activity.serviceId, fetchTask.activity.appSecret);
	}
}
