/*
 * Click handler that displays the activity's session through showSession; the clicked view is not
 * examined.
 */
package com.pribetec.notereader;

import android.view.View;

class NavigateClickListener implements View.OnClickListener {
    final NoteReaderActivity owner;

    NavigateClickListener(NoteReaderActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.showSession();
    }
}
