/*
 * Runnable that is posted to a Handler and passes a waiter's message to its manager's listener, if
 * one is set.
 */
package com.d.payment;

final class ListenerNotifier implements Runnable {
	private MessageWaiter waiter;

	ListenerNotifier(MessageWaiter waiter) {
		this.waiter = waiter;
	}
	
	public final void run() {
		if (waiter.owner.listener != null) {
			waiter.owner.listener.onMessageUpdated(waiter.message);
		}
	}
}
