/*
 * Tests the playback page and its PlaybackService, which is found as a fragment tagged with its
 * class name. showFromAbout selects a session, opens the about page and presses play there to
 * reach playback. One test walks through play, pause, seek, tempo and stop on a one-measure
 * session. Another checks that a file that is not MIDI disables every control, and a third checks
 * that playback still starts after a visit to help.
 */
package com.pribetec.notereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest extends AppTestBase {

    @Test
    public void playPauseStopSeekAndTempoThroughTheControls() throws Exception {
        NoteReaderActivity app = startApp();
        showFromAbout(app, recognisedSession(app, 1));
        PlaybackService service = service(app);
        assertEquals(PlayerState.STOPPED, service.getState());
        assertEquals("120", ((TextView) app.findViewById(R.id.playback_tempo_value)).getText().toString());
        // The one 4/4 measure at 120 beats a minute lasts four beats of 500 ms, so 2000 ms.
        assertEquals(2000, service.getDuration());
        // Stop is disabled while already stopped.
        assertFalse(app.findViewById(R.id.playback_stop).isEnabled());

        app.findViewById(R.id.playback_play).performClick();
        assertEquals(PlayerState.PLAYING, service.getState());
        assertEquals(R.drawable.player_pause_selector, shadowOf(app.findViewById(R.id.playback_play).getBackground()).getCreatedFromResId());
        // The bar runs from 0 to 100 over the whole piece, as the seek below also shows, so 600 ms
        // of 2000 reads 30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(30, ((SeekBar) app.findViewById(R.id.playback_progress)).getProgress());

        app.findViewById(R.id.playback_play).performClick();
        assertEquals(PlayerState.PAUSED, service.getState());
        assertEquals(R.drawable.player_play_selector, shadowOf(app.findViewById(R.id.playback_play).getBackground()).getCreatedFromResId());
        SeekBar progress = (SeekBar) app.findViewById(R.id.playback_progress);
        // A user change to 50 seeks to half of 2000 ms, so to 1000 ms.
        shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 50, true);
        idle();
        assertEquals(1000, service.getPosition());

        SeekBar tempo = (SeekBar) app.findViewById(R.id.playback_tempo_bar);
        tempo.setProgress(30);
        // Tempo is applied when the drag ends; a bar value of 30 gives 60 beats a minute here.
        shadowOf(tempo).getOnSeekBarChangeListener().onStopTrackingTouch(tempo);
        idle();
        assertEquals(60, service.getTempo());
        assertEquals("60", ((TextView) app.findViewById(R.id.playback_tempo_value)).getText().toString());
        // Halving the tempo doubles both the duration, 2000 to 4000 ms, and the position, 1000 to
        // 2000 ms, so the same point in the music is kept.
        assertEquals(4000, service.getDuration());
        assertEquals(2000, service.getPosition());

        app.findViewById(R.id.playback_stop).performClick();
        idle();
        assertEquals(PlayerState.STOPPED, service.getState());
        assertEquals(0, service.getPosition());

        // Back leaves playback and removes the service fragment.
        app.onBackPressed();
        idle();
        assertNull(service(app));
    }

    @Test
    public void aFileThatIsNotMidiFailsWithTheControlsDisabled() throws Exception {
        NoteReaderActivity app = startApp();
        // Session 7 has only a MIDI file holding plain text, so loading it ends in FAILURE.
        SessionId session = new SessionId(7, app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(session.getMidiFile())) {
            out.write("no music here".getBytes());
        }
        showFromAbout(app, session);
        assertEquals(PlayerState.FAILURE, service(app).getState());
        for (int id : new int[] {R.id.playback_play, R.id.playback_stop, R.id.playback_progress, R.id.playback_tempo_bar}) {
            assertFalse(app.findViewById(id).isEnabled());
        }
    }

    @Test
    public void aPlaybackPageThatComesBackFromHelpPlaysAgain() throws Exception {
        NoteReaderActivity app = startApp();
        showFromAbout(app, recognisedSession(app, 1));
        app.findViewById(R.id.help).performClick();
        idle();
        app.findViewById(R.id.tips_ok).performClick();
        idle();
        assertTrue(top(app) instanceof PlaybackFragment);
        app.findViewById(R.id.playback_play).performClick();
        assertEquals(PlayerState.PLAYING, service(app).getState());
    }

    /** The about page offers play once a session is selected. */
    private static void showFromAbout(NoteReaderActivity app, SessionId session) {
        // The session is set directly, without any recognition.
        app.selectedSession = session;
        app.findViewById(R.id.bottom_more).performClick();
        idle();
        assertTrue(app.findViewById(R.id.bottom_play).isShown());
        app.findViewById(R.id.bottom_play).performClick();
        idle();
        assertTrue(top(app) instanceof PlaybackFragment);
    }

    private static PlaybackService service(NoteReaderActivity app) {
        return (PlaybackService) app.getSupportFragmentManager().findFragmentByTag(PlaybackService.class.getName());
    }
}
