package com.jalmelia.platform;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Screen;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android starts its launcher activity, with Robolectric as the host and the
 * engine stand-in (libiX) on the library path, and prints what the player sees.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() {
		iXActivity activity = Robolectric.buildActivity(iXActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("iXActivity started, engine loaded: " + iXActivity.nativeReady);
		Screen.print(activity);
	}
}
