/*
 * Forwards a click on its view to the preview fragment's deletePage, ignoring the view itself.
 */
package com.pribetec.notereader;

import android.view.View;

class DeletePageClickListener implements View.OnClickListener {
  final PreviewFragment fragment;
  DeletePageClickListener(PreviewFragment previewFragment) {
    this.fragment = previewFragment;
  }

  public void onClick(View view) {
    this.fragment.deletePage();
  }
}
