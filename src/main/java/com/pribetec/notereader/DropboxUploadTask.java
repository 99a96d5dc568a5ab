package com.pribetec.notereader;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/*
 * Task for uploading multiple files with progress indication to Dropbox
 */
class DropboxUploadTask extends AsyncTask<Void, Void, Boolean>
{
	// The dropbox fragment to upload the files for
	final DropboxUploadFragment fragment;
	
	/*
	 * Create the upload task for a dropbox fragment
	 */
	public DropboxUploadTask(DropboxUploadFragment fragment)
	{
		this.fragment = fragment;
		// Create and show a progress indicator
		ProgressDialogFragment progress = ProgressDialogFragment.newInstance(fragment.getActivity(), fragment.getActivity().getString(R.string.send_progress_title), fragment.getActivity().getString(R.string.please_wait), false, ProgressDialog.STYLE_SPINNER);
		DialogHelper.showProgress(fragment.getActivity(), progress);
	}
    
    /*
     * Upload selected files to Dropbox
     */
	protected Boolean uploadFiles(Void... params)
    {
    	boolean result = true;
    	// Loop all files to upload
		for (File exportFile : fragment.files)
		{
	        // Upload image file
			InputStream inputStream = null;
	        try
	        {
	        	String fileName = exportFile.getName();
	        	inputStream = new BufferedInputStream(
	        			new FileInputStream(exportFile));
	        	// Upload the file
				fragment.dropboxApi.putFile(fileName, inputStream, exportFile.length(), null, null);
	        }
	        catch (Throwable t)
	        {
	        	// Indicate error in processing at the end
	        	result = false;
	        }
	        finally
	        {
	        	try
	        	{
	        		if (inputStream != null) inputStream.close();
	        	}
	        	// Ignore exceptions during cleanup
	        	catch (Throwable t)
	        	{
	        	}
	        }
		}
		return result;
    }

    /*
     * Called after the operation is complete
     */
    protected void showResult(Boolean result)
    {
    	// Hide (remove) progress indicator
		DialogHelper.hideProgress(fragment.getActivity());
		// Show results of processing
    	int message = result ? R.string.send_success 
    			: R.string.send_failure;
    	Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_LONG).show();
		// Remove the uploader fragment
		fragment.removeSelf();
    }
    
	/*
	 * Upload the files in background
	 */
	@Override
	protected Boolean doInBackground(Void... params)
	{
		return uploadFiles(params);
	}

	/*
	 * Called after the upload is complete
	 */
	@Override
	protected void onPostExecute(Boolean result)
	{
		showResult(result);
	}
}
