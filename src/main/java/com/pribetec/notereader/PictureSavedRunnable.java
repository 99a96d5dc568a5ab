/*
 * Posted by CameraFragment after a successful capture, so the saved image and preview paths reach
 * the host's CameraListener on the UI thread.
 */
package com.pribetec.notereader;

import java.io.File;

class PictureSavedRunnable implements Runnable {

    PictureSavedRunnable(CameraFragment fragment, File imageFile, File previewFile) {
        this.fragment = fragment;
        this.imageFile = imageFile;
        this.previewFile = previewFile;
    }

    @Override
    public void run() {
        fragment.callbacks.onImagesSaved(imageFile.getAbsolutePath(), previewFile.getAbsolutePath());
    }

    final CameraFragment fragment;
    private final File imageFile;
    private final File previewFile;

}
