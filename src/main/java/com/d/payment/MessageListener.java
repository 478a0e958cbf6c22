/*
 * Callback that receives a Message whenever its billing state is reported.
 */
package com.d.payment;

public interface MessageListener {
	void onMessageUpdated(Message message);
}
