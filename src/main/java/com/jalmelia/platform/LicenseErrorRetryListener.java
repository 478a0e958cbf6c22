/*
 * Retry handler: it records its own analytics event, sets licenseRetryRequested and resets the
 * shared license state.
 */
package com.jalmelia.platform;

import android.content.DialogInterface;

class LicenseErrorRetryListener implements DialogInterface.OnClickListener
{
	final LicenseErrorDialog dialog;
	
	LicenseErrorRetryListener (LicenseErrorDialog dialog) {
		this.dialog = dialog;
	}
	
	public void onClick (DialogInterface dialog, int id) {
		iXActivity.AnalyticsTrack0 ("ManchesterUR");
		iXActivity.licenseRetryRequested = true;
		iXActivity.licenseRetryState = 0;
		iXActivity.licenseErrorShowing = false;
		// cancel() rather than dismiss() also runs LicenseErrorCancelListener, so its analytics
		// event and resets happen as well.
		dialog.cancel ();
	}
}
