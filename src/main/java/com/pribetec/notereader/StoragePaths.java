/*
 * Hands out one shared instance that resolves the two session folders: a private "sessions"
 * directory obtained from the application context, and a "NoteReader" folder under external
 * storage that is created on demand.
 */
package com.pribetec.notereader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders for the sessions: the app's own folder while locked, a shared one once unlocked.
 */
public class StoragePaths {
    private static StoragePaths instance = null;
    private final Context appContext;

    private StoragePaths(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an activity.
        appContext = context.getApplicationContext();
    }

    public static StoragePaths getInstance(Context context) {
        if (instance == null)
            instance = new StoragePaths(context);
        return instance;
    }

    public File getDefaultFolder() {
        return appContext.getDir("sessions", Context.MODE_PRIVATE);
    }

    public File getUnlockedFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "NoteReader");
        folder.mkdirs();
        return folder;
    }
}
