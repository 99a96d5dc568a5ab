/*
 * Ends one PDF import: on failure it clears the weak reference to the session tiff path, then
 * meets RecognitionController.convertPdf at their two-party barrier and stops the conversion
 * looper thread.
 */
package com.pribetec.notereader;

import android.os.HandlerThread;

import java.lang.ref.WeakReference;
import java.util.concurrent.CyclicBarrier;

class PdfConversionCallback implements PdfImportCallback {
  final PdfConversionRunnable runnable;
  private final WeakReference pathRef;
  private final CyclicBarrier barrier;
  private final HandlerThread thread;

  PdfConversionCallback(PdfConversionRunnable runnable, WeakReference ref, CyclicBarrier barrier, HandlerThread thread) {
    this.runnable = runnable;
    this.pathRef = ref;
    this.barrier = barrier;
    this.thread = thread;
  }

  @Override
  public void onImportFinished(boolean success) {
    if (!success) {
      this.pathRef.clear();
    }
    try {
      // Blocks until convertPdf also reaches the barrier; exceptions are ignored so the thread
      // still quits.
      this.barrier.await();
    } catch (Exception e) {
    }
    this.thread.quit();
  }
}
