/*
 * Ok-button listener for the Don't Keep Activities alert; clicking only dismisses the dialog and
 * changes no other state.
 */
package com.jalmelia.platform;

import android.content.DialogInterface;

class DontKeepActivitiesWarningListener implements DialogInterface.OnClickListener
{
	final DontKeepActivitiesWarning warning;
	
	DontKeepActivitiesWarningListener (DontKeepActivitiesWarning warning) {
		this.warning = warning;
	}
	
	public void onClick (DialogInterface dialog, int id) {
		dialog.dismiss ();
	}
}
