/*
 * Stand-in for the old Facebook SDK's FacebookError: an error answered by Facebook.
 */
package com.facebook.android;

public class FacebookError extends Exception
{
	public FacebookError (String message) {
		super (message);
	}
}
