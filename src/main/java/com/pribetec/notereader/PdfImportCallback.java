package com.pribetec.notereader;

/**
 * Called when a PDF import has finished.
 * 
 * Parameters: success or failure.
 */
public interface PdfImportCallback {
	/**
	 * Receives the result once finish has deleted the PDF copy and unbound the service.
	 */
	public void onImportFinished(boolean success);
}
