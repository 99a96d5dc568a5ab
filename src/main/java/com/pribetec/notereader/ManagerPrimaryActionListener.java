/*
 * Routes a click on its view to the session manager activity's onPrimaryActionClick handler,
 * ignoring which view it was.
 */
package com.pribetec.notereader;

import android.view.View;

class ManagerPrimaryActionListener implements View.OnClickListener {
  final SessionManagerActivity activity;
  ManagerPrimaryActionListener(SessionManagerActivity sessionManagerActivity) {
    this.activity = sessionManagerActivity;
  }

  public void onClick(View view) {
    this.activity.onPrimaryActionClick();
  }
}
