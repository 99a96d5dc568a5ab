/*
 * Forwards a click on its view to the preview fragment's previousPage, ignoring the view itself.
 */
package com.pribetec.notereader;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {
  final PreviewFragment fragment;
  PreviousPageClickListener(PreviewFragment previewFragment) {
    this.fragment = previewFragment;
  }

  public void onClick(View view) {
    this.fragment.previousPage();
  }
}
