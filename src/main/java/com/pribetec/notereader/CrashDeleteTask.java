package com.pribetec.notereader;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

/*
 * Task for deleting all pending files.
 */
class CrashDeleteTask extends AsyncTask<Void, Void, Void>
{
	// The activity to report back to
	final CrashActivity activity;

	/*
	 * Create the delete task
	 */
	CrashDeleteTask(CrashActivity crashActivity)
	{
		activity = crashActivity;
	}
	
	/*
	 * Override file deletion in background
	 */
	protected Void deleteFiles(Void... params)
	{
		do {
			File file = new File((String) activity.pendingPaths.remove(0));
			file.delete();
		} while (!activity.pendingPaths.isEmpty());			
		return null;
	}
	
	/*
	 * Called after the delete is complete
	 */
	protected void onDeleteFinished(Void result)
	{
		// Show toast about the result
		Toast.makeText(activity, R.string.crash_deleted, Toast.LENGTH_LONG).show();
		// Send result back to the application
		activity.setResult(Activity.RESULT_OK);
		// Close the crash collection activity
		activity.finish();			
	}
	
	/*
	 * Show the activity is busy
	 */
	@Override
	protected void onPreExecute()
	{
		activity.showBusy();
	}

	/*
	 * Called after deleting is complete
	 */
	@Override
	protected void onPostExecute(Void result)
	{
		onDeleteFinished(result);
	}
	
	/*
	 * Override deleting in background
	 */
	@Override
	protected Void doInBackground(Void... params)
	{
		return deleteFiles(params);
	}
}
