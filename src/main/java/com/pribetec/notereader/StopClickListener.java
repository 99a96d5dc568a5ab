/*
 * Click handler for the stop button that stops playback through the fragment's stopPlayback.
 */
package com.pribetec.notereader;

import android.view.View;

class StopClickListener implements View.OnClickListener {
	final PlaybackFragment fragment;

	StopClickListener(PlaybackFragment playbackFragment) {
		this.fragment = playbackFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.stopPlayback();
	}
}
