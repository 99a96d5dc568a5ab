/*
 * Tempo slider listener: while the bar moves, the label shows progress plus minTempo, and the
 * tempo is applied to playback only when the touch ends. Example: progress 90 gives tempo 120.
 */
package com.pribetec.notereader;

import android.widget.SeekBar;

class TempoSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PlaybackFragment fragment;

	TempoSeekListener(PlaybackFragment playbackFragment) {
		this.fragment = playbackFragment;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		fragment.tempoValue.setText(Integer.toString(PlaybackFragment.minTempo + progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		fragment.setTempo(seekBar.getProgress() + PlaybackFragment.minTempo);
	}
}
