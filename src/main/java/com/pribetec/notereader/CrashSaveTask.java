package com.pribetec.notereader;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/*
 * Task for saving single file.
 */
class CrashSaveTask extends AsyncTask<Void, Void, Void>
{
	// The activity to report back to
	final CrashActivity activity;
	// The path to save the file to
	private String targetPath;
	// Whether the file reached the target path
	private boolean saved;
	
	/*
	 * Create the rename task
	 */
	public CrashSaveTask(CrashActivity crashActivity, String newPath)
	{
		activity = crashActivity;
		targetPath = newPath;
	}
	
	/*
	 * Override file renaming in background
	 */
	protected Void renameFile(Void... params)
	{
		// Take the next pending file and move it to the target path
		File file = new File((String) activity.pendingPaths.get(0));
		File target = new File(targetPath);
		saved = file.renameTo(target);
		// A target on another storage volume can't be renamed to, so the file is copied there
		if (!saved)
		{
			try
			{
				FileUtils.copyFile(file, target);
				saved = true;
				file.delete();
			}
			catch (IOException e)
			{
			}
		}
		// A file that could not be saved stays pending
		if (saved)
			activity.pendingPaths.remove(0);
		return null;
	}
	
	/*
	 * Called after the rename is complete
	 */
	protected void onRenameFinished(Void result)
	{
		// Show toast about the result
		Toast.makeText(activity, saved ? R.string.crash_saved : R.string.crash_save_failed, Toast.LENGTH_LONG).show();
		if (activity.pendingPaths.isEmpty())
		{
			// Send result back to the application
			activity.setResult(Activity.RESULT_OK);
			// Close the crash collection activity
			activity.finish();			
		}
		else
		{
			// Show buttons again
			activity.showReady();
		}
	}
	
	/*
	 * Override renaming in background
	 */
	@Override
	protected Void doInBackground(Void... params)
	{
		return renameFile(params);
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
	 * Called after saving is complete
	 */
	@Override
	protected void onPostExecute(Void result)
	{
		onRenameFinished(result);
	}
}
