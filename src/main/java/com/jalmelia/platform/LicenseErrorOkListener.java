/*
 * Ok handler for the license error dialog: it records an analytics event, resets
 * licenseRetryState, clears licenseErrorShowing and dismisses the dialog.
 */
package com.jalmelia.platform;

import android.content.DialogInterface;

class LicenseErrorOkListener implements DialogInterface.OnClickListener
{
	final LicenseErrorDialog dialog;
	
	LicenseErrorOkListener  (LicenseErrorDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick (DialogInterface dialog, int id) {
		iXActivity.AnalyticsTrack0 ("ManchesterUF");
		iXActivity.licenseRetryState = 0;
		iXActivity.licenseErrorShowing = false;
		dialog.dismiss ();
	}
}
