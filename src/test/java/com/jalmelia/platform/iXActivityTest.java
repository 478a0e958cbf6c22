/*
 * Robolectric tests of iXActivity with the engine library present. They cover the startup
 * warnings, the licence error dialog and its retry, the Runnable tasks posted to the main looper,
 * text input dialogs, notifications, music, orientation and the Facebook feed flow. The helpers
 * build the activity and drain the main looper, so that dialogs and tasks posted during startup
 * have already run when an assertion looks for them. Because iXActivity keeps its state in static
 * fields, each test begins from values set in reset.
 */
package com.jalmelia.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.d.payment.AnalyticsAgent;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class iXActivityTest {
	ActivityController<iXActivity> c;
	iXActivity a;

	/**
	 * Sets the static fields the tests change back to their starting values. It also registers
	 * 100000 total, free and available blocks for the files directory, so the low-storage warning
	 * stays hidden unless a test registers less.
	 */
	@Before
	public void reset() {
		iXActivity.m_sToastString = null;
		iXActivity.licenseRetryRequested = false;
		iXActivity.musicLooping = iXActivity.musicKeepPlayer = false;
		iXActivity.musicPlayer = null;
		iXActivity.musicVolume = 1f;
		iXActivity.disableOrientationListener = false;
		iXActivity.orientationCode = -1;
		iXActivity.softInputVisible = iXActivity.adFlag = iXActivity.facebookDialogActive = false;
		iXActivity.facebookPendingFeed = null;
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
	}

	/**
	 * setup() takes the activity through create, start and resume; idle() then runs whatever those
	 * steps posted, such as the startup dialogs.
	 */
	void start() {
		c = Robolectric.buildActivity(iXActivity.class).setup();
		a = c.get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Posts r to the main looper and drains the queue, so the task's effect is visible as soon as
	 * this returns.
	 */
	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
		idle();
	}

	/**
	 * Every match is kept in turn, so the last dialog shown with that title wins, which after a
	 * second start() is the newer one. The result is null if none matches, and dismissed dialogs
	 * can still be found, so tests check isShowing() separately.
	 */
	static AlertDialog shown(String title) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				found = (AlertDialog) d;
		return found;
	}

	static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle();
	}

	/**
	 * Notification id 0, or null when nothing has been posted under that id.
	 */
	static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(0);
	}

	/**
	 * A missing extra comes back as the string "null", not as null.
	 */
	static String text(Notification n, String key) {
		return String.valueOf(n.extras.getCharSequence(key));
	}

	/**
	 * With the default settings and the ample storage registered in reset, neither warning dialog
	 * nor any notification appears.
	 */
	@Test
	public void startsWithEngine() {
		start();
		assertTrue(iXActivity.nativeReady);
		assertTrue(iXActivity.orientationListenerActive);
		assertSame(a, iXActivity.m_Activity);
		assertNull(notification());
		assertNull(shown("Warning: Low Storage Space"));
		assertNull(shown("Warning: Don't Keep Activities"));
	}

	/**
	 * "yes" does not parse as a number, so no warning appears. The second start() with "1" shows a
	 * dialog that cannot be cancelled and closes only through its positive button.
	 */
	@Test
	public void dontKeepActivitiesWarningOnlyWhenSetToANumber() {
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "always_finish_activities", "yes");
		start();
		assertNull(shown("Warning: Don't Keep Activities"));
		Settings.System.putString(a.getContentResolver(), "always_finish_activities", "1");
		start();
		AlertDialog d = shown("Warning: Don't Keep Activities");
		assertFalse(shadowOf(d).isCancelable());
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertFalse(d.isShowing());
	}

	/**
	 * Only 100 of 1000 blocks free, against 100000 of 100000 in reset, makes startup show the
	 * storage warning, which cannot be cancelled.
	 */
	@Test
	public void lowStorageWarning() {
		ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000, 100, 100);
		start();
		AlertDialog d = shown("Warning: Low Storage Space");
		assertTrue(d.isShowing());
		assertFalse(shadowOf(d).isCancelable());
	}

	/**
	 * The licensing stub refuses every check, so each start() shows "Error Checking License". Its
	 * message mentions Background Data only while that setting is off, and a non-null
	 * m_sToastString replaces the whole message.
	 */
	@Test
	public void licenceRefusedMessageFollowsBackgroundDataAndToast() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setBackgroundDataSetting(false);
		start();
		AlertDialog d = shown("Error Checking License");
		assertTrue(String.valueOf(shadowOf(d).getMessage()).contains("Background Data disabled"));
		assertTrue(iXActivity.licenseErrorShowing);
		shadowOf(cm).setBackgroundDataSetting(true);
		start();
		assertFalse(String.valueOf(shadowOf(shown("Error Checking License")).getMessage()).contains("Background Data"));
		iXActivity.m_sToastString = "toast";
		start();
		assertEquals("toast", String.valueOf(shadowOf(shown("Error Checking License")).getMessage()));
	}

	/**
	 * Back leaves the licence dialog open. The positive button closes it without asking for a
	 * retry, while the negative button sets licenseRetryRequested. The next pause and resume then
	 * shows a new dialog and clears the flag again.
	 */
	@Test
	public void licenceOkBackAndRetry() {
		start();
		AlertDialog d = shown("Error Checking License");
		assertEquals(0, iXActivity.licenseRetryState);
		d.onBackPressed();
		assertTrue(d.isShowing());
		assertTrue(iXActivity.licenseErrorShowing);
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertFalse(d.isShowing());
		assertFalse(iXActivity.licenseErrorShowing);
		assertFalse(iXActivity.licenseRetryRequested);

		start();
		d = shown("Error Checking License");
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
		assertFalse(iXActivity.licenseErrorShowing);
		assertTrue(iXActivity.licenseRetryRequested);
		c.pause().resume();
		idle();
		AlertDialog again = shown("Error Checking License");
		assertNotSame(d, again);
		assertTrue(again.isShowing());
		assertTrue(iXActivity.licenseErrorShowing);
		assertFalse(iXActivity.licenseRetryRequested);
	}

	/**
	 * Each task runs on the main looper through post(). Screen-on sets and then clears
	 * FLAG_KEEP_SCREEN_ON, the vibrator records 250 ms, SoftInputTask(1) shows the keyboard and
	 * SoftInputTask(0) hides it, and the finish task ends the activity.
	 */
	@Test
	public void screenVibrateKeyboardFinish() {
		start();
		post(new EnableScreenOnTask());
		assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		post(new DisableScreenOnTask());
		assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		post(new VibrateTask(250));
		assertEquals(250, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		post(new SoftInputTask(1));
		assertTrue(iXActivity.softInputVisible);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		post(new SoftInputTask(0));
		assertFalse(iXActivity.softInputVisible);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		post(new FinishActivityTask());
		assertTrue(a.isFinishing());
	}

	@Test
	public void textInputOkAndCancel() {
		start();
		iXActivity.TextInput("Name");
		AlertDialog d = shown("Name");
		((EditText) shadowOf(d).getView()).setText("Ann");
		// The dialog's view is its EditText. OK closes the dialog both with text entered here and
		// with the empty field of the next dialog, and Cancel closes the third.
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertFalse(d.isShowing());
		iXActivity.TextInput("Empty");
		d = shown("Empty");
		click(d, DialogInterface.BUTTON_POSITIVE);
		assertFalse(d.isShowing());
		iXActivity.TextInput("Cancel");
		d = shown("Cancel");
		click(d, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(d.isShowing());
	}

	/**
	 * The posted notification carries the given title and text, and its tap intent targets
	 * iXActivity. StringCallTask opens the URL with ACTION_VIEW, and AnalyticsTrack0 adds its
	 * event last to the analytics stub's in-memory list.
	 */
	@Test
	public void notificationStringCallAdFlagAnalytics() {
		start();
		post(new ShowNotificationTask("Title", "Message"));
		Notification n = notification();
		assertEquals("Title", text(n, Notification.EXTRA_TITLE));
		assertEquals("Message", text(n, Notification.EXTRA_TEXT));
		assertEquals(iXActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		post(new StringCallTask("https://studio.example/news"));
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://studio.example/news", i.getDataString());
		post(new SetAdFlagTask(a));
		assertTrue(iXActivity.adFlag);
		iXActivity.AnalyticsTrack0("Level done");
		assertEquals("Level done", AnalyticsAgent.events.get(AnalyticsAgent.events.size() - 1));
	}

	@Test
	public void musicPlaysCompletesAndReplays() {
		start();
		// The media shadow gets a 1000 ms track that prepares with no delay, so MusicPlay can
		// start it at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/music.ogg"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		iXActivity.musicVolume = 0.5f;
		iXActivity.musicKeepPlayer = true;
		iXActivity.MusicPlay("/sdcard/music.ogg");
		idle();
		MediaPlayer p = iXActivity.musicPlayer;
		ShadowMediaPlayer s = shadowOf(p);
		assertEquals(ShadowMediaPlayer.State.STARTED, s.getState());
		// musicVolume is applied as the left channel volume, and looping stays off because
		// musicLooping was false when play began.
		assertEquals(0.5f, s.getLeftVolume(), 0f);
		assertFalse(p.isLooping());
		iXActivity.musicLooping = true;
		// Advancing 1000 ms to the track's end and then 20 ms more lets completion run. With
		// musicKeepPlayer set, the same player remains, in STARTED state, and now loops because
		// musicLooping was set meanwhile.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertSame(p, iXActivity.musicPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, s.getState());
		assertTrue(p.isLooping());
		iXActivity.musicLooping = iXActivity.musicKeepPlayer = false;
		// With both flags cleared, completion gives up the player and musicPlayer becomes null.
		s.invokeCompletionListener();
		idle();
		assertNull(iXActivity.musicPlayer);
	}

	/**
	 * 92 degrees gives code 1 and 180 gives code 2. ORIENTATION_UNKNOWN leaves the stored degrees
	 * unchanged. An event that arrives while disableOrientationListener is set still updates the
	 * code, then clears the flag and stops the listener.
	 */
	@Test
	public void orientationToEngine() {
		start();
		iXActivity.orientationListener.onOrientationChanged(92);
		assertEquals(1, iXActivity.orientationCode);
		assertEquals(92, iXActivity.orientationDegrees);
		iXActivity.orientationListener.onOrientationChanged(OrientationEventListener.ORIENTATION_UNKNOWN);
		assertEquals(92, iXActivity.orientationDegrees);
		iXActivity.disableOrientationListener = true;
		iXActivity.orientationListener.onOrientationChanged(180);
		assertEquals(2, iXActivity.orientationCode);
		assertFalse(iXActivity.disableOrientationListener);
		assertFalse(iXActivity.orientationListenerActive);
	}

	/**
	 * A feed requested before login starts login and stays pending until login completes, when it
	 * is sent with its four fields. A second request while the feed dialog is active starts no new
	 * login. Once that dialog completes, the next request starts login again.
	 */
	@Test
	public void feedBeforeLoginPostedAfterIt() {
		start();
		iXActivity.FacebookFeed("n", "c", "d", "l");
		Facebook fb = iXActivity.facebook;
		assertEquals("login", fb.action);
		assertNotNull(iXActivity.facebookPendingFeed);
		fb.listener.onComplete(new Bundle());
		assertEquals("feed", fb.action);
		Bundle b = fb.parameters;
		assertEquals("n c d l", b.getString("name") + " " + b.getString("caption") + " " + b.getString("description") + " " + b.getString("link"));
		assertTrue(iXActivity.facebookDialogActive);
		iXActivity.FacebookFeed("n2", "c", "d", "l");
		assertEquals("feed", fb.action);
		fb.listener.onComplete(new Bundle());
		assertFalse(iXActivity.facebookDialogActive);
		iXActivity.FacebookFeed("n2", "c", "d", "l");
		assertEquals("login", fb.action);
	}

	/**
	 * A cancelled login keeps the pending feed for a later attempt. Both kinds of login error drop
	 * it, and none of the three leaves a dialog marked active.
	 */
	@Test
	public void loginCancelKeepsFeedErrorsDropIt() {
		start();
		Facebook fb = iXActivity.facebook;
		iXActivity.FacebookFeed("n", "c", "d", "l");
		fb.listener.onCancel();
		assertNotNull(iXActivity.facebookPendingFeed);
		assertFalse(iXActivity.facebookDialogActive);
		iXActivity.FacebookFeed("n", "c", "d", "l");
		fb.listener.onError(new DialogError("e"));
		assertNull(iXActivity.facebookPendingFeed);
		assertFalse(iXActivity.facebookDialogActive);
		iXActivity.FacebookFeed("n", "c", "d", "l");
		fb.listener.onFacebookError(new FacebookError("e"));
		assertNull(iXActivity.facebookPendingFeed);
		assertFalse(iXActivity.facebookDialogActive);
	}
}
