/*
 * Dialog button listener whose only action is to dismiss the dialog that was clicked.
 */
package com.jalmelia.platform;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
	final iXActivity host;
	
	DismissListener (iXActivity host) {
		this.host = host;
	}
	
	public void onClick (DialogInterface dialog, int which) {
		dialog.dismiss ();
	}
}
