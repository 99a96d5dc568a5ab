package com.pribetec.notereader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Dialog for asking user to enter the email address to send the message to
 */
public class EmailDialogFragment extends DialogFragment
{
	// Text field containing email address
	EditText emailInput;
	// String query containing message identification details
	String messageId;
	// String query with unlock details
	String unlockedQuery;
	
	/*
	 * Find the shown dialog and dismiss it
	 */
	final void dismissDialog()
	{
		((DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(EmailDialogFragment.class.getName())).dismiss();
	}
	
	/*
	 * Build and display the dialog
	 */
	private void showFragment(FragmentActivity activity)
	{
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        show(ft, EmailDialogFragment.class.getName());
	}
	
    /*
     * Create and show a new instance of the email dialog
     */
    public static void newInstance(FragmentActivity activity, String messageId, String unlocked)
    {
        Bundle args = new Bundle();
        args.putString("string_query_message_id", messageId);
        args.putString("string_query_unlocked", unlocked);
        // Create and display the fragment
        EmailDialogFragment dialog = (EmailDialogFragment) Fragment.instantiate(activity
        		, EmailDialogFragment.class.getName(), args);
        dialog.showFragment(activity);
    }
    
    /*
     * Validate an email using regular expression pattern
     */
    static boolean isValidEmail(String email)
    {
		Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$",
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
    }
    
    /*
     * Perform email sending function
     */
    void sendEmail(String address)
    {
    	new Thread(new EmailSendRunnable(this, address)).start();
    }
    
	/*
	 * Build and return the dialog
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.more_type_email);
        emailInput = new EditText(getActivity());
        builder.setView(emailInput);
        builder.setPositiveButton(R.string.button_ok, new EmailOkClickListener(this));
        builder.setNegativeButton(R.string.button_cancel, new EmailCancelClickListener(this));
        // Restore the previously saved state
        Bundle savedState = savedInstanceState != null ? savedInstanceState : getArguments();
        if (savedState != null)
        {
        	if (savedState.containsKey("email"))
        	{
        		emailInput.setText(savedState.getString("email"));
        	}
        	if (savedState.containsKey("string_query_message_id"))
        	{
        		messageId = savedState.getString("string_query_message_id");
        	}
        	if (savedState.containsKey("string_query_unlocked"))
        	{
        		unlockedQuery = savedState.getString("string_query_unlocked");
        	}
        }
        return builder.create();
	}
	
	/*
	 * Save the dialog state
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Post email address text to allow for later restoration
		outState.putString("email", emailInput.getText().toString());
        outState.putString("string_query_message_id", messageId);
        outState.putString("string_query_unlocked", unlockedQuery);
		super.onSaveInstanceState(outState);
	}
}
