/*
 * Click handler that tells the fragment's host the preview is finished by calling its onFinish.
 */
package com.pribetec.notereader;

import android.view.View;

class PreviewFinishedListener implements View.OnClickListener {
	final PreviewFragment fragment;

	PreviewFinishedListener(PreviewFragment previewFragment) {
		this.fragment = previewFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.host.onFinish();
	}
}
