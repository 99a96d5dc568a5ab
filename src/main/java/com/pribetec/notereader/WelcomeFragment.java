/*
 * Start screen with four buttons: capture, open a TIFF file, the session manager and PDF import.
 * Capture and file opening launch activities for a result with request codes 1 and 3;
 * onActivityResult reads the paths returned on success and posts them, through runnables on the
 * view, to the host's WelcomeListener. The session manager and PDF import buttons call the
 * listener directly. The listener is the host activity, cast in onAttach.
 */
package com.pribetec.notereader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

public class WelcomeFragment extends Fragment {

    public static WelcomeFragment newInstance(Context context) {
        return (WelcomeFragment)instantiate(context, WelcomeFragment.class.getName());
    }

    final void startCapture() {
        // Temporary files from an earlier capture are deleted before a new one starts.
        NoteReaderApp.getApp().getDataStore().deleteTempFiles();
        Intent intent = new Intent(getActivity().getApplicationContext(), CameraActivity.class);
        // Request code 1 is matched in onActivityResult to read the TIFF path lists.
        startActivityForResult(intent, 1);
    }

    private void onFilePicked(final String filePath) {
        // Posting delivers the path to the listener on the UI thread after the result callback has
        // returned.
        getView().post(new FilePathRunnable(this, filePath));
    }

    private void onTiffsCreated(final ArrayList<String> tiffList, final ArrayList<String> grayList) {
        getView().post(new TiffResultRunnable(this, tiffList, grayList));
    }

    final void openFileChooser() {
        Intent intent = new Intent(getActivity().getApplicationContext(), FileChooserActivity.class);
        intent.putExtra(FileChooserActivity.EXTRA_IS_OPEN_FILE, true);
        // Code 3 marks the chooser's result in onActivityResult.
        startActivityForResult(intent, 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcome, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 1:
                // Cancelled or failed results, and unknown request codes, are ignored.
                if (resultCode == FragmentActivity.RESULT_OK) {
                    // Either list may be null if the activity did not set that extra.
                    ArrayList<String> tiffList = intent.getStringArrayListExtra("tiff_paths");
                    ArrayList<String> grayList = intent.getStringArrayListExtra("gray_tiff_paths");
                    onTiffsCreated(tiffList, grayList);
                }
                break;
            case 3:
                if (resultCode == FragmentActivity.RESULT_OK) {
                    String filePath = intent.getStringExtra(FileChooserActivity.EXTRA_FILE_PATH);
                    onFilePicked(filePath);
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (WelcomeListener)activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button button = (Button)view.findViewById(R.id.welcome_capture);
        button.setOnClickListener(new WelcomeCaptureClickListener(this));
        button = (Button)view.findViewById(R.id.welcome_load_tiff);
        button.setOnClickListener(new WelcomeLoadTiffClickListener(this));
        button = (Button)view.findViewById(R.id.welcome_session_manager);
        button.setOnClickListener(new WelcomeSessionManagerClickListener(this));
        button = (Button)view.findViewById(R.id.welcome_pdf_import);
        button.setOnClickListener(new WelcomePdfImportClickListener(this));
    }

    WelcomeListener listener;

}
