package com.pribetec.notereader;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Handle a response from the PDF-to-TIFF converter following
 * its completion of a PDF file.  Handle all success and failure modes.
 * 
 * Parameters: PDF import operation previously created.
 */
class ConverterReplyHandler extends Handler {
	/**
	 * The import whose context, output path and finish this handler uses.
	 */
	PdfImportConnection connection;
	
	ConverterReplyHandler(PdfImportConnection connection) {
		this.connection = connection;
	}

	/**
	 * Handle a response from the PDF-to-TIFF converter.
	 */
	@Override
	public void handleMessage (Message msg) {
		// Get the completion status from the message.
		boolean success = msg.arg1 == 1;
		
		// On success, copy the TIFF content to the designated
		// output location, overwriting any existing content.
		if (success) {
			// Only arg1 == 1 counts as success; the result is always read from id 0 and overwrites
			// the file at tiffPath.
			Uri tifUri = Uri.parse("content://com.pribetec.pdf2tiffconverter.tiffprovider/tiff/0");
	    	// If this copy throws, the delete and finish below do not run.
	    	PdfImportConnection.copyUriToFile(connection.context, tifUri, new File(connection.tiffPath));

			// Delete the TIFF content from the converter's internal storage.
			connection.context.getContentResolver().delete(tifUri, null, null);
		} 
		
		// Finish the import operation.
		connection.finish(success);
	}
}
