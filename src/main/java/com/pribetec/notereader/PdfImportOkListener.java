/*
 * Click handler for the import instructions' OK button; it pops the top entry off the back stack
 * of the fragment's manager.
 */
package com.pribetec.notereader;

import android.view.View;

class PdfImportOkListener implements View.OnClickListener {
	final PdfImportFragment fragment;

	PdfImportOkListener(PdfImportFragment pdfImportFragment) {
		this.fragment = pdfImportFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.getFragmentManager().popBackStack();
	}
}
