/*
 * Orientation callback that keeps iXActivity's orientation state current. It refreshes
 * displayRotation, stores the raw degrees and maps them to an orientation code. When that code
 * changes, it reports the code through iXActivity, but only once nativeReady is set.
 */
package com.jalmelia.platform;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationListener extends OrientationEventListener
{	
	OrientationListener (Context c, int rate) {
		super (c, rate);
	}
	
	public void onOrientationChanged (int orientation) {
		// Readings where the angle cannot be determined, such as when the device lies flat, are
		// ignored.
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
			return;

		if (iXActivity.rotationHelper != null) {
			iXActivity.displayRotation = iXActivity.rotationHelper.getRotation (iXActivity.m_Activity.getWindowManager().getDefaultDisplay());
		}

		int newOrient = iXActivity.getOrientationCode (orientation);

		iXActivity.orientationDegrees = orientation;
		
		if (newOrient != iXActivity.orientationCode) {
			if (iXActivity.nativeReady) {
				iXActivity.__iX$__hFAJ9HB4SNeMfG$ho751jzNMm7UQj9qm (newOrient, iXActivity.screenConfig, iXActivity.displayRotation);
			}
			// The code is stored even when nothing was reported, so a change seen before
			// nativeReady is never reported later.
			iXActivity.orientationCode = newOrient;
		}
		
		//One-shot request to stop listening
		if (iXActivity.disableOrientationListener) {
			iXActivity.disableOrientationListener = false;
			iXActivity.orientationListener.disable ();
			iXActivity.orientationListenerActive = false;
		}
	}
}
