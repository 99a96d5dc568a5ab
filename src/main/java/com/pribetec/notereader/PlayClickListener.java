/*
 * Click handler for the play button that switches between playing and paused through the
 * fragment's togglePlayback.
 */
package com.pribetec.notereader;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
	final PlaybackFragment fragment;

	PlayClickListener(PlaybackFragment playbackFragment) {
		this.fragment = playbackFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.togglePlayback();
	}
}
