/*
 * Click handler that asks the owning NoteReaderActivity to close its current content by calling
 * closeCurrent on each click.
 */
package com.pribetec.notereader;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final NoteReaderActivity owner;

    CloseClickListener(NoteReaderActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.closeCurrent();
    }
}
