package com.pribetec.notereader;

/**
 * Implemented by activities that show a ConfirmDialogFactory dialog.
 */
public interface DialogResultListener {

    /**
     * @param resultCode the button clicked, such as DialogInterface.BUTTON_POSITIVE.
     */
    void onDialogResult(int requestCode, int resultCode);
}
