/*
 * Ok-button listener for the low storage alert; clicking only dismisses the dialog.
 */
package com.jalmelia.platform;

import android.content.DialogInterface;

class LowStorageWarningListener implements DialogInterface.OnClickListener
{
	final LowStorageWarning warning;
	
	LowStorageWarningListener (LowStorageWarning warning) {
		this.warning = warning;
	}
	
	public void onClick (DialogInterface dialog, int id) {
		dialog.dismiss ();
	}
}
