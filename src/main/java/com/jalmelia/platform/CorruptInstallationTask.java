/*
 * Runnable that reports a library that could not be loaded. It builds a user-facing message naming
 * iXActivity.missingLibrary and logs it with iXActivity.libraryException under the "iX" tag. It
 * then posts a notification whose tap opens an email send intent prefilled with the same
 * diagnostics. Both static fields are read when the task runs, so they must be set before it is
 * posted.
 */
package com.jalmelia.platform;

import android.content.Intent;
import android.util.Log;

final class CorruptInstallationTask implements Runnable
{
	final iXActivity activity;
	
	CorruptInstallationTask (iXActivity activity) {
		this.activity = activity;
	}
	
	public void run () {
		String msg = "A key part of this app (" + iXActivity.missingLibrary + ") cannot be found. This may be because the installation failed, was corrupted or there was insufficient storage space during installation.\n\nIt may also be because you used an aggressive clean up tool which has mistakenly removed the libraries rather than just app data.\n\nPlease try uninstalling the app and reinstalling it.\n\nShould you still have this issue, please contact us at support@studio.example.";
		
		Log.i ("iX", "Error: Corrupt Installation");
		Log.i ("iX", msg);
		Log.i ("iX", "Exception is " + iXActivity.libraryException);
		
		Intent intent = new Intent(Intent.ACTION_SEND);            
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
		intent.putExtra(Intent.EXTRA_SUBJECT, activity.getPackageName() + " - Error: Corrupt Installation");
		intent.setType("plain/text");
		String body = "";
		body += "\n\n\n(Please leave the following diagnostics to help us respond to your email)\n\n\nDiagnostics:";
		body += "\n\n" + msg;
		// The body opens with blank lines so the user can type above the diagnostics, and the
		// exception text comes after the message.
		intent.putExtra(Intent.EXTRA_TEXT, body + "\n\n" + iXActivity.libraryException);
		
		SystemUtils.showNotification("Error: Corrupt Installation", msg, intent);
	}
}
