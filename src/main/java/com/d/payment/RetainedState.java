/*
 * Carries the fetcher, sender and current message across a configuration change. A null fetcher
 * tells the new activity that a result was already delivered.
 */
package com.d.payment;

final class RetainedState {

	ServiceFetcher paymentService;

	MessageSender purchaseManager;

	Message payment;

	RetainedState(PaymentActivity activity, ServiceFetcher paymentService, MessageSender purchaseManager, Message payment) {
		this.paymentService = paymentService;
		this.purchaseManager = purchaseManager;
		this.payment = payment;
	}
}
