/*
 * Callbacks for starting a capture and for finishing the preview.
 */
package com.pribetec.notereader;

public interface PreviewListener {

    void startCapture();

    void onFinish();
}
