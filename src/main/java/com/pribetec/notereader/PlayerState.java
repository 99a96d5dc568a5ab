package com.pribetec.notereader;

/**
 * State of the PlaybackService's player; STOPPED is ready to play from the start.
 */
public enum PlayerState {
    STOPPED,
    PLAYING,
    PAUSED,
    FAILURE
}
