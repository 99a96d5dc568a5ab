/*
 * Simulates a run that dies after two photos are taken but before the camera is finished, then
 * starts the app again and checks the recovery page. The setup leaves two TIFF temp files behind.
 * startAgain builds a fresh NoteReaderActivity before destroying the old one, so the new start
 * finds the files and starts CrashActivity. The tests delete all pending photos, save one over an
 * existing file after a confirmation, and save one to a path on another filesystem.
 */
package com.pribetec.notereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrashTest extends AppTestBase {
    /**
     * The activity of the run that dies; it is destroyed only after the next start has already
     * looked for pending photos.
     */
    private ActivityController<NoteReaderActivity> died;

    /** Two pictures are taken, then the run dies before the camera is finished. */
    @Before
    public void takeTwoPicturesInARunThatDies() throws Exception {
        pointTheCameraAtAPage();
        died = Robolectric.buildActivity(NoteReaderActivity.class).setup();
        idle();
        died.get().findViewById(R.id.welcome_capture).performClick();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(died.get()).getNextStartedActivity()).setup().get();
        takePicture(camera);
        camera.findViewById(R.id.preview_camera).performClick();
        idle();
        // After the second picture the camera activity is left unfinished, so both pages stay
        // behind as temp files.
        takePicture(camera);
    }

    /** The next start, while the activities of the run that died go without running their ends. */
    private NoteReaderActivity startAgain() {
        NoteReaderActivity app = startApp();
        // The old activity is torn down only now, after the new one has started and idled.
        died.pause().stop().destroy();
        return app;
    }

    @Test
    public void pendingPhotosAreOfferedAtStartAndDeleteAllRemovesThem() throws Exception {
        NoteReaderActivity app = startAgain();
        File[] photos = TempFileManager.listTempFiles(app);
        assertEquals(2, photos.length);
        for (File photo : photos) assertTrue(photo.getName().endsWith(".tiff"));
        CrashActivity crash = crashActivity(app);
        // The shown count must match the same string resource formatted with 2.
        assertEquals(app.getString(R.string.crash_photos, 2),
                ((TextView) crash.findViewById(R.id.crash_photos)).getText().toString());

        crash.findViewById(R.id.crash_delete_all).performClick();
        // Deletion finishes the crash page when done; afterwards no temp files remain.
        waitUntil(crash::isFinishing);
        assertArrayEquals(new File[0], TempFileManager.listTempFiles(app));
        // Answering the crash page's request returns the main activity to the welcome page.
        shadowOf(app).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, null);
        idle();
        assertTrue(top(app) instanceof WelcomeFragment);
    }

    @Test
    public void savingOverAnExistingFileAsksFirst() throws Exception {
        NoteReaderActivity app = startAgain();
        CrashActivity crash = crashActivity(app);
        // pendingPaths holds untyped entries, hence the cast; the first entry is the photo the
        // save moves.
        File photo = new File((String) crash.pendingPaths.get(0));
        crash.findViewById(R.id.crash_save).performClick();
        Intent request = shadowOf(crash).getNextStartedActivity();
        // The chooser is opened for saving, not opening, so EXTRA_IS_OPEN_FILE must be false.
        assertFalse(request.getBooleanExtra(FileChooserActivity.EXTRA_IS_OPEN_FILE, true));
        File existing = new File(Environment.getExternalStorageDirectory(), "kept.tiff");
        // A file of that name already exists, which must bring up the overwrite question.
        existing.createNewFile();
        FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request).setup().get();

        EditText name = (EditText) chooser.findViewById(R.id.file_chooser_file_name);
        name.setText("kept.tiff");
        // Pressing done on the keyboard submits the typed name.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The chooser stays open while the question is shown, and confirming finishes it.
        assertFalse(chooser.isFinishing());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(chooser.isFinishing());

        // Passing the chooser's result back starts the save; the save button is enabled again once
        // it is done.
        shadowOf(crash).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        waitUntil(() -> crash.findViewById(R.id.crash_save).isEnabled());
        // The photo replaced the empty file as a one-page TIFF, one photo is still pending, and
        // the crash page stays open for it.
        assertFalse(photo.exists());
        assertEquals(1, pageCount(existing));
        assertEquals(app.getString(R.string.crash_photos, 1),
                ((TextView) crash.findViewById(R.id.crash_photos)).getText().toString());
        assertFalse(crash.isFinishing());
    }

    @Test
    public void aPhotoSavedOnAnotherStorageVolumeIsMovedThere() throws Exception {
        NoteReaderActivity app = startAgain();
        CrashActivity crash = crashActivity(app);
        File photo = new File((String) crash.pendingPaths.get(0));
        File elsewhere = new File("/dev/shm", "moved.tiff"); // a tmpfs: a rename from the app's files fails
        crash.findViewById(R.id.crash_save).performClick();
        // The chooser is skipped, and the result intent carries the destination path directly.
        shadowOf(crash).receiveResult(shadowOf(crash).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(FileChooserActivity.EXTRA_FILE_PATH, elsewhere.getPath()));
        try {
            // The save must still succeed: the saved toast shows, the source is gone and the
            // destination holds one page.
            waitUntil(() -> crash.findViewById(R.id.crash_save).isEnabled());
            assertEquals(app.getString(R.string.crash_saved), ShadowToast.getTextOfLatestToast());
            assertFalse(photo.exists());
            assertEquals(1, pageCount(elsewhere));
        } finally {
            // The destination lies outside the emulated storage, so it is removed even when an
            // assertion fails.
            elsewhere.delete();
        }
    }

    private static CrashActivity crashActivity(NoteReaderActivity app) {
        // Peek rather than get, so the started intent stays recorded for a later
        // getNextStartedActivity.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
    }
}
