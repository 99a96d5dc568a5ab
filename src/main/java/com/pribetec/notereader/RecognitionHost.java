package com.pribetec.notereader;

/**
 * Interface for a class willing to host a RecognitionFragment.
 */
public interface RecognitionHost {

    /**
     * Called when the recognition task is finished.
     *
     * @param recognitionSuccessful {@code true} if it succeeded, {@code false} otherwise.
     * @param session               the session with output files path information.
     * @param singleSource          {@code true} if the recognition source was a single tiff file
     *                              or a pdf, {@code false} if it was several tiff files.
     */
    void onRecognitionFinished(boolean recognitionSuccessful,
                               SessionId session,
                               boolean singleSource);

    /**
     * Get the fragment used to check whether the app is unlocked.
     *
     * @return the fragment.
     */
    BillingFragment getSettings();

    /**
     * @return {@code true} if the recognition progress is to be monitored.
     */
    boolean isSingleSource();
}
