package com.pribetec.notereader;

import android.view.View;

class PreviewClickListener implements View.OnClickListener {

    final CameraFragment fragment;

    PreviewClickListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The preview button asks the host activity to show the preview.
     */
    @Override
    public void onClick(View view) {
        fragment.callbacks.showFirstPreview();
    }

}
