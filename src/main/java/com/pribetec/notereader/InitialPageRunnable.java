package com.pribetec.notereader;

class ReaderPostProcessRunnable implements Runnable {
  final PreviewFragment fragment;
  ReaderPostProcessRunnable(PreviewFragment previewFragment) {
    this.fragment = previewFragment;
  }

  /**
   * Shows the page first, then refreshes the buttons; keep this order if button state depends on
   * the shown page.
   */
  public void run() {
    this.fragment.showPage();
    this.fragment.updateButtons();
  }
}
