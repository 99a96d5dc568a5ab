/*
 * STAND-IN part of the PDF-to-TIFF converter app (see ConverterStandIn): serves the converted
 * TIFF at tiff/0; delete removes it.
 */
package com.pribetec.pdf2tiffconverter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class TiffProvider extends ContentProvider {

    static File tiffFile(Context context) {
        return new File(context.getCacheDir(), "converted-0.tiff");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(tiffFile(getContext()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return tiffFile(getContext()).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/tiff";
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
