package com.pribetec.notereader;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final CameraFragment fragment;

    FinishClickListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Finishing asks the host activity to finish taking pictures.
     */
    @Override
    public void onClick(View view) {
        fragment.callbacks.finishCapture();
    }

}
