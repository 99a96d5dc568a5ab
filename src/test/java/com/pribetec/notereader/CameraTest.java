/*
 * Drives the camera activity under Robolectric, with the camera fed the JPEG that is written
 * before each test. Some tests start from the welcome page's capture button and others build
 * CameraActivity directly. Pictures are taken through takePicture. The tests check the preview
 * page's paging, the result intent handed back to NoteReaderActivity, the flash setting carried
 * across runs, the supported sizes and flash modes, and reopening after the page is recreated.
 */
package com.pribetec.notereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CameraTest extends AppTestBase {

    /**
     * The camera.jpeg property must be set before any camera opens, so the picture is written
     * before each test builds an activity.
     */
    @Before
    public void pointTheCamera() throws Exception {
        pointTheCameraAtAPage();
    }

    @Test
    public void twoPicturesTakenAndPreviewedBecomeOneSession() throws Exception {
        NoteReaderActivity app = startApp();
        app.findViewById(R.id.welcome_capture).performClick();
        // The capture button starts CameraActivity for a result; building it from the recorded
        // intent lets the same request be answered with the camera's result further down.
        Intent request = shadowOf(app).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request).setup().get();

        takePicture(camera);
        // Going back to the camera from the preview keeps the first page, so the second picture is
        // added to it and the preview then holds two paths.
        camera.findViewById(R.id.preview_camera).performClick();
        idle();
        takePicture(camera);
        PreviewFragment preview = (PreviewFragment) fragment(camera, "PreviewFragment");
        assertEquals(2, preview.getTiffPaths().size());
        // On the last of the two pages only "previous" is enabled; after stepping back to page
        // one, "next" becomes enabled.
        assertTrue(camera.findViewById(R.id.preview_previous_page).isEnabled());
        assertFalse(camera.findViewById(R.id.preview_next_page).isEnabled());
        camera.findViewById(R.id.preview_previous_page).performClick();
        assertTrue(camera.findViewById(R.id.preview_next_page).isEnabled());
        camera.findViewById(R.id.preview_finished).performClick();

        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(2, result.getStringArrayListExtra("tiff_paths").size());
        // Delivering the result makes the main activity build one session from both paths and move
        // to playback, so that session's TIFF holds two pages.
        shadowOf(app).receiveResult(request, Activity.RESULT_OK, result);
        waitUntil(() -> top(app) instanceof PlaybackFragment);
        assertEquals(2, pageCount(app.selectedSession.getTiffFile()));
    }

    @Test
    public void deletingThePreviewedPageGoesBackToTheCameraAndBackCancels() throws Exception {
        startApp();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        takePicture(camera);
        // Keeps the live list so the deletion can be seen in it after the click.
        ArrayList<?> pages = ((PreviewFragment) fragment(camera, "PreviewFragment")).getTiffPaths();
        camera.findViewById(R.id.preview_delete_page).performClick();
        idle();
        assertTrue(pages.isEmpty());
        assertTrue(fragment(camera, "CameraFragment") != null);

        // With no pages left, back finishes with RESULT_CANCELED and no result intent.
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        assertNull(shadowOf(camera).getResultIntent());
    }

    @Test
    public void theFlashSettingIsKeptForTheNextRun() throws Exception {
        ActivityController<CameraActivity> first = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraFragment fragment = openedCamera(first.get());
        // A first run starts with the flash on; the click turns the camera's flash mode to "off".
        assertTrue(fragment.flashOn);
        first.get().findViewById(R.id.camera_flash).performClick();
        assertEquals("off", fragment.camera.getParameters().getFlashMode());
        first.pause().stop().destroy();

        // The second activity is built only after the first is fully destroyed, and it must still
        // find the flash off.
        CameraFragment next = openedCamera(Robolectric.buildActivity(CameraActivity.class).setup().get());
        assertFalse(next.flashOn);
        assertEquals("off", next.camera.getParameters().getFlashMode());
    }

    @Test
    public void theCameraIsSetOnlyToSizesAndFlashModesItSupports() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Camera.Parameters parameters = openedCamera(camera).camera.getParameters();
        assertTrue(parameters.getSupportedPreviewSizes().contains(parameters.getPreviewSize()));

        // An empty list of supported flash modes stands for a camera without a flash, so the flash
        // button must leave the mode as it was.
        shadowOf(parameters).setSupportedFlashModes(); // a camera without a flash
        String flashMode = parameters.getFlashMode();
        camera.findViewById(R.id.camera_flash).performClick();
        assertEquals(flashMode, parameters.getFlashMode());
    }

    @Test
    public void aCameraPageRecreatedWhileTheCameraOpensOpensIt() throws Exception {
        ActivityController<CameraActivity> page = Robolectric.buildActivity(CameraActivity.class).setup();
        // Marking the open task as running means the recreated page arrives while an open appears
        // to be in progress; it must still open the camera and enable the trigger.
        openedCamera(page.get()).asyncTaskRunning = true; // as while CameraOpenTask runs
        page.recreate();
        openedCamera(page.get());
        assertTrue(page.get().findViewById(R.id.camera_trigger).isEnabled());
    }
}
