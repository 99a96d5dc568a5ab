/*
 * Names files in the app's cache directory and remembers each path handed out, so deleteTempFiles
 * can remove them together.
 */
package com.pribetec.notereader;

import android.content.Context;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Creates temporary files and deletes them after use.
 *
 */

public class TempFileManager {

    public TempFileManager(Context context) {
        this.tempDir = getTempDirectory(context);
        ErrorLogger.logInfo("Temporary files dir: ", this.tempDir.getAbsolutePath());
    }

    static File getTempDirectory(Context context) {
        // Prefers the external cache, falling back to the internal one when external storage is
        // unavailable and null is returned.
        File result = context.getExternalCacheDir();
        if (result == null) {
            result = context.getCacheDir();
        }
        return result;
    }

    static File[] listTempFiles(Context context) {
        TempFileManager manager = new TempFileManager(context);
        // Lists every file in the directory, not only those this instance created; null if the
        // directory cannot be listed.
        return manager.tempDir.listFiles();
    }

    /**
     * Only builds the File; nothing is created on disk.
     */
    public File createTempFile(String name) {
        File result = new File(tempDir, name);
        tempPaths.add(result.getAbsolutePath());
        return result;
    }

    public void deleteTempFiles() {
        for (String path : tempPaths) {
            try {
                new File(path).delete();
            } catch (Throwable t) {
                ErrorLogger.logError(t);
            }
        }
        tempPaths.clear();
    }

    private List<String> tempPaths = new LinkedList<String>();
    private File tempDir;

}
