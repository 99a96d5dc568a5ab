package com.pribetec.notereader;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A reusable progress dialog.
 */
public class ProgressDialogFragment extends DialogFragment {

    /**
     * Copies of the values read in onCreateDialog, kept so onSaveInstanceState can write them
     * back.
     */
    private int progressStyle;
    private String message;
    private String title;
    private boolean cancelable;

    /**
     * Create a new instance of ProgressDialogFragment.
     *
     * @param context  the context
     * @param title    the dialog title
     * @param message  the message
     * @param cancelable   a value indicating whether the dialog window is cancelable.
     * @param style    the style used by the progress bar.
     * @return the new fragment
     */
    public static ProgressDialogFragment newInstance(Context context,
                                                     String title,
                                                     String message,
                                                     boolean cancelable,
                                                     int style) {
        // Defaults to a maximum of 100 and determinate progress.
        return newInstanceWithOptions(context, title, message, cancelable, style, 100, false);
    }

    /**
     * Create a new instance of ProgressDialogFragment.
     *
     * @param context       the context
     * @param title         the dialog title
     * @param message       the message
     * @param cancelable    a value indicating whether the dialog window is cancelable.
     * @param style         the style used by the progress bar.
     * @param maxProgress   the maximal value of the progress bar.
     * @param indeterminate whether the progress is indeterminate.
     * @return the new fragment
     */
    public static ProgressDialogFragment newInstanceWithOptions(Context context,
                                                          String title,
                                                          String message,
                                                          boolean cancelable,
                                                          int style,
                                                          int maxProgress,
                                                          boolean indeterminate) {
        // The arguments use the same keys as the saved state, so onCreateDialog reads either
        // bundle with one code path.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("cancelable", cancelable);
        args.putInt("progress_style", style);
        args.putInt("max_progress", maxProgress);
        args.putBoolean("indeterminate", indeterminate);

        return (ProgressDialogFragment) instantiate(context, ProgressDialogFragment.class.getName(),
                                                    args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());

        // On a fresh creation the factory arguments stand in for the saved state; after a restore
        // the saved bundle wins, including the current progress.
        if (null == savedInstanceState) {
            savedInstanceState = getArguments();
        }

        if (null != savedInstanceState) {
            if (savedInstanceState.containsKey("title")) {
                title = savedInstanceState.getString("title");
                dialog.setTitle(title);
            }
            if (savedInstanceState.containsKey("message")) {
                message = savedInstanceState.getString("message");
                dialog.setMessage(message);
            }
            if (savedInstanceState.containsKey("cancelable")) {
                cancelable = savedInstanceState.getBoolean("cancelable");
                dialog.setCancelable(cancelable);
                // Set on the fragment too, because DialogFragment applies its own cancelable flag
                // to the dialog it shows.
                setCancelable(cancelable);
            }
            if (savedInstanceState.containsKey("progress_style")) {
                progressStyle = savedInstanceState.getInt("progress_style");
                dialog.setProgressStyle(progressStyle);
            }
            // Every key is optional; a missing one leaves the ProgressDialog default in place.
            if (savedInstanceState.containsKey("indeterminate")) {
                dialog.setIndeterminate(savedInstanceState.getBoolean("indeterminate"));
            }
            if (savedInstanceState.containsKey("max_progress")) {
                dialog.setMax(savedInstanceState.getInt("max_progress"));
            }
            // Only saved state carries "progress"; the factory never sets it, so a new dialog
            // starts at the default.
            if (savedInstanceState.containsKey("progress")) {
                dialog.setProgress(savedInstanceState.getInt("progress"));
            }
        }

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Indeterminate, max and progress are read live from the dialog, so a recreation restores
        // the bar where it was.
        ProgressDialog dialog = (ProgressDialog) getDialog();

        // These are written even when null or never set, so a restore finds every key present.
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putBoolean("cancelable", cancelable);
        outState.putInt("progress_style", progressStyle);
        outState.putBoolean("indeterminate", dialog.isIndeterminate());
        outState.putInt("max_progress", dialog.getMax());
        outState.putInt("progress", dialog.getProgress());

        super.onSaveInstanceState(outState);
    }
}
