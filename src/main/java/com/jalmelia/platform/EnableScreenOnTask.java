/*
 * Sets the keep-screen-on window flag on iXActivity.m_Activity so the display stays awake;
 * DisableScreenOnTask clears it again.
 */
package com.jalmelia.platform;

import android.view.Window;
import android.view.WindowManager;

final class EnableScreenOnTask implements Runnable
{
	public void run () {		
		Window window = iXActivity.m_Activity.getWindow();
		window.addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
