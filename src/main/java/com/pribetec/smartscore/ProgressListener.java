package com.pribetec.smartscore;

/**
 * Interface definition for the callbacks to notify progression during the recognition (see {@link SmartScore#runRecognition(String, String, String, String, ProgressListener) runRecognition(String, String, String, String, ProgressListener)})
 * <p/>
 *
 */

public interface ProgressListener
{
  /**
   * Callback to notify event messages during the recognition.
   * @param caption input: The caption to display.
   */
  void onMessage(String caption);

  /**
   * Callback to notify the progression during the recognition.
   * @param pos input: Estimated progression.
   */
  void onPosition(int pos);
}
