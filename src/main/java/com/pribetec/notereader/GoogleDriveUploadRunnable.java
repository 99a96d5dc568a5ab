/*
 * Passes the files checked in a SendFragment to the Google Drive uploader fragment;
 * SendFragment.openGoogleDrive adds that fragment and then posts this runnable to its view.
 */
package com.pribetec.notereader;

import android.support.v4.app.FragmentManager;

class GoogleDriveUploadRunnable implements Runnable {
  final SendFragment fragment;
  GoogleDriveUploadRunnable(SendFragment sendFragment) {
    this.fragment = sendFragment;
  }

  public void run() {
    FragmentManager fragmentManager = this.fragment.getActivity().getSupportFragmentManager();
    // The tag must match the one openGoogleDrive adds the fragment under; if no fragment has it,
    // nothing is uploaded.
    GoogleDriveUploaderFragment
            uploaderFragment = (GoogleDriveUploaderFragment) fragmentManager.findFragmentByTag("GoogleDriveUpploaderFragment");

    if (null != uploaderFragment) {
      uploaderFragment.uploadFiles(this.fragment.getSelectedFiles());
    }
  }
}
