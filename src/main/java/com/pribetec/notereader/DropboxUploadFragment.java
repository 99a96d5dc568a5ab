package com.pribetec.notereader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * Fragment without a view that authenticates with Dropbox and uploads files
 */
public class DropboxUploadFragment extends Fragment
{
	// Access type to use
	private static final Session.AccessType accessType = Session.AccessType.APP_FOLDER;
	// The Dropbox API object when necessary
	DropboxAPI<AndroidAuthSession> dropboxApi;
    // Set once the upload has been started
    private boolean uploadStarted = false;
    // Set once authentication has been requested
    private boolean authRequested = false;
    // Files to upload to Dropbox
    List<File> files = new ArrayList<File>();
    
    /*
     * Create new instance of the Dropbox uploader for the files indicated
     */
    public static DropboxUploadFragment newInstance(Context context, List<File> files)
    {
    	// Prepare arguments with data
    	String[] fileNames = new String[files.size()];
    	for (int i = 0; i < fileNames.length; i++)
    	{
    		fileNames[i] = files.get(i).getAbsolutePath();
    	}
    	Bundle args = new Bundle();
    	args.putStringArray("files", fileNames);
        return (DropboxUploadFragment) instantiate(context
        		, DropboxUploadFragment.class.getName(), args);
    }
	
	/*
	 * Remove self from activity state
	 */
	final void removeSelf()
	{
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.remove(this);
		ft.commit();
     }
	
	/*
	 * Start Dropbox authentication if not started yet
	 */
	private void startAuth()
	{
		if (dropboxApi == null)
		{
			AppKeyPair appKeys = new AppKeyPair("YOUR_DROPBOX_APP_KEY", "YOUR_DROPBOX_APP_SECRET");
			AndroidAuthSession session = new AndroidAuthSession(appKeys, accessType);
			dropboxApi = new DropboxAPI<AndroidAuthSession>(session);

			if (!dropboxApi.getSession().isLinked()) {
				// Start the authentication flow
				dropboxApi.getSession().startAuthentication(getActivity());
			}
			else
				// Start upload when the session is valid
				startUpload();
		}
	}
	
	/*
	 * Start upload after auth is completed successfully
	 */
	private void startUpload()
	{
		// Upload once
		if (!uploadStarted)
		{
			uploadStarted = true;
			try
			{
				dropboxApi.getSession().finishAuthentication();
			}
			catch (IllegalStateException e)
			{
				Toast.makeText(getActivity(), R.string.send_dropbox_auth_failed, Toast.LENGTH_LONG).show();
				removeSelf();
				return;
			}
			new DropboxUploadTask(this).execute();
		}
	}
	
	/*
	 * Add the fragment to the activity
	 */
	public void show(FragmentActivity activity)
	{
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.add(this, "DropboxUploaderFragment");
		ft.commit();
	}
    
    /* 
     * Create the fragment
     */
    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);
        uploadStarted = false;
        authRequested = false;
        // Get file names from arguments
        String[] fileNames = getArguments().getStringArray("files");
        // Convert to file objects
    	files = new ArrayList<File>(fileNames.length);
    	for (String path : fileNames)
    	{
    		files.add(new File(path));
    	}
    	setRetainInstance(true);
     }
    
    /*
     * Start authentication the first time, otherwise continue with the upload
     */
    @Override
    public void onResume()
    {
    	super.onResume();
        if (!authRequested)
        {
        	authRequested = true;
        	startAuth();
        }
        // We may be coming back from authentication
        else
        	startUpload();
    }
}
