/*
 * Stores two recognised sessions, opens the session manager from the welcome page, deletes the
 * first session and opens the second. After each step it checks the files, the store and the list.
 * Robolectric doesn't start the requested activity by itself, so the test builds the manager from
 * the captured intent and hands its result back by hand.
 */
package com.pribetec.notereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest extends AppTestBase {

    @Test
    public void listsTheStoredSessionsDeletesOneAndOpensTheOther() throws Exception {
        NoteReaderActivity app = startApp();
        SessionId first = recognisedSession(app, 1);
        SessionId second = recognisedSession(app, 2);
        SessionStore.getInstance(app).writeSessions(new ArrayList<>(Arrays.asList(first, second)));

        app.findViewById(R.id.welcome_session_manager).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        // The manager is built from the app's own request intent, so it gets the same extras the
        // app sent.
        SessionManagerActivity manager = Robolectric.buildActivity(SessionManagerActivity.class, request).setup().get();
        ListView list = (ListView) manager.findViewById(R.id.session_list);
        assertEquals(2, list.getAdapter().getCount());
        // Delete stays disabled until a row is picked.
        assertFalse(manager.findViewById(R.id.session_delete).isEnabled());

        shadowOf(list).performItemClick(0);
        manager.findViewById(R.id.session_delete).performClick();
        idle();
        // Deleting removes both of the session's files from disk, not just its entry in the store.
        assertFalse(first.getMidiFile().exists() || first.getTiffFile().exists());
        assertEquals(Collections.singletonList(second), SessionStore.getInstance(app).readSessions());
        assertEquals(1, list.getAdapter().getCount());

        // After the delete, the second session is the only row, at position 0.
        shadowOf(list).performItemClick(0);
        manager.findViewById(R.id.session_open).performClick();
        assertTrue(manager.isFinishing());
        // The manager's result goes back under the original request, so the app handles it as the
        // answer to that request.
        shadowOf(app).receiveResult(request, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
        idle();
        assertTrue(top(app) instanceof PlaybackFragment);
        assertEquals(second, app.selectedSession);
    }
}
