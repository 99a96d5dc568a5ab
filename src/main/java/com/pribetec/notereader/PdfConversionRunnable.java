package com.pribetec.notereader;

import android.content.Context;
import android.net.Uri;
import android.os.HandlerThread;

import java.lang.ref.WeakReference;
import java.util.concurrent.CyclicBarrier;

class PdfConversionRunnable implements Runnable {
  final RecognitionController controller;
  private final NoteReaderApp app;
  private final Uri pdfUri;
  private final WeakReference pathRef;
  private final CyclicBarrier barrier;
  private final HandlerThread thread;
  PdfConversionRunnable(RecognitionController recognitionController, NoteReaderApp app, Uri uri, WeakReference ref, CyclicBarrier barrier, HandlerThread thread) {
    this.controller = recognitionController;
    this.app = app;
    this.pdfUri = uri;
    this.pathRef = ref;
    this.barrier = barrier;
    this.thread = thread;
  }

  /**
   * Runs on the conversion looper thread. Binding the service only starts the import;
   * PdfConversionCallback releases the barrier later, or at once if the PDF cannot be copied.
   */
  public void run() {
    Context context = this.app.getContext();
    // The target path is read through the weak reference at this moment; on failure the callback
    // clears that same reference.
    PdfConversionCallback callback = new PdfConversionCallback(this, this.pathRef, this.barrier, this.thread);
    PdfImportConnection connection;
    try {
      connection = new PdfImportConnection(this.pdfUri, (String) this.pathRef.get(), context, callback);
    } catch (RuntimeException e) {
      // The PDF could not be copied: the import fails at once, which releases the waiting thread.
      callback.onImportFinished(false);
      return;
    }
    connection.bindPdfService();
  }
}
