/*
 * Static license helpers that reach the activity through iXActivity.m_Activity, so they depend on
 * onCreate having set it.
 */
package com.jalmelia.platform;

import android.content.Context;
import android.net.ConnectivityManager;

import com.android.vending.licensing.LicensingService;

public class LicenseChecker
{
	public static boolean isBackgroundDataEnabled () {
		ConnectivityManager cm = (ConnectivityManager) iXActivity.m_Activity.getSystemService (Context.CONNECTIVITY_SERVICE);
		return cm.getBackgroundDataSetting ();
	}
	
	/**
	 * Asks the licensing server; a refusal shows LicenseErrorDialog with Retry.
	 */
	public static void check () {
		// The flags are set before the dialog is posted, so the engine sees the error as showing
		// from this call on.
		if (!LicensingService.checkLicense (iXActivity.m_Activity.getPackageName ())) {
			iXActivity.licenseErrorShowing = true;
			iXActivity.licenseRetryState = 1;
			iXActivity.m_Activity.runOnUiThread (new LicenseErrorDialog ());
		}
	}
}
