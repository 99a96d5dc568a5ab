/*
 * Shows PDF import instructions. onCreateView inflates the pdf_import layout. onViewCreated then
 * loads the tips page from the app's bundled assets into a WebView, and wires the OK button to a
 * listener that pops the fragment back stack. The fragment keeps no state of its own between these
 * steps.
 */
package com.pribetec.notereader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Provide instructions for importing a PDF.
 */
public class PdfImportFragment extends Fragment {

	public PdfImportFragment() {
	}
	
	/**
	 * Created without an argument bundle, since nothing here reads arguments.
	 */
	public static PdfImportFragment newInstance(Context context) {
        return (PdfImportFragment)instantiate(context, PdfImportFragment.class.getName());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pdf_import, container, false);
	}

	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		WebView tipsView = (WebView)root.findViewById(R.id.tips_view);
		tipsView.loadUrl("file:///android_asset/pdf_import.html");
		Button okButton = (Button)root.findViewById(R.id.ok);
		okButton.setOnClickListener(new PdfImportOkListener(this));
	}
}
