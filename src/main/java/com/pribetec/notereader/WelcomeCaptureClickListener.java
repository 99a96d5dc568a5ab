/*
 * The capture button clears temporary files, then opens the camera activity, through
 * WelcomeFragment.startCapture.
 */
package com.pribetec.notereader;

import android.view.View;

class WelcomeCaptureClickListener implements View.OnClickListener {

    final WelcomeFragment fragment;

    WelcomeCaptureClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.startCapture();
    }

}
