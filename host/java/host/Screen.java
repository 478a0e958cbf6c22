/*
 * Prints under Robolectric what the screen shows, as plain text. print walks each dialog that is
 * showing, then the notifications posted to the context's NotificationManager, then the latest
 * toast. texts recurses through a dialog's view tree and prints each visible non-empty TextView.
 */
package host;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Prints what a player would see under Robolectric, the host here: the dialogs showing, the
 * notifications and the latest toast.
 */
public final class Screen {

	public static void print(Context context) {
		// getShownDialogs also keeps dialogs that were dismissed, so only those still showing are
		// printed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("[dialog]");
				// The decor view holds the title, the message and the buttons; buttons are
				// TextViews, so their labels print too.
				texts(dialog.getWindow().getDecorView());
			}
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			System.out.println("[notification] " + n.tickerText);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void texts(View view) {
		// Returning here skips the whole subtree of a GONE or INVISIBLE view.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
