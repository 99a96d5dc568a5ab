/*
 * Turns a list of files into file URIs and sends them in one ACTION_SEND_MULTIPLE intent limited
 * to a single app package; if no activity in that package can take it, a send_failure toast
 * appears instead.
 */
package com.pribetec.notereader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment without a view that hands files to the Google Drive app for upload.
 */
public class GoogleDriveUploaderFragment extends Fragment {

    void uploadFiles(List files) {
        ArrayList<Uri> streams = new ArrayList<Uri>();
        // Every element must be a File; any other type fails the cast with ClassCastException.
        for (Object file : files) {
            streams.add(Uri.fromFile((File) file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The wildcard type lets files of different kinds go in one send.
        intent.setType("*/*");
        // With a package set, only an activity in that package can receive the intent, so no
        // chooser is offered.
        intent.setPackage("com.google.android.apps.docs");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.send_failure, Toast.LENGTH_LONG).show();
        }
    }
}
