package com.pribetec.notereader;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/** The recognition fragment. */
public class RecognitionFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView messageView;

    /*package*/ RecognitionHost host;

    /**
     * Create a new instance of RecognitionFragment.
     *
     * @param context    the context
     * @param tiffPaths  contains paths of tiff files to read
     * @return the new fragment
     */
    public static RecognitionFragment newInstanceFromTiffs(Context context,
                                                           ArrayList tiffPaths,
                                                           ArrayList grayTiffPaths) {
        Bundle args = new Bundle();
        args.putStringArrayList("tiff_paths", tiffPaths);
        args.putStringArrayList("gray_tiff_paths", grayTiffPaths);
        return (RecognitionFragment) instantiate(context, RecognitionFragment.class.getName(), args);
    }

    /**
     * Create a new instance of RecognitionFragment.
     *
     * @param context the context
     * @param pdfUri  the pdf uri
     * @return the new fragment
     */
    public static RecognitionFragment newInstanceFromPdf(Context context,
                                                         Uri pdfUri) {
        Bundle args = new Bundle();
        // Stored as a string; startRecognitionIfNeeded rebuilds it with Uri.parse.
        args.putString("pdf_uri", pdfUri.toString());
        return (RecognitionFragment) instantiate(context, RecognitionFragment.class.getName(), args);
    }

    /**
     * Create a new instance of RecognitionFragment.
     *
     * @param context the context
     * @param tiff    the tiff path.
     * @return the new fragment
     */
    public static RecognitionFragment newInstanceFromTiff(Context context,
                                                          String tiff) {
        Bundle args = new Bundle();
        args.putString("recognition_tiff", tiff);
        return (RecognitionFragment) instantiate(context, RecognitionFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recognition, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The hosting activity must implement RecognitionHost, or this cast throws
        // ClassCastException.
        host = (RecognitionHost) activity;
    }

    /**
     * Set up the views, start the recognition if needed and monitor its progress.
     *
     * @param savedInstanceState instance's savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        progressBar = (ProgressBar) view.findViewById(R.id.recognition_progress);
        messageView = (TextView) view.findViewById(R.id.recognition_message);

        // Runs on first creation, and after a restore that finds no controller, as when the process
        // ended; otherwise the earlier controller is left running and only polling resumes.
        if (null == savedInstanceState || null == RecognitionController.getInstance()) {
            // start the recognition.
            startRecognitionIfNeeded();
        }

        // monitor the recognition progress.
        startPolling();
    }

    private void startRecognitionIfNeeded() {
        // An existing controller, for example after the view is recreated, is reused instead of
        // starting a second recognition.
        if (null == RecognitionController.getInstance()) {

            Bundle args = getArguments();
            // Keys are checked in the order single tiff, pdf, list; the list branch expects
            // "tiff_paths" to be present.
            if (args.containsKey("recognition_tiff")) {
                String recognitionFile = args.getString("recognition_tiff");
                new RecognitionController(getActivity(), recognitionFile, host.getSettings());
            } else if (args.containsKey("pdf_uri")) {
                Uri pdfUri = Uri.parse(args.getString("pdf_uri"));
                new RecognitionController(getActivity(), pdfUri, host.getSettings());
            } else {
                ArrayList<String> colorsToMerge = args.getStringArrayList("tiff_paths");
                new RecognitionController(getActivity(), colorsToMerge, host.getSettings());
            }
        }
    }

    private void startPolling() {
        // Progress is polled only for a single source; with several tiffs nothing is posted.
        if (host.isSingleSource()) {
            View view = getView();
            if (null != view) {
                view.post(new RecognitionPollRunnable(this, view));
            }
        }
    }

    /**
     * Runs on the UI thread and returns true while recognition is still running, telling the poll
     * to reschedule itself.
     */
    final boolean updateProgress() {

        boolean keepPolling = false;

        RecognitionController controller = RecognitionController.getInstance();

        // On completion the static instance is cleared before the host is notified, so a new
        // recognition can start from onRecognitionFinished.
        if (controller.isDone()) {
            boolean recognitionSuccessful = controller.hasOutputFiles();
            int messageId =
                recognitionSuccessful ? R.string.recognition_success : R.string.recognition_failure;
            Toast.makeText(getActivity(), messageId, Toast.LENGTH_LONG).show();
            // Read before clearInstance; the controller object itself stays usable afterwards for
            // getSession.
            boolean singleSource = controller.isSingleSource();
            controller.clearInstance();
            host.onRecognitionFinished(recognitionSuccessful, controller.getSession(), singleSource);
        } else {
            keepPolling = true;
            int progress = controller.getProgress();
            // Views are touched only when a value changes, which avoids redundant updates on every
            // 100 ms tick.
            if (progress != progressBar.getProgress()) {
                progressBar.setProgress(progress);
            }
            String statusText = controller.getStatusText(getActivity());
            if (!messageView.getText().equals(statusText)) {
                messageView.setText(statusText);
            }
        }

        return keepPolling;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts polling after the superclass call.
        startPolling();
    }
}
