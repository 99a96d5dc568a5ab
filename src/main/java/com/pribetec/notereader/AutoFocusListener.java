/*
 * Bridges the camera's autofocus callback to a capture for its CameraFragment.
 */
package com.pribetec.notereader;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {

    final CameraFragment fragment;

    AutoFocusListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Captures even when focusing failed; the third argument receives the JPEG data.
        fragment.camera.takePicture(null, null, new PictureTakenCallback(this));
    }

}
