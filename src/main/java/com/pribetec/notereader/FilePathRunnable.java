/*
 * Posted to a view so the picked file's path reaches the WelcomeFragment's listener on the UI
 * thread.
 */
package com.pribetec.notereader;

class FilePathRunnable implements Runnable {

    FilePathRunnable(WelcomeFragment fragment, String filePath) {
        this.fragment = fragment;
        this.path = filePath;
    }

    @Override
    public void run() {
        fragment.listener.onFileOpened(path);
    }

    final WelcomeFragment fragment;
    private final String path;

}
