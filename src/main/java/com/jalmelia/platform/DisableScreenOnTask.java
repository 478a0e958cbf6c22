/*
 * Clears the keep-screen-on window flag on iXActivity.m_Activity so the display can time out
 * again, undoing EnableScreenOnTask.
 */
package com.jalmelia.platform;

import android.view.Window;
import android.view.WindowManager;

final class DisableScreenOnTask implements Runnable
{
	public void run () {
		Window window = iXActivity.m_Activity.getWindow();
		window.clearFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
