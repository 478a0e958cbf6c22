/*
 * Runnable that shows a low-storage alert on iXActivity.m_Activity; back cannot close it, and its
 * only button, Ok, dismisses it through LowStorageWarningListener.
 */
package com.jalmelia.platform;

import android.app.AlertDialog;

class LowStorageWarning implements Runnable
{
	final iXActivity activity;
	
	LowStorageWarning (iXActivity activity) {
		this.activity = activity;
	}
	
	public void run () {
		// The builder uses the static m_Activity rather than the activity passed to the
		// constructor.
		AlertDialog.Builder build = new AlertDialog.Builder(iXActivity.m_Activity);
		
		build.setCancelable (false);
		build.setTitle ("Warning: Low Storage Space");
		build.setMessage ("You do not appear to have much free storage space. The app may not function correctly and may not be able to save data. Please clear some additional space to ensure this doesn't happen.");
		
		build.setPositiveButton ("Ok", new LowStorageWarningListener(this));
		
		AlertDialog alert = build.create ();
		alert.show ();
	}
}
