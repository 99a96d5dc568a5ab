/*
 * Click handler that asks the fragment's host to start image capture; host is set when the
 * fragment attaches.
 */
package com.pribetec.notereader;

import android.view.View;

class PreviewCameraListener implements View.OnClickListener {
	final PreviewFragment fragment;

	PreviewCameraListener(PreviewFragment previewFragment) {
		this.fragment = previewFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.host.startCapture();
	}
}
