/*
 * Repeating progress tick: each run refreshes the playback progress bar and reposts itself on the
 * view every updateIntervalMs while the service reports PLAYING, so pausing, stopping or losing
 * the service ends the chain.
 */
package com.pribetec.notereader;

import android.view.View;

/**
 * Schedule progress bar updates during playback. 
 */
class ProgressUpdateRunnable implements Runnable {
	final PlaybackFragment fragment;
	private final View view;

	ProgressUpdateRunnable(PlaybackFragment playbackFragment, View view) {
		this.fragment = playbackFragment;
		this.view = view;
	}

	@Override
	public void run() {
		fragment.updateProgress();
		if (fragment.getPlaybackService() != null && fragment.getPlaybackService().getState() == PlayerState.PLAYING) {
			view.postDelayed(this, PlaybackFragment.updateIntervalMs);
		}
	}
}
