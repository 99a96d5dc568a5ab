package com.pribetec.notereader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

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

    /** The page on top of the back stack, as the bottom bar finds it. */
    protected static Fragment top(NoteReaderActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return fm.findFragmentByTag(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
    }
}
