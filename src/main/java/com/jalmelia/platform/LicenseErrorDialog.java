/*
 * Runnable that shows the license error alert on iXActivity.m_Activity. Shared static state in
 * iXActivity drives it: licenseRetryState decides whether a Retry button appears, and
 * m_sToastString replaces the message when it is set. Each of Ok, Retry and cancel goes to a
 * listener that resets the license state; Retry also sets licenseRetryRequested.
 */
package com.jalmelia.platform;

import android.app.AlertDialog;

final class LicenseErrorDialog implements Runnable
{
	public void run () {
		// Only a state of exactly 1 leads to a Retry button below; for example, a state of 2
		// becomes 0 here, so no Retry is offered.
		if (iXActivity.licenseRetryState > 1)
			iXActivity.licenseRetryState = 0;
		
		AlertDialog.Builder build = new AlertDialog.Builder(iXActivity.m_Activity);
		
		build.setCancelable (false);
		build.setTitle ("Error Checking License");
		if (LicenseChecker.isBackgroundDataEnabled())
			build.setMessage ("Sorry, we haven't been able to verify your license. There may be many reasons for this such as a network error. On the next screen you will be able to attempt to manually renew the license and view more information about the Google-provided licensing system used in this application. If you continue to have problems, please email us and we will help. Sorry for any frustration caused.");
		else
			build.setMessage  ("Sorry, we haven't been able to verify your license. The license check is performed by Google Play and Google Play requires Background Data to be enabled to complete the check. It appears that your device has Background Data disabled. Please enable Background Data and retry, which can be done on the next screen where you will be able to attempt to manually renew the license and view more information about the Google-provided licensing system used in this application. If you continue to have problems, please email us and we will help. Sorry for any frustration caused.");
		if (iXActivity.m_sToastString != null) {
			//If a toast string has been set, it replaces the dialog message
			build.setMessage (iXActivity.m_sToastString);
		}
				
		build.setOnCancelListener (new LicenseErrorCancelListener (this));
		
		build.setPositiveButton("Ok", new LicenseErrorOkListener(this));
		
		if (iXActivity.licenseRetryState > 0) {
			build.setNegativeButton ("Retry", new LicenseErrorRetryListener(this));
		}
		
		// The state is used up before the dialog is shown, so a later run offers Retry only if
		// something sets the state to 1 again.
		iXActivity.licenseRetryState = 0;
		
		AlertDialog alert = build.create ();
		alert.show ();
	}
}
