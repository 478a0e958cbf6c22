/*
 * Runs on its own thread once a message starts. It waits on the message's monitor until notified
 * or timed out, then removes the message from the pending list. Next it posts a listener callback
 * to the handler's thread and, for a stored message, logs an analytics event for the status it
 * ended with.
 */
package com.d.payment;

import android.os.Handler;

import java.util.Hashtable;

final class MessageWaiter implements Runnable {

	final Message message;
	final MessageManager owner;
	private Handler handler;

	MessageWaiter(MessageManager messageManager, Message message, Handler handler) {
		owner = messageManager;
		this.message = message;
		this.handler = handler;
	}
	
	public final void run() {
		try {
			// The monitor is held here and released by wait, so another thread that changes the
			// status can synchronize on the message and notify it.
			synchronized (message) {
				// wait for a final billing status unless it is already known
				if (message.getBillingStatus() != 2 && message.getBillingStatus() != 3) {
					try {
						// A notify on the message wakes it early; on timeout it goes on with the
						// current status.
						message.wait(MessageStatusThread.WAIT);
					} catch (InterruptedException ie) {
					}
				}
				
				synchronized (MessageManager.pendingMessages) {
					MessageManager.pendingMessages.remove(message);
				}
				
				handler.post(new ListenerNotifier(this));
				
				if (message.isStored()) {
					Hashtable stats = new Hashtable();
					int paymentStatus = message.getBillingStatus();
					// Elapsed whole seconds since creation; 90500 ms gives "90" because the
					// division truncates.
					stats.put("time", String.valueOf((System.currentTimeMillis() - message.getCreatedAt()) / 1000L));
					stats.put("Double opt-in", Boolean.toString(message.getOptinStatus() !=0));
					if (message.getOptinStatus() !=0) {
						stats.put("Double opt-in status", Integer.toString(message.getOptinStatus()));
					}

					switch (paymentStatus) {
					case 1: {
						Analytics.logEvent("Purchase pending", stats);
						break;
					}
					case 2: {
						Analytics.logEvent("Purchase successful", stats);
						break;
					}
					case 3: {
						Analytics.logEvent("Purchase failed", stats);
						break;
					}
					}
				}
			}
		} catch (Exception ex) {
			// On failure the listener is called directly on this thread, not through the handler.
			if (owner.listener != null) {
				owner.listener.onMessageUpdated(message);
			}
			// interruptions are not logged
			if (!(ex instanceof InterruptedException)) {
				InAppLog.logException(ex);	
			}
		}

	}
}
