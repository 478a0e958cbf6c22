package com.d.payment;

import android.telephony.SmsManager;

/**
 * Stores the message, sends the payment SMS and polls its billing status until it is final or
 * the wait is over, then wakes MessageWaiter. The system property payment.status.wait (ms) may
 * shorten the wait, e.g. for tests.
 */
final class MessageStatusThread extends Thread {

	/** MessageWaiter's wait. */
	static final long WAIT = 180000L;

	/** Same step as the processing texts. */
	static final long POLL = 5000L;

	private MessageManager owner;
	private Message message;

	MessageStatusThread(MessageManager owner, Message message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		long wait = Math.min(WAIT, Long.getLong("payment.status.wait", WAIT));
		// a shortened wait polls in proportion, at most every POLL ms
		long poll = Math.max(1L, Math.min(POLL, wait / 10));
		long end = System.currentTimeMillis() + wait;
		try {
			message.save(owner.db);
			// keyword first, then the payment's description
			SmsManager.getDefault().sendTextMessage(message.getShortcode(), null, message.describe(), null, null);
			MessageChecker checker = new MessageChecker(owner.context, owner.db);
			while (true) {
				synchronized (message) {
					checker.check(message);
					if (message.getBillingStatus() == 2 || message.getBillingStatus() == 3) {
						break;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				Thread.sleep(Math.min(poll, left));
			}
		} catch (Exception e) {
			InAppLog.logException(e);
		}
		synchronized (message) {
			message.notify();
		}
	}
}
