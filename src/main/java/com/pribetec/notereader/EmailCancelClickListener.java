package com.pribetec.notereader;

import android.content.DialogInterface;

/*
 * Listener for click on Cancel button of the dialog
 */
class EmailCancelClickListener implements DialogInterface.OnClickListener
{
	// The fragment to feed clicks back
	final EmailDialogFragment fragment;
	
	/*
	 * Create a listener for fragment if Cancel is clicked
	 */
	EmailCancelClickListener(EmailDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/*
	 * Process a Cancel button click, dismissing the dialog
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.dismissDialog();
	}
}
