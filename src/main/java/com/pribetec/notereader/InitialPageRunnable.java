/*
 * Shows the preview fragment's current page and then refreshes its buttons, in that order.
 */
package com.pribetec.notereader;

class InitialPageRunnable implements Runnable {
  final PreviewFragment fragment;
  InitialPageRunnable(PreviewFragment previewFragment) {
    this.fragment = previewFragment;
  }

  public void run() {
    this.fragment.showPage();
    this.fragment.updateButtons();
  }
}
