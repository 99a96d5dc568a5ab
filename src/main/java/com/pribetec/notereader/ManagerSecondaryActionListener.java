/*
 * Routes a click on its view to the session manager activity's onSecondaryActionClick handler; the
 * clicked view itself is not used.
 */
package com.pribetec.notereader;

import android.view.View;

class ManagerSecondaryActionListener implements View.OnClickListener {
  final SessionManagerActivity activity;
  ManagerSecondaryActionListener(SessionManagerActivity sessionManagerActivity) {
    this.activity = sessionManagerActivity;
  }

  public void onClick(View view) {
    this.activity.onSecondaryActionClick();
  }
}
