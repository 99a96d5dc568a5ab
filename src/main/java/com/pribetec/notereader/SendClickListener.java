/*
 * Starts sending the chosen files from the SendFragment when the send button is clicked.
 */
package com.pribetec.notereader;

import android.view.View;

class SendClickListener implements View.OnClickListener {
  final SendFragment fragment;
  SendClickListener(SendFragment sendFragment) {
    this.fragment = sendFragment;
  }

  public void onClick(View view) {
    this.fragment.sendFiles();
  }
}
