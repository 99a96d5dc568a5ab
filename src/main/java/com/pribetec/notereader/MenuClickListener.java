/*
 * Click handler that opens the activity's menu by calling showMenu; the clicked view itself is
 * ignored.
 */
package com.pribetec.notereader;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final NoteReaderActivity owner;

    MenuClickListener(NoteReaderActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.showMenu();
    }
}
