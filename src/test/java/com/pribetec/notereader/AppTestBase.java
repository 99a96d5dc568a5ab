package com.pribetec.notereader;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.pribetec.smartscore.AccessMode;
import com.pribetec.smartscore.ProgressListener;
import com.pribetec.smartscore.SmartScore;
import com.pribetec.smartscore.TiffImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the tests: starting the app and letting its loopers and threads run. */
public abstract class AppTestBase {
    protected ActivityController<NoteReaderActivity> controller;

    @Before
    public void clearSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {SessionStore.class, StoragePaths.class, RecognitionController.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
    }

    protected NoteReaderActivity startApp() {
        controller = Robolectric.buildActivity(NoteReaderActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper and gives background threads time, until nothing is left. */
    protected static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        }
    }

    /** Runs the main looper's clock on until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            sleep(10);
        }
        if (!condition.call()) throw new AssertionError("timed out");
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Writes a TIFF whose pages are white with a dark band, lower on each page. */
    protected static File writeTiff(File file, int pages) {
        file.getParentFile().mkdirs();
        SmartScore.getInstance(); // loads the engine's libraries, as the app's start does
        TiffImage tiff = new TiffImage(file.getPath(), AccessMode.WRITE);
        for (int p = 0; p < pages; p++) {
            Bitmap page = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            for (int x = 0; x < 120; x++) {
                for (int y = 10 + 30 * p; y < 20 + 30 * p; y++) page.setPixel(x, y, Color.BLACK);
            }
            tiff.writeBitmap(page, 300, true);
        }
        tiff.close();
        return file;
    }

    protected static int pageCount(File tiffFile) {
        TiffImage tiff = new TiffImage(tiffFile.getPath(), AccessMode.READ);
        int count = tiff.getImageCount();
        tiff.close();
        return count;
    }

    /** A session of one recognised page: one 4/4 measure, two seconds at its own 120 beats a minute. */
    protected static SessionId recognisedSession(NoteReaderActivity app, int id) {
        SessionId session = new SessionId(id, app.getCacheDir());
        writeTiff(session.getTiffFile(), 1);
        NoteReaderApp.getApp().recognize(session.getTiffFile().getPath(), session.getEnfFile().getPath(),
                session.getMusicXmlFile().getPath(), session.getMidiFile().getPath(), new ProgressListener() {
                    public void onMessage(String caption) {
                    }

                    public void onPosition(int pos) {
                    }
                });
        return session;
    }

    /** The page on top of the back stack, as the bottom bar finds it. */
    protected static Fragment top(NoteReaderActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
    }

    /** Points the camera stand-in at a page: a JPEG, white above and black below. */
    protected static void pointTheCameraAtAPage() throws Exception {
        BufferedImage page = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        page.getGraphics().setColor(java.awt.Color.WHITE);
        page.getGraphics().fillRect(0, 0, 64, 24);
        File jpeg = new File(Environment.getExternalStorageDirectory(), "page.jpg");
        jpeg.getParentFile().mkdirs();
        ImageIO.write(page, "jpg", jpeg);
        System.setProperty("camera.jpeg", jpeg.getPath());
    }

    protected static CameraFragment openedCamera(CameraActivity camera) throws Exception {
        CameraFragment fragment = (CameraFragment) fragment(camera, "CameraFragment");
        waitUntil(() -> fragment.camera != null && !fragment.asyncTaskRunning);
        return fragment;
    }

    /** Pulls the trigger and waits until the saved picture is previewed. */
    protected static void takePicture(CameraActivity camera) throws Exception {
        openedCamera(camera);
        camera.findViewById(R.id.camera_trigger).performClick();
        waitUntil(() -> fragment(camera, "PreviewFragment") != null);
        idle();
    }

    protected static Object fragment(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
