package com.pribetec.notereader;

import android.view.View;

/*
 * Listener for click on the delete button
 */
class CrashDeleteClickListener implements View.OnClickListener
{
	// The activity to feed clicks back
	final CrashActivity activity;

	/*
	 * Create a listener for activity delete button clicks
	 */
	CrashDeleteClickListener(CrashActivity crashActivity)
	{
		activity = crashActivity;
	}

	/*
	 * Process a click
	 */
	@Override
	public void onClick(View view)
	{
		activity.deleteAll();
	}
}
