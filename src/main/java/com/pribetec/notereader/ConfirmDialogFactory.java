/*
 * Builds a two-button alert dialog from a title, message and button labels kept in the argument
 * bundle, so the dialog can be built again from the same arguments after the fragment is
 * recreated. Both buttons share one click handler. It passes the stored request code and the
 * clicked button's value to the host activity's onDialogResult.
 */
package com.pribetec.notereader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * A dialog asking to confirm; the button clicked goes to the activity's onDialogResult.
 */
public class ConfirmDialogFactory extends DialogFragment implements DialogInterface.OnClickListener {

    public static ConfirmDialogFactory newInstance(FragmentActivity activity, int requestCode, String title,
                                                   String message, String positive, String negative) {
        // The dialog's data goes into arguments rather than fields because the fragment's
        // arguments are kept when the system recreates it.
        Bundle args = new Bundle();
        args.putInt("request_code", requestCode);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positive", positive);
        args.putString("negative", negative);
        return (ConfirmDialogFactory) instantiate(activity, ConfirmDialogFactory.class.getName(), args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Built with getActivity, so the dialog uses the host activity as its context.
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positive"), this)
                .setNegativeButton(args.getString("negative"), this)
                .create();
    }

    /**
     * The host activity must implement DialogResultListener, or the cast throws ClassCastException
     * on the first click; which is BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    public void onClick(DialogInterface dialog, int which) {
        ((DialogResultListener) getActivity()).onDialogResult(getArguments().getInt("request_code"), which);
    }
}
