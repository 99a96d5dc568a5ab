package com.pribetec.notereader;

/**
 * Interface for the preview fragment to communicate with its owner: it carries only start and
 * finish events.
 */
public interface PreviewListener {

    void startCapture();

    void onFinish();
}
