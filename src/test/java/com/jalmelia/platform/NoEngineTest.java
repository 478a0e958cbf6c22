/*
 * Checks that without the native engine library the activity still starts. It keeps the
 * UnsatisfiedLinkError and posts notification 0, titled as a corrupt installation, whose tap opens
 * a prefilled support email.
 */
package com.jalmelia.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Runs in its own surefire execution, whose java.library.path lacks the engine library.
@RunWith(RobolectricTestRunner.class)
public class NoEngineTest {
	@Test
	public void startWithoutEngineNotifiesCorruptInstallation() {
		iXActivity a = Robolectric.buildActivity(iXActivity.class).setup().get();
		assertFalse(iXActivity.nativeReady);
		assertTrue(iXActivity.libraryException instanceof UnsatisfiedLinkError);
		Notification n = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Error: Corrupt Installation", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		Intent mail = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[]{"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The mail body must end with two newlines and the load error's text. It must also name
		// the library's platform file name, for example libiX.so on Linux, so the report shows
		// which file failed to load.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\n" + iXActivity.libraryException));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("(" + System.mapLibraryName("iX") + ")"));
	}
}
