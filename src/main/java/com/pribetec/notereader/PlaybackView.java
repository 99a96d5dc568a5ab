package com.pribetec.notereader;

/**
 * The page that shows a PlaybackService's state; the service tells it of changes.
 */
public interface PlaybackView {

    void syncTempoBar();

    void refreshControls();
}
