/*
 * The shutter button starts focusAndCapture, which does nothing without an open camera or while a
 * task runs.
 */
package com.pribetec.notereader;

import android.view.View;

class TriggerClickListener implements View.OnClickListener {

    final CameraFragment fragment;

    TriggerClickListener (CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.focusAndCapture();
    }

}
