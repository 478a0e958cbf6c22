/*
 * Stand-in for the old Facebook SDK's DialogError: a failed dialog.
 */
package com.facebook.android;

public class DialogError extends Exception
{
	public DialogError (String message) {
		super (message);
	}
}
