/*
 * Stand-in for the old Facebook SDK's Facebook class (a sign-in service that can't be had here),
 * with only the members the game calls. Nothing signs in over a network: a login or dialog is
 * kept with its listener, and only the caller's own call on that listener completes, cancels or
 * fails it.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook
{
	public interface DialogListener
	{
		void onComplete (Bundle values);
		void onFacebookError (FacebookError e);
		void onError (DialogError e);
		void onCancel ();
	}
	
	public final String appId;
	/** The last login or dialog asked for: "login" or the dialog's action, its parameters and listener. */
	public String action;
	public Bundle parameters;
	public DialogListener listener;
	
	public Facebook (String appId) {
		this.appId = appId;
	}
	
	/** Nothing signs in here, so no session is ever valid. */
	public boolean isSessionValid () {
		return false;
	}
	
	public void authorize (Activity activity, DialogListener listener) {
		keep ("login", null, listener);
	}
	
	public void dialog (Context context, String action, Bundle parameters, DialogListener listener) {
		keep (action, parameters, listener);
	}
	
	private void keep (String action, Bundle parameters, DialogListener listener) {
		this.action = action;
		this.parameters = parameters;
		this.listener = listener;
	}
}
