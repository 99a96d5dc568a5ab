/*
 * Tests the recognition of TIFF files into sessions, from choosing a file to the playback page.
 * Most tests answer the welcome page's load request with a path directly, let recognition run in
 * the background, and wait until playback shows or a failure toast appears. They check the stored
 * sessions, how many are kept while locked and once the unlock purchase is recorded, and that a
 * recognition page saved mid-run recognises again after a restart. recognise() returns to the
 * start and waits until selectedSession changes.
 */
package com.pribetec.notereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.inapp.billing.service.BillingService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecognitionTest extends AppTestBase {

    @Test
    public void aTiffPickedInTheFileChooserBecomesASessionThatIsShown() throws Exception {
        NoteReaderActivity activity = startApp();
        File folder = new File(Environment.getExternalStorageDirectory(), "scores");
        // A folder, a text file and the TIFF give the chooser a mix of entries to list.
        writeTiff(new File(folder, "two-pages.tiff"), 2);
        new File(folder, "z-folder").mkdirs();
        new File(folder, "notes.txt").createNewFile();

        activity.findViewById(R.id.welcome_load_tiff).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.file_chooser_list);
        click(list, "scores/");
        // Here the parent link comes first, the folder comes before the two files, and the files
        // are in name order.
        assertArrayEquals(new String[] {"..", "z-folder/", "notes.txt", "two-pages.tiff"}, rows(list));
        click(list, "two-pages.tiff");
        // Pressing home with a file selected finishes the chooser with that file as its result.
        shadowOf(chooser).clickMenuItem(android.R.id.home);
        assertTrue(chooser.isFinishing());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());

        waitUntil(() -> top(activity) instanceof PlaybackFragment);
        assertEquals(activity.getString(R.string.recognition_success), ShadowToast.getTextOfLatestToast());
        SessionId session = activity.selectedSession;
        // Exactly one session is stored, and it is the selected one.
        assertEquals(Collections.singletonList(session), SessionStore.getInstance(activity).readSessions());
        assertEquals(2, pageCount(session.getTiffFile()));
        // The recognition wrote every output file, and none of them is empty.
        assertTrue(session.getMusicXmlFile().length() > 0 && session.getMidiFile().length() > 0 && session.getEnfFile().length() > 0);
    }

    @Test
    public void aFileThatIsNotATiffEndsInTheFailureMessageOnTheWelcomePage() throws Exception {
        NoteReaderActivity activity = startApp();
        File notTiff = new File(Environment.getExternalStorageDirectory(), "broken.tiff");
        try (FileOutputStream out = new FileOutputStream(notTiff)) {
            out.write("not an image".getBytes());
        }
        activity.findViewById(R.id.welcome_load_tiff).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The chooser is skipped, and its result is given directly with the broken file's path.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(FileChooserActivity.EXTRA_FILE_PATH, notTiff.getPath()));

        // Waits for any toast, then idles so the page can return to welcome.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        idle();
        assertEquals(activity.getString(R.string.recognition_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof WelcomeFragment);
        assertNull(activity.selectedSession);
        assertTrue(SessionStore.getInstance(activity).readSessions().isEmpty());
    }

    @Test
    public void onlyTheLatestSessionIsKeptWhileLockedAndAllOnceUnlocked() throws Exception {
        NoteReaderActivity activity = startApp();
        File tiff = writeTiff(new File(Environment.getExternalStorageDirectory(), "page.tiff"), 1);
        SessionId first = recognise(activity, tiff);
        SessionId second = recognise(activity, tiff);
        // While locked, the second recognition deletes the first session's files, keeps only the
        // second, and stores it in the private default folder.
        assertFalse(first.getTiffFile().exists());
        assertEquals(Collections.singletonList(second), SessionStore.getInstance(activity).readSessions());
        assertEquals(StoragePaths.getInstance(activity).getDefaultFolder(), second.getFolder());

        // Recording the unlock purchase and refreshing makes the billing fragment report unlocked.
        new BillingService(activity).recordPurchase("inapp", "com.pribetec.notereader.unlock");
        activity.getBillingFragment().refreshUnlockState();
        waitUntil(() -> Boolean.TRUE.equals(activity.getBillingFragment().isUnlocked()));
        SessionId third = recognise(activity, tiff);
        // Once unlocked, the previous session is kept along with the new one, and the new one goes
        // to the shared folder.
        assertEquals(Arrays.asList(second, third), SessionStore.getInstance(activity).readSessions());
        assertEquals(StoragePaths.getInstance(activity).getUnlockedFolder(), third.getFolder());
    }

    @Test
    public void backFromTheShownSessionGoesToTheWelcomePageWithoutRecognisingAgain() throws Exception {
        NoteReaderActivity activity = startApp();
        SessionId session = recognise(activity, writeTiff(new File(Environment.getExternalStorageDirectory(), "page.tiff"), 1));
        idle();
        assertTrue(top(activity) instanceof PlaybackFragment);
        activity.onBackPressed();
        idle();
        assertTrue(top(activity) instanceof WelcomeFragment);
        // Back clears the recognition controller, so the welcome page does not start recognising
        // again.
        assertNull(RecognitionController.getInstance());
        assertEquals(Collections.singletonList(session), SessionStore.getInstance(activity).readSessions());
        // The session and its files stay in place after leaving playback.
        assertTrue(session.getTiffFile().exists() && session.getMidiFile().exists());
    }

    @Test
    public void aRecognitionPageRestoredAfterTheProcessEndedRecognisesAgain() throws Exception {
        NoteReaderActivity activity = startApp();
        File tiff = writeTiff(new File(Environment.getExternalStorageDirectory(), "page.tiff"), 2);
        activity.findViewById(R.id.welcome_load_tiff).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(FileChooserActivity.EXTRA_FILE_PATH, tiff.getPath()));
        // One task at a time, so a quick recognition cannot move on from the page before it is saved
        for (int i = 0; i < 10 && !(top(activity) instanceof RecognitionFragment); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // Runs one task at a time and stops as soon as the recognition page is on top, before the
        // quick recognition can move on.
        assertTrue(top(activity) instanceof RecognitionFragment);
        Bundle saved = new Bundle();
        // The state is saved while the recognition page is on top, so the bundle holds that page.
        controller.pause().stop().saveInstanceState(saved);
        RecognitionController ended = RecognitionController.getInstance();
        while (!ended.isDone()) Thread.sleep(10);
        controller.destroy();
        // With the singletons cleared, the restart finds no controller, as a fresh process would.
        clearSingletons(); // the process ends with the page stored

        // Restoring from the bundle brings back the recognition page, which must recognise again
        // and reach playback with both pages.
        controller = Robolectric.buildActivity(NoteReaderActivity.class).setup(saved);
        NoteReaderActivity restored = controller.get();
        waitUntil(() -> top(restored) instanceof PlaybackFragment);
        assertEquals(2, pageCount(restored.selectedSession.getTiffFile()));
    }

    private SessionId recognise(NoteReaderActivity activity, File tiff) throws Exception {
        // The wait below ends only on a selected session that differs from this one.
        SessionId before = activity.selectedSession;
        // Returning to the start first brings back the welcome page and its load button.
        activity.returnToStart();
        idle();
        activity.findViewById(R.id.welcome_load_tiff).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(FileChooserActivity.EXTRA_FILE_PATH, tiff.getPath()));
        waitUntil(() -> activity.selectedSession != null && !activity.selectedSession.equals(before));
        return activity.selectedSession;
    }

    private static String[] rows(ListView list) {
        String[] texts = new String[list.getAdapter().getCount()];
        for (int i = 0; i < texts.length; i++) {
            // Each row view is built anew by the adapter and read as a TextView.
            texts[i] = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
        }
        return texts;
    }

    private static void click(ListView list, String row) {
        // Finds the row by its text, then clicks it at that position; indexOf gives -1 when no row
        // has that text.
        int position = Arrays.asList(rows(list)).indexOf(row);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
