/*
 * Callback for a Facebook SDK dialog that holds a feed post's name, caption, description and link.
 * On completion it passes them to activity.postFeed. On either error path it drops
 * iXActivity.facebookPendingFeed and clears facebookDialogActive.
 */
package com.jalmelia.platform;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

class FacebookFeedListener implements Facebook.DialogListener
{
	final iXActivity activity;
	final String name;
	final String caption;
	final String description;
	final String link;
	
	FacebookFeedListener (iXActivity activity, String name, String caption, String description, String link) {
		this.activity = activity;
		this.name = name;
		this.caption = caption;
		this.description = description;
		this.link = link;
	}
	
	/**
	 * Cancel only clears the flag and keeps facebookPendingFeed, unlike the two error paths.
	 */
	public void onCancel () {
		iXActivity.facebookDialogActive = false;
	}
	
	public void onComplete (Bundle values)
	{			
		activity.postFeed(name, caption, description, link);
	}
	
	public void onError (DialogError e)
	{
		iXActivity.facebookPendingFeed = null;			
		iXActivity.facebookDialogActive = false;					
	}
	
	public void onFacebookError (FacebookError e)
	{
		iXActivity.facebookPendingFeed = null;			
		iXActivity.facebookDialogActive = false;
	}
}
