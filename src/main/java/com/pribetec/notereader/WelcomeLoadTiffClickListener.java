/*
 * The load button opens the file chooser in open mode; the chosen path comes back through
 * onActivityResult with code 3.
 */
package com.pribetec.notereader;

import android.view.View;

class WelcomeLoadTiffClickListener implements View.OnClickListener {

    final WelcomeFragment fragment;

    WelcomeLoadTiffClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openFileChooser();
    }

}
