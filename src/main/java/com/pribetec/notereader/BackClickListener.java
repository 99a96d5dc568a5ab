/*
 * Click handler that makes any click on its view act like the back key, by calling the activity's
 * onBackPressed.
 */
package com.pribetec.notereader;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final NoteReaderActivity owner;

    BackClickListener(NoteReaderActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
