package com.pribetec.notereader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

/**
 * Playback controls only; the player lives in a separate PlaybackService fragment found by its
 * class-name tag.
 */
public class PlaybackFragment extends Fragment implements
		SeekBar.OnSeekBarChangeListener, PlaybackView {
	private SeekBar progressBar, tempoBar;
	private Button playButton, stopButton;
	TextView tempoValue;
	private String midiPath; // path of the MIDI file to play

	/**
	 * Shared with ProgressUpdateRunnable, which reposts itself at this interval.
	 */
	static int updateIntervalMs = 200; // progress bar update interval, milliseconds
	/**
	 * The tempo bar is offset by this value: tempo = minTempo + progress, so progress 90 gives
	 * tempo 120.
	 */
	static int minTempo = 30; // minimum allowed tempo

	final PlaybackService getPlaybackService() {
		// Null before attach, after detach, or while the service fragment is not yet added, so
		// every caller checks.
		return getActivity() == null ? null :
			(PlaybackService)getActivity().getSupportFragmentManager().findFragmentByTag(
					PlaybackService.class.getName());
	}

	final void togglePlayback() {
		if (getPlaybackService() == null)
			return;
		// Any state other than PLAYING starts playback.
		if (getPlaybackService().getState() == PlayerState.PLAYING)
			pausePlayback();
		else
			startPlayback();
	}

	final void stopPlayback() {
		stopPlayer();
	}

	private void startPlayback() {
		if (getPlaybackService() != null) {
			getPlaybackService().play();
			updateControls();
			scheduleProgressUpdates();
		}
	}

	private void scheduleProgressUpdates() {
		// Update the progress bar after the update interval;
		// the runnable repeats itself while playing.
		View root = getView();
		// Each call starts its own chain of updates, which ends once the state is no longer
		// PLAYING.
		root.postDelayed(new ProgressUpdateRunnable(this, root), updateIntervalMs);
	}

	private void pausePlayback() {
		if (getPlaybackService() != null) {
			getPlaybackService().pause();
			updateControls();
		}
	}

	private void stopPlayer() {
		if (getPlaybackService() != null) {
			getPlaybackService().stop();
			updateControls();
		}
	}

	/**
	 * Refresh buttons and tempo to be consistent with playback
	 * state variables.
	 */
	private void updateControls() {
		if (getPlaybackService() == null)
			return;
		PlayerState state = getPlaybackService().getState();
		// FAILURE disables every control; stop is enabled only while PLAYING or PAUSED.
		progressBar.setEnabled(state != PlayerState.FAILURE);
		playButton.setEnabled(state != PlayerState.FAILURE);
		int drawable = state==PlayerState.PLAYING ? R.drawable.player_pause_selector : R.drawable.player_play_selector;
		playButton.setBackgroundResource(drawable);
		stopButton.setEnabled(state != PlayerState.FAILURE &&
				(state == PlayerState.PLAYING || state == PlayerState.PAUSED));
		tempoBar.setEnabled(state != PlayerState.FAILURE);
		
		updateProgress();
	}

	// Update progress bar.  Find current position within 
	// the playback service.  Calculate the corresponding offset
	// within the progress bar.
	final void updateProgress() {
		PlaybackService service = getPlaybackService();
		if (service != null) {
			PlayerState state = service.getState();
			if (state == PlayerState.PLAYING || state == PlayerState.PAUSED) {
				int position = getPlaybackService().getPosition();
				int range = getPlaybackService().getDuration();
				// Double arithmetic avoids int overflow in 100 * position, and range > 0 guards
				// against division by zero; position 30000 of 120000 gives 25.
				int progress = range > 0 ? (int) (100.0 * position / range)
						: 0;
				progressBar.setProgress(progress);
			}
			else {
				progressBar.setProgress(0);
			}
		}
	}

	public static PlaybackFragment newInstance(Context context, File midiFile) {
        Bundle args = new Bundle();
        args.putString("midi_path", midiFile.getAbsolutePath());
		return (PlaybackFragment)instantiate(context, PlaybackFragment.class.getName(), args);
	}

	void setTempo(int tempo) {
		if (getPlaybackService() != null) {
			getPlaybackService().setTempo(tempo);
			updateControls();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.playback, container, false);
	}

	/**
	 * Update the tempo bar to match the most recent tempo setting.
	 */
	@Override
	public void syncTempoBar() {
		PlaybackService service = getPlaybackService();
		if (service != null && tempoBar != null) {
			// Only the upper end is clamped, and the clamped tempo is pushed back to the service:
			// tempo 250 with max 200 gives progress 200 and tempo 230.
			int progress = Math.min(service.getTempo() - minTempo, tempoBar
					.getMax());
			tempoBar.setProgress(progress);
			setTempo(progress + minTempo);
		}
	}

	/**
	 * Runs each time the page's view is created: a page that comes back from the back stack gets
	 * a new service, since the old one was released when the page left.
	 */
	private void createPlaybackService(Activity activity) {
		FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
		Fragment playback = fm.findFragmentByTag(PlaybackService.class.getName());
		// Created only when none is there; when the activity is re-created, the existing service is
		// found by tag and playback continues.
		if (playback == null) { // fragment is not present - create it now.
			String midiPath = getArguments().getString("midi_path");
			playback = PlaybackService.newInstance(getActivity(), midiPath, "PlaybackFragment");
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.add(playback, PlaybackService.class.getName());
			transaction.commit();
		}
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		// Find the MIDI file name provided at this fragment's construction.
		Bundle args;
		// Saved state wins over arguments, since onSaveInstanceState stores midi_path under the same key.
		if (savedInstanceState == null)
			args = getArguments();
		else
			args = savedInstanceState;
		midiPath = args.getString("midi_path");

		// Configure progress bar.
		progressBar = (SeekBar) root.findViewById(R.id.playback_progress);
		progressBar.setOnSeekBarChangeListener(this);

		// Configure tempo bar.
		tempoValue = (TextView) root
				.findViewById(R.id.playback_tempo_value);
		tempoBar = (SeekBar) root.findViewById(R.id.playback_tempo_bar);
		tempoBar.setOnSeekBarChangeListener(new TempoSeekListener(this));

		// Configure audio play button.
		playButton = (Button) root.findViewById(R.id.playback_play);
		playButton.setOnClickListener(new PlayClickListener(this));

		// Configure audio stop button.
		stopButton = (Button) root.findViewById(R.id.playback_stop);
		stopButton.setOnClickListener(new StopClickListener(this));

		createPlaybackService(getActivity());
	}

	@Override
	public void refreshControls() {
		updateControls();
	}

	@Override
	public void onSaveInstanceState(Bundle outBundle) {
		outBundle.putString("midi_path", midiPath);
		super.onSaveInstanceState(outBundle);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek, so setProgress calls from updateProgress never feed back into a
		// seek.
		if (fromUser && getPlaybackService() != null) {
			// Duration 120000 at progress 25 of max 100 seeks to 30000.
			int position = getPlaybackService().getDuration() * progress / seekBar
					.getMax();
			getPlaybackService().seekTo(position);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onResume() {
		super.onResume();
		PlaybackService service = getPlaybackService();
		// Restarts progress updates when the service is still playing.
		if (service != null && service.getState() == PlayerState.PLAYING)
			scheduleProgressUpdates();
		updateControls();
	}

	@Override
	public void onPause() {
		super.onPause();
		// When isRemoving() holds, the service frees its audio resources and its fragment is removed.
		if (isRemoving()) {
			PlaybackService service = getPlaybackService();
			if (service != null) {
				service.release(); // release audio resources
				FragmentTransaction transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				transaction.remove(service);
				transaction.commit();
			}
		}
	}
}
