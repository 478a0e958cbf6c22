/*
 * Runnable that passes its stored title and message to m_Activity.showNotification when it runs.
 */
package com.jalmelia.platform;

final class ShowNotificationTask implements Runnable
{
	final String title;
	final String message;
	
	ShowNotificationTask (String title, String message) {
		this.title = title;	
		this.message = message;
	}
	
	public void run () {
		iXActivity.m_Activity.showNotification (title, message);
	}
}
