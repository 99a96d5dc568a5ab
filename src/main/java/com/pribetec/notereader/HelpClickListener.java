/*
 * Click handler that shows the activity's help by calling showHelp; the clicked view itself is
 * ignored.
 */
package com.pribetec.notereader;

import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final NoteReaderActivity owner;

    HelpClickListener(NoteReaderActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.showHelp();
    }
}
