package com.pribetec.notereader;

import android.net.Uri;

import java.util.List;

class RecognitionRunnable implements Runnable {
  final RecognitionController controller;
  private final String tiffPath;
  private final Uri pdfUri;
  private final List tiffList;
  RecognitionRunnable(RecognitionController recognitionController, String string, Uri uri, List list) {
    this.controller = recognitionController;
    this.tiffPath = string;
    this.pdfUri = uri;
    this.tiffList = list;
  }

  /**
   * The finally block marks the controller done and notifies the app even when recognition throws,
   * so the poll sees completion.
   */
  public void run() {
    try {
      this.controller.runRecognition(this.tiffPath, this.pdfUri, this.tiffList);
    } catch (Throwable ignored) {
      // The return does not skip the finally block below.
      ErrorLogger.logError(ignored, "recognition failed");
      return;
    } finally {
      this.controller.done = true;
      NoteReaderApp.onRecognitionDone();
    }
  }
}
