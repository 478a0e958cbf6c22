/*
 * Runnable that sets the shared iXActivity.adFlag to true when it runs.
 */
package com.jalmelia.platform;

class SetAdFlagTask implements Runnable
{
	final iXActivity activity;
	
	SetAdFlagTask (iXActivity activity) {
		this.activity = activity;
	}
		
	public void run () {
		iXActivity.adFlag = true;
	}
}
