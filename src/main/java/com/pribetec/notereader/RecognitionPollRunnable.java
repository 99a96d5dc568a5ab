/*
 * Polls recognition progress on the UI thread every 100 ms while the fragment is attached and its
 * host monitors progress.
 */
package com.pribetec.notereader;

import android.view.View;

class RecognitionPollRunnable implements Runnable {
  final RecognitionFragment fragment;
  private final View view;
  RecognitionPollRunnable(RecognitionFragment recognitionFragment, View view) {
    this.fragment = recognitionFragment;
    this.view = view;
  }

  public void run() {
    // Rescheduling stops once updateProgress returns false, which it does after clearing the
    // finished controller.
    if (this.fragment.getActivity() != null && this.fragment.host.isSingleSource()
            && RecognitionController.getInstance() != null && this.fragment.updateProgress()) {
      this.view.postDelayed(this, 100);
    }
  }
}
