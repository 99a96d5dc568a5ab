/*
 * Exposes one file, import.pdf in the app's files folder, read-only through openFile for any URI
 * that the matcher maps to 0. Every URI is typed as a PDF. Query, insert, delete and update do
 * nothing and return null or 0.
 */
package com.pribetec.notereader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves the PDF being imported (pdf/0) to the PDF-to-TIFF converter.
 */
public class PdfProvider extends ContentProvider {
	private PdfUriMatcher matcher;

	public static File getPdfFile(Context context) {
		// Gives the same path on each call: import.pdf directly under getFilesDir.
		return new File(context.getFilesDir(), "import.pdf");
	}

	@Override
	public boolean onCreate() {
		// The matcher is given this provider; returning true reports a successful start.
		matcher = new PdfUriMatcher(this);
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Any URI the matcher doesn't map to 0 is reported as a missing file; mode is not read,
		// and the file always opens read-only.
		if (matcher.match(uri) != 0)
			throw new FileNotFoundException(uri.toString());
		// ParcelFileDescriptor.open throws FileNotFoundException when import.pdf does not exist.
		return ParcelFileDescriptor.open(getPdfFile(getContext()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets this type, even ones openFile rejects.
		return "application/pdf";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
