/*
 * Replay posted after a track completes; it rechecks musicLooping when it runs, so turning looping
 * off in between stops the replay.
 */
package com.jalmelia.platform;

class MusicReplayTask implements Runnable
{
	final MusicCompletionListener listener;
	
	MusicReplayTask (MusicCompletionListener listener) {
		this.listener = listener;
	}
	
	public void run () {
		if (iXActivity.musicLooping) {
			iXActivity.MusicPlay (iXActivity.musicFile);
		}
	}
}
