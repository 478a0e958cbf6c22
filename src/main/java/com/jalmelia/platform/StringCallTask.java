/*
 * Runnable that passes its stored string to iXActivity.handleStringCall when it runs.
 */
package com.jalmelia.platform;

final class StringCallTask implements Runnable
{
	final String value;
	
	StringCallTask (String value) {
		this.value = value;
	}
	
	public void run () {
		iXActivity.handleStringCall (value);
	}
}
