/*
 * Click handler that opens the activity's settings by calling showSettings; the clicked view
 * itself is ignored.
 */
package com.pribetec.notereader;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final NoteReaderActivity owner;

    SettingsClickListener(NoteReaderActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.showSettings();
    }
}
