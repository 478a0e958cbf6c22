/*
 * Vibrates for duration milliseconds when the device has a vibrator; any exception, such as a
 * missing permission, is swallowed.
 */
package com.jalmelia.platform;

import android.content.Context;
import android.os.Vibrator;

final class VibrateTask implements Runnable
{
	final int duration;
	
	VibrateTask (int duration) {
		this.duration = duration;
	}
	
	public void run () {
		try {
			Vibrator vib = (Vibrator) iXActivity.m_Activity.getSystemService(Context.VIBRATOR_SERVICE);
			
			if (vib.hasVibrator()) {
				vib.vibrate (duration);
			}
		}
		catch (Exception e) {}
	}
}
