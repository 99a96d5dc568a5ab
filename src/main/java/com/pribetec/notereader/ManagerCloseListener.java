/*
 * Closes the session manager activity when its view is clicked, by calling finish on it.
 */
package com.pribetec.notereader;

import android.view.View;

class ManagerCloseListener implements View.OnClickListener {
  final SessionManagerActivity activity;
  ManagerCloseListener(SessionManagerActivity sessionManagerActivity) {
    this.activity = sessionManagerActivity;
  }

  public void onClick(View view) {
    this.activity.finish();
  }
}
