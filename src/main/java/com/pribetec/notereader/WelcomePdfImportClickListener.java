/*
 * PDF import is left entirely to the host activity's WelcomeListener; the fragment itself launches
 * nothing.
 */
package com.pribetec.notereader;

import android.view.View;

class WelcomePdfImportClickListener implements View.OnClickListener {

    final WelcomeFragment fragment;

    WelcomePdfImportClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.importPdf();
    }

}
