/*
 * Dialog button listener that hands the EditText's text to a static iXActivity method, then
 * dismisses the dialog.
 */
package com.jalmelia.platform;

import android.content.DialogInterface;
import android.widget.EditText;

class SubmitTextListener implements DialogInterface.OnClickListener
{
	final iXActivity activity;
	final EditText input;
	
	SubmitTextListener (iXActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}
	
	public void onClick (DialogInterface dialog, int id) {
		// The text is read at click time, so an empty field passes an empty string.
		iXActivity.__iX$__9HNnYPNFLwcnZEgBZbQPOg__ (input.getText ().toString ());
		dialog.dismiss ();
	}
}
