/*
 * Records the tapped row's session as the session manager's selection and then tells the activity.
 */
package com.pribetec.notereader;

import android.view.View;
import android.widget.AdapterView;

class ManagerItemClickListener implements AdapterView.OnItemClickListener {
  final SessionManagerActivity activity;
  ManagerItemClickListener(SessionManagerActivity sessionManagerActivity) {
    this.activity = sessionManagerActivity;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int position, long id) {
    view.setSelected(true);
    // The cast requires the list's adapter to be a SessionAdapter; the field is set before
    // onSessionSelected so that call reads the new choice.
    SessionAdapter adapter = (SessionAdapter) adapterView.getAdapter();
    this.activity.selectedSession = adapter.getItem(position);
    this.activity.onSessionSelected();
  }
}
