/*
 * Forwards a click on the flash button to CameraFragment.toggleFlash, which flips, applies and
 * stores the setting.
 */
package com.pribetec.notereader;

import android.view.View;

class FlashClickListener implements View.OnClickListener {

    final CameraFragment fragment;

    FlashClickListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleFlash();
    }

}
