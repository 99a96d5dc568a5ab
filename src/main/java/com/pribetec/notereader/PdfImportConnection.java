package com.pribetec.notereader;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Manage a connection between the provider and the converter service
 * during PDF import.  Convert one page of PDF to TIFF, depositing
 * the TIFF file into the file location expected by NoteReader.
 * 
 * Parameters: content Uri of the PDF file; absolute path of the
 * output TIFF file; Context; and a callback to execute when the
 * import process is finished.
 */
public class PdfImportConnection implements ServiceConnection {
	/**
	 * serviceMessenger stays null until the service connects; replyMessenger exists from
	 * construction so replies reach ConverterReplyHandler.
	 */
	Messenger serviceMessenger = null, replyMessenger;
	String tiffPath;
	Context context;
	private PdfImportCallback callback;
	private File tempFile;

	/**
	 * The PDF is copied before any binding, so a failed copy throws a RuntimeException from the
	 * constructor and nothing is bound.
	 */
	public PdfImportConnection(Uri pdfUri, String tiffPath, Context appContext, PdfImportCallback importCallback) {
		// Build a Messenger to respond to messages received from the service.
		replyMessenger = new Messenger(new ConverterReplyHandler(this));

		// Copy the PDF content into the file served by the PDF provider.
		tempFile = PdfProvider.getPdfFile(appContext);
		copyUriToFile(appContext, pdfUri, tempFile);
		this.tiffPath = tiffPath;
		context = appContext;
		callback = importCallback;
	}

	/**
	 * Copy a URI to a file - useful for reading from PDF file providers.
	 */
	public static void copyUriToFile(Context context, Uri sourceUri, File destFile) {
		// Copy content to destination file
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			inputStream = new BufferedInputStream(resolver.openInputStream(sourceUri));
			outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
			byte buffer[] = new byte[4096];
			int len;
			// read returns -1 only at end of stream; zero-length reads are skipped and the loop
			// continues.
			while ((len = inputStream.read(buffer)) >= 0) {
				if (len > 0)
					outputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// IO failures become an unchecked RuntimeException with the cause kept, and both
			// streams are still closed below.
			throw new RuntimeException("Cannot save content to file", e);
		} finally {
			// Close failures are swallowed so they never replace an earlier exception.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignored) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Submit the PDF to the PDF-to-TIFF converter service.
	 */
	public void bindPdfService() {
		// Create an intent for the PDF-to-TIFF converter service.
		Intent pdfIntent = new Intent("com.pribetec.pdf2tiffconverter.ACTION");
		// A service intent must name the service's package.
		pdfIntent.setPackage("com.pribetec.pdf2tiffconverter");
		
		// Start the service.  It will invoke completion handler
		// below when it has finished processing.
		boolean bound = context.bindService(pdfIntent, this, Context.BIND_AUTO_CREATE);
		// If binding fails, finish runs at once, so the PDF copy is deleted and the callback gets
		// false.
		if (!bound)
			finish(false);
	}

	/**
	 * Conclude the import operation and call back to the host
	 * with an indication of success (true) or failure (false).
	 */
	void finish(boolean success) {
    	// Delete the PDF file from internal storage.
    	File pdfFile = PdfProvider.getPdfFile(context);
    	// This is the same provider file the constructor filled, so every outcome removes the
    	// copy.
    	if (pdfFile.exists())
    		pdfFile.delete();

    	// Disconnect from the PDF service.
		context.unbindService(this);

		// The host is told last, after the PDF copy is deleted and the service is unbound.
		callback.onImportFinished(success);
	}

	/**
	 * A PDF converter service was found.  Send it a conversion
	 * request.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Build a Messenger for the binder provided.
		serviceMessenger = new Messenger(service);

		// Build the PDF content Uri.
		Uri pdfUri = Uri.parse("content://com.pribetec.notereader.pdfprovider/pdf/0");

		// Build a conversion request message
		int msgWhat = 0;
		int msgArg1 = 0;
		int msgArg2 = 0;
		// Request uses what 0 and both args 0; the PDF travels as a Uri string under key "PDF".
		Message msg = Message.obtain(null, msgWhat, msgArg1, msgArg2);
		// The service answers through replyTo, which routes its result to ConverterReplyHandler.
		msg.replyTo = replyMessenger;
		Bundle data = msg.getData();
		data.putString("PDF", pdfUri.toString());

		// Send the conversion request message to the service.
		try {
			serviceMessenger.send(msg);
		}
		// Failed to send the request message - return failure.
		catch (RemoteException e) {
			finish(false);
		}
	}

	/*
	 * A service disconnected prematurely - return failure.
	 */
	@Override
	public void onServiceDisconnected(ComponentName className) {
		// An early disconnect is reported as failure through the same cleanup path.
		finish(false);
	}
}
