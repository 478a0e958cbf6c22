/*
 * Callback for a Facebook SDK dialog that clears iXActivity.facebookDialogActive on every outcome:
 * cancel, completion, dialog error and Facebook error. As a result, the flag is not left set once
 * the dialog has closed.
 */
package com.jalmelia.platform;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

class FacebookDialogListener implements Facebook.DialogListener
{
	final iXActivity activity;
	
	FacebookDialogListener (iXActivity activity) {
		this.activity = activity;
	}
	
	public void onCancel () {
		iXActivity.facebookDialogActive = false;
	}
	
	public void onComplete (Bundle values)
	{			
		iXActivity.facebookDialogActive = false;					
	}
	
	public void onError (DialogError e)
	{
		iXActivity.facebookDialogActive = false;					
	}
	
	public void onFacebookError (FacebookError e)
	{
		iXActivity.facebookDialogActive = false;	
	}
}
