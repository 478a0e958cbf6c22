/*
 * Wraps Display.getRotation for iXActivity, which keeps one instance.
 */
package com.jalmelia.platform;

import android.view.Display;

final class RotationHelper
{
	int getRotation (Display display) {
		return display.getRotation ();
	}
}
