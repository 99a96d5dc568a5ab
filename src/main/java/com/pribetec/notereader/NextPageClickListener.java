/*
 * Forwards a click on its view to the preview fragment's nextPage, ignoring the view itself.
 */
package com.pribetec.notereader;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
  final PreviewFragment fragment;
  NextPageClickListener(PreviewFragment previewFragment) {
    this.fragment = previewFragment;
  }

  public void onClick(View view) {
    this.fragment.nextPage();
  }
}
