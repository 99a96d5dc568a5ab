package com.pribetec.notereader;

import android.view.View;

/*
 * Listener for click on the save button
 */
class CrashSaveClickListener implements View.OnClickListener
{
	// The activity to feed clicks back
	final CrashActivity activity;

	/*
	 * Create a listener for activity save button clicks
	 */
	CrashSaveClickListener(CrashActivity crashActivity)
	{
		activity = crashActivity;
	}
	
	/*
	 * Process a click
	 */
	@Override
	public void onClick(View view)
	{
		activity.openFileChooser();
	}
}
