package com.pribetec.notereader;

import android.view.View;

/**
 * Forwards every click to clearSelection, whichever view was clicked.
 */
class SessionManagerClickListener implements View.OnClickListener {

    final SessionManagerActivity activity;

    SessionManagerClickListener(SessionManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearSelection();
    }

}
