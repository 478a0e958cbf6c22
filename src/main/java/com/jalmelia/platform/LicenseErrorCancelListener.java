/*
 * Cancel handler for the license error dialog: it records an analytics event, resets
 * licenseRetryState to 0 and clears licenseErrorShowing, the same resets the Ok button makes.
 */
package com.jalmelia.platform;

import android.content.DialogInterface;

class LicenseErrorCancelListener implements DialogInterface.OnCancelListener
{
	final LicenseErrorDialog dialog;
	
	LicenseErrorCancelListener  (LicenseErrorDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onCancel (DialogInterface dialog) {
		iXActivity.AnalyticsTrack0 ("ManchesterUF");
		iXActivity.licenseRetryState = 0;
		iXActivity.licenseErrorShowing = false;
	}
}
