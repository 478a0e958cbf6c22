/*
 * Starts a prepared MediaPlayer with the shared musicVolume on both channels and the musicLooping
 * setting; any exception is swallowed.
 */
package com.jalmelia.platform;

import android.media.MediaPlayer;

final class MusicPreparedListener implements MediaPlayer.OnPreparedListener
{
	public void onPrepared (MediaPlayer player) {
		try {
			player.setVolume (iXActivity.musicVolume, iXActivity.musicVolume);
			player.setLooping (iXActivity.musicLooping);
			player.start ();
		}
		catch (Exception e) {}
	}
}
