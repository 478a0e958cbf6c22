/*
 * Tracks purchase messages in a writable SQLite database and reports their state to a single
 * listener. startMessage marks a message pending, adds it to the shared pending list and starts a
 * waiting thread and a status thread. requestMessage looks up the newest stored message for a
 * product. When none is stored, it first asks for the list of payments, then looks again and
 * reports the result.
 */
package com.d.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.LinkedList;
import java.util.List;

public final class MessageManager implements MessageSender {

	/**
	 * Shared by all managers and guarded by synchronizing on the list itself; MessageWaiter
	 * removes each entry when it finishes waiting.
	 */
	public static List pendingMessages = new LinkedList();
	Context context;
	SQLiteDatabase db;
	MessageListener listener = null;
	private BroadcastReceiver receiver = null;
	private Thread waiterThread = null;
	private Thread notifierThread = null;

	public MessageManager(Context context) {

		this.context = context;
		ScriptDatabaseHelper helper = new ScriptDatabaseHelper(context);
		this.db = helper.getWritableDatabase();
	}

	/**
	 * A confirmed message (status 2) is reported and returns true. A pending one (status 1)
	 * younger than 43200000 ms, which is 12 hours, is checked with MessageChecker and reported if
	 * it is still 1 or is now 2. Anything else, including null, returns false.
	 */
	private boolean processMessage(Message message) {

		if (message != null) {
			if (message.getBillingStatus() == 2) {
				if (listener != null) {
					listener.onMessageUpdated(message);
				}
				return true;
			}
			if (message.getBillingStatus() == 1 && System.currentTimeMillis() - message.getCreatedAt() < 43200000L) {
				(new MessageChecker(context, db)).check(message);
				if (message.getBillingStatus() == 1 || message.getBillingStatus() == 2) {
					if (listener != null) {
						listener.onMessageUpdated(message);
					}
					return true;
				}
			}
		}
		return false;
	}

	public final void close() {
		db.close();
		context = null;
		try {
			if (waiterThread != null) {
				waiterThread.interrupt();
			}
			if (notifierThread != null) {
				notifierThread.interrupt();
			}
		} catch (Exception ex) {

		}

	}

	public final void startMessage(Message message) {
		// A Handler created without arguments binds to the calling thread's looper, so the caller
		// needs one, and MessageWaiter's listener callbacks run on that thread.
		@SuppressWarnings("deprecation")
		Handler handler = new Handler();
		message.markNotConfirmed(1);
		synchronized (pendingMessages) {
			pendingMessages.add(message);
		}
		waiterThread = new Thread(new MessageWaiter(this, message, handler));
		waiterThread.start();
		notifierThread = new MessageStatusThread(this, message);
		notifierThread.start();
	}

	public final void setListener(MessageListener l) {
		listener = l;
	}

	public final boolean requestMessage(String product, String serviceId, String appId) {

		Message message = Message.findLatest(db, serviceId, product);
		boolean flag;
		if (message != null) {
			flag = processMessage(message);
		} else {
			(new PaymentStatusChecker(context, db)).listPayments(serviceId, appId, product);
			flag = processMessage(Message.findLatest(db, serviceId, product));
		}
		return flag;
	}

}
