/*
 * Shows dialog fragments under one fixed tag in an activity's support fragment manager, so dismiss
 * can find the shown one by that tag. showProgress and hideProgress make the same calls for a
 * progress dialog.
 */
package com.pribetec.notereader;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows one dialog at a time in an activity, under one tag.
 */
class DialogHelper {
    private static final String TAG = "DialogHelper";

    static void show(FragmentActivity activity, DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    static void showProgress(FragmentActivity activity, ProgressDialogFragment progress) {
        show(activity, progress);
    }

    static void hideProgress(FragmentActivity activity) {
        dismiss(activity);
    }

    static void dismiss(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        // When no fragment carries the tag there is nothing to dismiss, so a repeated call does
        // nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
