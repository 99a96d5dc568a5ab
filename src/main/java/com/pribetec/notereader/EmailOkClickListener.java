package com.pribetec.notereader;

import android.content.DialogInterface;
import android.widget.Toast;

/*
 * Listener for click on Ok button of the dialog
 */
class EmailOkClickListener implements DialogInterface.OnClickListener
{
	// The fragment to feed clicks back
	final EmailDialogFragment fragment;
	
	/*
	 * Create a listener for fragment if OK is clicked
	 */
	EmailOkClickListener(EmailDialogFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/*
	 * Process an ok click, sending the email if the address is valid
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		// Get the email address from user
		String address = fragment.emailInput.getText().toString();
		// Verify that a valid email address was entered
		if (EmailDialogFragment.isValidEmail(address))
		{
			// The notice of success or failure follows once the server has answered
			fragment.sendEmail(address);
		}
		else
		{
			// Show toast with error message
			Toast.makeText(fragment.getActivity(), R.string.more_email_not_valid, Toast.LENGTH_LONG).show();
		}
		// Close self
		fragment.dismissDialog();
	}
}
