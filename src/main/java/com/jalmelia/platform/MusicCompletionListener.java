package com.jalmelia.platform;

import android.media.MediaPlayer;
import android.os.Handler;

final class MusicCompletionListener implements MediaPlayer.OnCompletionListener
{
	public void onCompletion (MediaPlayer player) {
		// With musicKeepPlayer set, the player is stopped but kept; otherwise it is released and
		// the shared reference is dropped.
		if (iXActivity.musicKeepPlayer) {
			player.stop ();
		} else {
			player.release ();
			iXActivity.musicPlayer = null;
		}
		if (iXActivity.musicLooping) {
			MusicReplayTask replay = new MusicReplayTask (this);
			Handler h = new Handler ();
			h.postDelayed (replay, 10);
		}
	}
}
