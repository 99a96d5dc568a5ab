/*
 * Runs the whole recognition on the worker thread that the RecognitionController constructor
 * starts, and marks the controller done however it ends.
 */
package com.pribetec.notereader;

import android.net.Uri;

import java.util.List;

class RecognitionRunnable implements Runnable {
  final RecognitionController controller;
  private final String tiffPath;
  private final Uri pdfUri;
  private final List tiffList;
  RecognitionRunnable(RecognitionController recognitionController, String tiffPath, Uri pdfUri, List tiffList) {
    this.controller = recognitionController;
    this.tiffPath = tiffPath;
    this.pdfUri = pdfUri;
    this.tiffList = tiffList;
  }

  public void run() {
    // Catching Throwable and setting done in finally means the UI poll always sees completion,
    // even after a crash.
    try {
      this.controller.runRecognition(this.tiffPath, this.pdfUri, this.tiffList);
    } catch (Throwable t) {
      ErrorLogger.logError(t, "recognition failed");
    } finally {
      this.controller.done = true;
      NoteReaderApp.onRecognitionDone();
    }
  }
}
