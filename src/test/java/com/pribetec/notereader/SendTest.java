/*
 * Drives the send page of the app under Robolectric. Setup records the unlock purchase, starts the
 * app, waits until billing reports it unlocked, stores one recognised session and opens the send
 * page through the bottom bar. Each delivery test names the file, clicks both file options through
 * send(), and checks one route: Dropbox files appear in the folder named by dropbox.folder, e-mail
 * starts a chooser, and Google Drive gets an upload intent. The name test checks only whether the
 * send button is enabled.
 */
package com.pribetec.notereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.inapp.billing.service.BillingService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendTest extends AppTestBase {
    private NoteReaderActivity app;

    @Before
    public void showTheSendPageOfAStoredSession() throws Exception {
        // The purchase is recorded before the app starts, so the unlock check at start finds it
        // and the wait below can end.
        new BillingService(RuntimeEnvironment.getApplication()).recordPurchase("inapp", "com.pribetec.notereader.unlock");
        app = startApp();
        waitUntil(() -> Boolean.TRUE.equals(app.getBillingFragment().isUnlocked()));
        SessionId session = recognisedSession(app, 3);
        // The session is written to the store so the Dropbox test can read it back under its new
        // name.
        SessionStore.getInstance(app).writeSessions(new ArrayList<>(Collections.singletonList(session)));
        app.selectedSession = session;
        app.findViewById(R.id.bottom_more).performClick();
        idle();
        app.findViewById(R.id.bottom_send).performClick();
        idle();
        assertTrue(top(app) instanceof SendFragment);
    }

    @Test
    public void sendStaysDisabledWhileTheNameIsBlank() {
        EditText name = (EditText) app.findViewById(R.id.send_filename);
        // The default name is built from the session number 3 given in setup.
        assertEquals("Session3", name.getText().toString());
        assertTrue(app.findViewById(R.id.send_send).isEnabled());
        // A name made only of spaces counts as blank.
        name.setText("   ");
        assertFalse(app.findViewById(R.id.send_send).isEnabled());
        name.setText("Etude");
        assertTrue(app.findViewById(R.id.send_send).isEnabled());
    }

    @Test
    public void dropboxUploadsTheTickedFilesUnderTheNewName() throws Exception {
        File dropbox = new File(System.getProperty("dropbox.folder"));
        // Old uploads are cleared so the listing below shows only what this run uploaded.
        for (File old : dropbox.exists() ? dropbox.listFiles() : new File[0]) old.delete();
        send("Etude", R.id.send_dropbox);
        controller.pause().resume(); // back from the Dropbox sign-in
        // Waiting for the success toast, rather than idling once, gives the upload time to end
        // before the folder is read.
        waitUntil(() -> app.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast()));

        String[] uploaded = dropbox.list();
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(uploaded);
        assertArrayEquals(new String[] {"Etude.mid", "Etude.tiff"}, uploaded);
        // The new name must reach both the stored list and the session held by the activity.
        assertEquals("Etude", SessionStore.getInstance(app).readSessions().get(0).getName());
        assertEquals("Etude", app.selectedSession.getName());
    }

    @Test
    public void emailOffersAChooserWithTheFilesAttached() {
        send("Etude", R.id.send_email);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
        ArrayList<Uri> files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Attachments come in this order: TIFF first, then MIDI.
        assertEquals(Arrays.asList(Uri.fromFile(app.selectedSession.getTiffFile()), Uri.fromFile(app.selectedSession.getMidiFile())), files);
    }

    @Test
    public void googleDriveGetsTheFilesToUpload() {
        send("Etude", R.id.send_google_drive);
        idle();
        Intent upload = shadowOf(app).getNextStartedActivity();
        // This package is the Google Drive app, so the upload goes to Drive and not to a chooser.
        assertEquals("com.google.android.apps.docs", upload.getPackage());
        assertEquals(2, upload.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /**
     * Sets the name, clicks the TIFF and MIDI options, picks the delivery method, then presses
     * send and runs the queued work.
     */
    private void send(String name, int method) {
        ((EditText) app.findViewById(R.id.send_filename)).setText(name);
        app.findViewById(R.id.send_tiff).performClick();
        app.findViewById(R.id.send_midi).performClick();
        app.findViewById(method).performClick();
        app.findViewById(R.id.send_send).performClick();
        idle();
    }
}
