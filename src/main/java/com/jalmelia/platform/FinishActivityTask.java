/*
 * Runnable that calls finish() on the shared iXActivity.m_Activity.
 */
package com.jalmelia.platform;

final class FinishActivityTask implements Runnable
{
	public void run () {
		iXActivity.m_Activity.finish ();
	}
}
