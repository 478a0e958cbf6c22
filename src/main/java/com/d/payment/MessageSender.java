/*
 * Interface MessageManager implements for starting, looking up and reporting payment messages.
 */
package com.d.payment;

public interface MessageSender {
	void startMessage(Message message);
	boolean requestMessage(String product, String serviceId, String appId);
	void setListener(MessageListener listener);
	void close();
}
