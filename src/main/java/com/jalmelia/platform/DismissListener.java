package com.jalmelia.platform;

import android.content.DialogInterface;

/**
 * Closes the dialog for whichever button was pressed.
 */
class DismissListener implements DialogInterface.OnClickListener
{
	final DialogHost host;
	
	DismissListener (DialogHost host) {
		this.host = host;
	}
	
	public void onClick (DialogInterface dialog, int which) {
		dialog.dismiss ();
	}
}
