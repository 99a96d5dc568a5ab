package com.pribetec.notereader;

import android.content.UriMatcher;

/**
 * Maps the provider's pdf/# Uris to match code 0.
 */
class PdfUriMatcher extends UriMatcher {
	final PdfProvider provider;

	public PdfUriMatcher(PdfProvider pdfProvider) {
		super(UriMatcher.NO_MATCH);
        this.provider = pdfProvider;
		// # matches digits only, so pdf/0 gives code 0 and non-numeric ids give NO_MATCH.
		addURI("com.pribetec.notereader.pdfprovider", "pdf/#", 0);
	}
}
