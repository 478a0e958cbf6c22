/*
 * Static helpers that act on iXActivity.m_Activity. One reads the system
 * "always_finish_activities" setting and posts DontKeepActivitiesWarning to the UI thread when the
 * setting is on. The other posts a status-bar notification that opens a given intent.
 */
package com.jalmelia.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.jalmelia.spiritxhd.R;

public class SystemUtils
{
	public static void checkDontKeepActivities () {
		int dka = 0;
		try {
			// A missing or non-numeric setting makes parsing throw, leaving dka at 0 so no warning
			// is shown.
			dka = Integer.parseInt (Settings.System.getString (iXActivity.m_Activity.getContentResolver(), "always_finish_activities"));
		}
		catch (Exception e) {}
		
		if (dka != 0) {
			iXActivity.m_Activity.runOnUiThread (new DontKeepActivitiesWarning ());
		}
	}
	
	public static void showNotification (String title, String message, Intent intent) {
		NotificationManager nm = (NotificationManager) iXActivity.m_Activity.getSystemService (Context.NOTIFICATION_SERVICE);

		long when = System.currentTimeMillis();
		
		String ticker = title + " - " + message;
		
		Notification notification = new Notification (R.drawable.icon, ticker, when);
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo (iXActivity.m_Activity, title, message, PendingIntent.getActivity (iXActivity.m_Activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		
		// Because the id is always 0, each new notification replaces the previous one.
		nm.notify(0, notification);
	}
}
