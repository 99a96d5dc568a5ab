/*
 * Reads the whole MIDI file into memory once, takes its tempo from the first tempo event, and
 * plays a scaled copy, written to playback.mid in the cache folder, through a MediaPlayer. Each
 * tempo change rewrites that copy with every tempo event scaled by fileTempo/tempo and reloads it
 * at the matching position. A PlayerState field mirrors the player: methods skip calls that the
 * state doesn't allow, and FAILURE, set by a load error or release, turns playback calls into
 * no-ops. The fragment is retained, and the page under viewTag is told after loading and on
 * completion.
 */
package com.pribetec.notereader;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Headless fragment that plays a MIDI file. The player plays a copy of the file whose tempo
 * events are scaled to the chosen tempo. The PlaybackView added under viewTag hears of changes.
 */
public class PlaybackService extends Fragment implements MediaPlayer.OnCompletionListener {

    private MediaPlayer player;
    private PlayerState state = PlayerState.STOPPED;
    /**
     * The file as read; each load scales a clone, so these bytes keep the original tempo values.
     */
    private byte[] midi;
    /**
     * Beats per minute stated by the file; its ratio to tempo sets how tempo events are scaled.
     */
    private int fileTempo;
    /**
     * Chosen beats per minute, fileTempo until setTempo changes it; load divides by it, so it must
     * not be 0.
     */
    private int tempo;
    private String viewTag;

    public static PlaybackService newInstance(Context context, String midiPath, String viewTag) {
        Bundle args = new Bundle();
        args.putString("midi_path", midiPath);
        args.putString("view_tag", viewTag);
        return (PlaybackService) instantiate(context, PlaybackService.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the player and its state outlive activity recreation; onCreate then runs
        // only once for this instance.
        setRetainInstance(true);
        viewTag = getArguments().getString("view_tag");
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        try {
            InputStream in = new FileInputStream(getArguments().getString("midi_path"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copyStream(in, out);
            in.close();
            midi = out.toByteArray();
            fileTempo = readTempo(midi);
            tempo = fileTempo;
            // Prepares from the start; any error here leaves the state FAILURE, so the play calls
            // do nothing.
            load(0);
        } catch (Exception e) {
            ErrorLogger.logError(e, "cannot play");
            state = PlayerState.FAILURE;
        }
        // The page may not be added yet, so it is looked up and skipped when missing.
        PlaybackView view = getPlaybackView();
        if (view != null) {
            view.syncTempoBar();
            view.refreshControls();
        }
    }

    private PlaybackView getPlaybackView() {
        return (PlaybackView) getFragmentManager().findFragmentByTag(viewTag);
    }

    /**
     * Microseconds per beat of the tempo event (FF 51 03) at index i, or -1 when none starts there.
     */
    private static int tempoAt(byte[] midi, int i) {
        // The bounds check keeps i+5 inside the array, since an event needs six bytes: FF 51 03
        // and three tempo bytes. For example, FF 51 03 07 A1 20 gives 0x07A120 = 500000
        // microseconds.
        if (i + 5 < midi.length && (midi[i] & 0xff) == 0xff && midi[i + 1] == 0x51 && midi[i + 2] == 3) {
            return (midi[i + 3] & 0xff) << 16 | (midi[i + 4] & 0xff) << 8 | (midi[i + 5] & 0xff);
        }
        return -1;
    }

    /**
     * Beats per minute of the file's first tempo event, 120 without one.
     */
    private static int readTempo(byte[] midi) {
        // Scans byte by byte, so the pattern counts wherever it appears, and only the first match
        // is used.
        for (int i = 0; i < midi.length; i++) {
            if (tempoAt(midi, i) > 0) {
                // 500000 microseconds per beat gives 60000000 / 500000 = 120 bpm; 400000 gives
                // 150.
                return Math.round(60000000f / tempoAt(midi, i));
            }
        }
        return 120;
    }

    /**
     * Writes the copy at the chosen tempo and prepares the player on it at the given position.
     */
    private void load(int position) throws Exception {
        byte[] copy = midi.clone();
        for (int i = 0; i < copy.length; i++) {
            if (tempoAt(copy, i) > 0) {
                // Scaling by fileTempo/tempo keeps every event in proportion. At fileTempo 120 and
                // tempo 150, 500000 becomes 500000 * 120 / 150 = 400000. The long product keeps
                // the multiplication from overflowing int.
                long micros = tempoAt(copy, i) * (long) fileTempo / tempo;
                // Writes the three bytes back high byte first; only the low 24 bits of micros are
                // kept.
                copy[i + 3] = (byte) (micros >> 16);
                copy[i + 4] = (byte) (micros >> 8);
                copy[i + 5] = (byte) micros;
            }
        }
        // The copy is rewritten on every load, and the player reads it from this path.
        File file = new File(getActivity().getCacheDir(), "playback.mid");
        OutputStream out = new FileOutputStream(file);
        out.write(copy);
        out.close();
        // reset must come before setDataSource can be called again on a player that was already
        // prepared.
        player.reset();
        player.setDataSource(file.getAbsolutePath());
        // prepare is synchronous, so load blocks until the player is ready.
        player.prepare();
        player.seekTo(position);
    }

    public PlayerState getState() {
        return state;
    }

    public void play() {
        // Starts from STOPPED or PAUSED; in PLAYING, start changes nothing.
        if (state != PlayerState.FAILURE) {
            player.start();
            state = PlayerState.PLAYING;
        }
    }

    public void pause() {
        if (state == PlayerState.PLAYING) {
            player.pause();
            state = PlayerState.PAUSED;
        }
    }

    public void stop() {
        if (state == PlayerState.PLAYING || state == PlayerState.PAUSED) {
            // Pausing and seeking to 0 avoids MediaPlayer.stop, after which the player would need
            // preparing again before it could play.
            player.pause();
            player.seekTo(0);
            state = PlayerState.STOPPED;
        }
    }

    public void release() {
        // A released player can't play again.
        player.release();
        // Setting FAILURE makes every later call skip the released player.
        state = PlayerState.FAILURE;
    }

    public int getPosition() {
        return state == PlayerState.FAILURE ? 0 : player.getCurrentPosition();
    }

    public int getDuration() {
        return state == PlayerState.FAILURE ? 0 : player.getDuration();
    }

    public void seekTo(int position) {
        if (state != PlayerState.FAILURE) {
            player.seekTo(position);
        }
    }

    public int getTempo() {
        return tempo;
    }

    /**
     * Plays on from the same place in the music at the new tempo.
     */
    public void setTempo(int newTempo) {
        if (newTempo == tempo || state == PlayerState.FAILURE) {
            return;
        }
        // Scales the position to keep the same point in the music: 10000 ms at tempo 120 becomes
        // 10000 * 120 / 150 = 8000 ms at tempo 150.
        int position = (int) ((long) player.getCurrentPosition() * tempo / newTempo);
        tempo = newTempo;
        try {
            load(position);
            // load resets the player, so playback resumes only if it was playing; PAUSED and
            // STOPPED stay waiting at the new position.
            if (state == PlayerState.PLAYING) {
                player.start();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, "cannot change tempo");
            state = PlayerState.FAILURE;
        }
    }

    public void onCompletion(MediaPlayer mp) {
        // Rewinds so the next play starts from the beginning, as STOPPED requires.
        player.seekTo(0);
        state = PlayerState.STOPPED;
        PlaybackView view = getPlaybackView();
        if (view != null) {
            view.refreshControls();
        }
    }
}
