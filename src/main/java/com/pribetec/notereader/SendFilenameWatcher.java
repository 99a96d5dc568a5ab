/*
 * Keeps the send button enabled only while the file name holds at least one character that isn't
 * whitespace, checked after every edit.
 */
package com.pribetec.notereader;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the send button while the file name is not blank.
 */
class SendFilenameWatcher implements TextWatcher {
  final SendFragment fragment;
  private final Button sendButton;
  SendFilenameWatcher(SendFragment sendFragment, Button sendButton) {
    this.fragment = sendFragment;
    this.sendButton = sendButton;
  }

  public void afterTextChanged(Editable text) {
    // trim drops leading and trailing whitespace, so a name made only of spaces counts as blank
    // and disables the button.
    this.sendButton.setEnabled(text.toString().trim().length() > 0);
  }

  public void beforeTextChanged(CharSequence text, int start, int count, int after) {
  }

  public void onTextChanged(CharSequence text, int start, int before, int count) {
  }
}
