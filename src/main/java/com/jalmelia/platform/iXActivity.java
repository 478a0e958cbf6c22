package com.jalmelia.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.widget.EditText;

import com.d.payment.Analytics;
import com.facebook.android.Facebook;

/**
 * The game's activity. The native engine reads and writes the public statics, calls the static
 * methods and posts the task classes on the UI thread.
 */
public class iXActivity extends Activity
{
	public static iXActivity m_Activity = null;
	
	//Engine library
	public static String missingLibrary = null;
	public static Throwable libraryException = null;
	public static boolean nativeReady = false;
	
	//Music
	public static MediaPlayer musicPlayer = null;
	public static String musicFile = null;
	public static float musicVolume = 1.0f;
	public static boolean musicLooping = false;
	public static boolean musicKeepPlayer = false;
	
	//Orientation
	public static OrientationListener orientationListener = null;
	public static boolean orientationListenerActive = false;
	public static boolean disableOrientationListener = false;
	public static int orientationCode = -1;
	public static int orientationDegrees = 0;
	public static int displayRotation = 0;
	public static int screenConfig = 0;
	public static RotationHelper rotationHelper = null;
	
	//License
	public static int licenseRetryState = 0;
	public static boolean licenseErrorShowing = false;
	public static boolean licenseRetryRequested = false;
	public static String m_sToastString = null;
	
	public static boolean softInputVisible = false;
	public static boolean adFlag = false;
	
	//Facebook
	static final String facebookAppId = "000000000000000";
	public static Facebook facebook = null;
	public static boolean facebookDialogActive = false;
	public static FacebookFeedListener facebookPendingFeed = null;
	
	public static iXOnline online = null;
	
	/**
	 * Free storage below this many bytes shows LowStorageWarning.
	 */
	static final long lowStorageBytes = 10 * 1024 * 1024;
	
	public static native void __iX$__hFAJ9HB4SNeMfG$ho751jzNMm7UQj9qm (int orientation, int screenConfig, int displayRotation);
	
	public static native void __iX$__9HNnYPNFLwcnZEgBZbQPOg__ (String text);
	
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		m_Activity = this;
		
		// Without the engine library the game cannot run; the user is told how to get help.
		try {
			System.loadLibrary ("iX");
			nativeReady = true;
		}
		catch (UnsatisfiedLinkError e) {
			missingLibrary = System.mapLibraryName ("iX");
			libraryException = e;
			runOnUiThread (new CorruptInstallationTask (this));
		}
		
		rotationHelper = new RotationHelper ();
		orientationListener = new OrientationListener (this, SensorManager.SENSOR_DELAY_NORMAL);
		orientationListener.enable ();
		orientationListenerActive = true;
		
		facebook = new Facebook (facebookAppId);
		new iXOnline ();
		
		SystemUtils.checkDontKeepActivities ();
		
		if (new StatFs (getFilesDir ().getPath ()).getAvailableBytes () < lowStorageBytes)
			runOnUiThread (new LowStorageWarning (this));
		
		LicenseChecker.check ();
	}
	
	protected void onPause () {
		super.onPause ();
		iXOnline.suspend ();
		iXBM.Pause ();
		orientationListener.disable ();
	}
	
	protected void onResume () {
		super.onResume ();
		iXOnline.resume ();
		iXBM.Resume ();
		if (orientationListenerActive)
			orientationListener.enable ();
		// Set by the license error dialog's Retry button.
		if (licenseRetryRequested) {
			licenseRetryRequested = false;
			LicenseChecker.check ();
		}
	}
	
	protected void onDestroy () {
		super.onDestroy ();
		iXOnline.Terminate ();
		iXBM.Terminate ();
	}
	
	//Orientation code: the quarter turn nearest to the given degrees, 0 to 3
	public static int getOrientationCode (int degrees) {
		return ((degrees + 45) / 90) % 4;
	}
	
	//MusicPlay
	//Plays a music file; volume and looping are applied once it is prepared
	public static void MusicPlay (String file) {
		musicFile = file;
		try {
			if (musicPlayer == null)
				musicPlayer = new MediaPlayer ();
			else
				musicPlayer.reset ();
			musicPlayer.setOnPreparedListener (new MusicPreparedListener ());
			musicPlayer.setOnCompletionListener (new MusicCompletionListener ());
			musicPlayer.setDataSource (file);
			musicPlayer.prepareAsync ();
		}
		catch (Exception e) {}
	}
	
	//AnalyticsTrack0
	public static void AnalyticsTrack0 (String event) {
		Analytics.logEvent (event);
	}
	
	//Opens the string as a link
	public static void handleStringCall (String value) {
		m_Activity.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (value)));
	}
	
	//A notification that brings the game back
	public void showNotification (String title, String message) {
		Intent intent = new Intent (this, iXActivity.class);
		intent.addFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		SystemUtils.showNotification (title, message, intent);
	}
	
	//TextInput
	//Asks for a line of text; Ok hands it to the engine, Cancel only closes
	public static void TextInput (final String title) {
		m_Activity.runOnUiThread (new Runnable () {
			public void run () {
				EditText input = new EditText (m_Activity);
				AlertDialog.Builder build = new AlertDialog.Builder (m_Activity);
				build.setTitle (title);
				build.setView (input);
				build.setPositiveButton ("Ok", new SubmitTextListener (m_Activity, input));
				build.setNegativeButton ("Cancel", new DismissListener (m_Activity));
				build.create ().show ();
			}
		});
	}
	
	//FacebookFeed
	//Posts a feed, logging in first when there is no valid session; ignored while a dialog is open
	public static void FacebookFeed (final String name, final String caption, final String description, final String link) {
		m_Activity.runOnUiThread (new Runnable () {
			public void run () {
				if (facebookDialogActive) return;
				if (facebook.isSessionValid ()) {
					m_Activity.postFeed (name, caption, description, link);
				} else {
					facebookDialogActive = true;
					facebookPendingFeed = new FacebookFeedListener (m_Activity, name, caption, description, link);
					facebook.authorize (m_Activity, facebookPendingFeed);
				}
			}
		});
	}
	
	void postFeed (String name, String caption, String description, String link) {
		Bundle params = new Bundle ();
		params.putString ("name", name);
		params.putString ("caption", caption);
		params.putString ("description", description);
		params.putString ("link", link);
		facebookPendingFeed = null;
		facebookDialogActive = true;
		facebook.dialog (this, "feed", params, new FacebookDialogListener (this));
	}
}
