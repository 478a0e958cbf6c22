/*
 * Runnable that shows an alert asking the user to turn off the device's "Don't Keep Activities"
 * option; SystemUtils.checkDontKeepActivities posts it to the UI thread.
 */
package com.jalmelia.platform;

import android.app.AlertDialog;

final class DontKeepActivitiesWarning implements Runnable
{
	public void run () {
		AlertDialog.Builder build = new AlertDialog.Builder(iXActivity.m_Activity);
		
		// Back cannot close the alert, so it stays until the Ok button's listener dismisses it.
		build.setCancelable (false);
		build.setTitle ("Warning: Don't Keep Activities");
		build.setMessage ("You appear to have the 'Don't Keep Activities' option selected on your device (typically found under developer options).\n\nThis option will likely cause this game to work incorrectly when moving between screens such as viewing the release notes or other information, interacting with Online Features or the Toolbox.\n\n Please disable this option.");
		
		build.setPositiveButton ("Ok", new DontKeepActivitiesWarningListener(this));
		
		AlertDialog alert = build.create ();
		alert.show ();
	}
}
