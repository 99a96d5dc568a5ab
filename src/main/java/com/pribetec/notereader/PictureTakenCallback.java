/*
 * Receives the JPEG bytes and starts saving them in a retained TaskFragment.
 */
package com.pribetec.notereader;

import android.hardware.Camera;

class PictureTakenCallback implements Camera.PictureCallback {

    final AutoFocusListener focusListener;

    PictureTakenCallback(AutoFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The rotation is taken from the surface's shape at capture time.
        FragmentTask task = new ImageSaveTask(focusListener.fragment, data, focusListener.fragment.getDisplayRotation());
        TaskFragment.newInstance(focusListener.fragment.getActivity(), task).addToActivity(focusListener.fragment.getActivity());
        // The busy flag blocks further captures and camera opens until onImageCaptured clears it.
        focusListener.fragment.asyncTaskRunning = true;
    }

}
