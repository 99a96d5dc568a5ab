package com.pribetec.notereader;

import android.view.KeyEvent;
import android.widget.TextView;

/*
 * Handle editing actions performed by clicking keyboard Enter button, etc.
 */
class FileChooserEditorActionListener implements TextView.OnEditorActionListener
{
	// The activity to feed edit actions back
	final FileChooserActivity activity;

	/*
	 * Create a listener for activity edit actions
	 */
	FileChooserEditorActionListener(FileChooserActivity fileChooserActivity)
	{
		activity = fileChooserActivity;
	}
	
	/*
	 * Process an edit action
	 */
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
	{
		return activity.onNameSubmitted(view, actionId);
	}

}
