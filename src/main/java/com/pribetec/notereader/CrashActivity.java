package com.pribetec.notereader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Show crash activity.
 */
public class CrashActivity extends Activity {

	/**
	 * List of paths to temporary files.
	 */
	List pendingPaths;
	
	/**
	 * Side effect: every temp file whose name does not end exactly in ".tiff" is deleted while
	 * scanning, even when no crash screen is shown. The match is case-sensitive.
	 */
	private static List filterTiffFiles(File[] allFiles) {
		List result = new LinkedList();
		for (File nextFile : allFiles) {
			if (nextFile.getName().endsWith(".tiff"))
				result.add(nextFile);
			else
				nextFile.delete();
		}
		return result;
	}
	
	/**
	 * Open a new screen to ask the user where to save the photos.
	 */
	/* package */ final void openFileChooser() {
		// The first pending file's name becomes the suggested save name, so pendingPaths must not
		// be empty here.
		File selectedFile = new File((String) pendingPaths.get(0));
		
		// Launch the file chooser in SaveAs mode so that we can prompt
		// the user for a file location.
		Intent openFileChooserIntent = new Intent(this,
				FileChooserActivity.class);
		openFileChooserIntent.putExtra(FileChooserActivity.EXTRA_IS_OPEN_FILE,
				false);

		// Determine the original file name.
		String originalName = selectedFile.getName();
		openFileChooserIntent.putExtra(FileChooserActivity.EXTRA_FILE_NAME,
				originalName);
		
		startActivityForResult(openFileChooserIntent,
				FileChooserActivity.REQUEST_SAVE_AS_CODE);
	}
	
	private void saveCrashFile(String selectedPath) {
		new CrashSaveTask(this, selectedPath).execute();
	}

	/**
	 * Returns true only when at least one .tiff temp file exists. In that case this activity is
	 * started for the caller's request code.
	 */
	public static boolean startIfCrashed(Activity parentActivity,
			int savePhotosRequestCode) {
		boolean hasError = false;
		
		File[] existingFiles = TempFileManager.listTempFiles(parentActivity);
		
		// With no temp files, nothing is filtered or deleted.
		if (existingFiles.length > 0) {
			List tiffFiles =
					filterTiffFiles(existingFiles);
			
			if (tiffFiles.size() > 0) {
				hasError = true;
				
				// Arguments to pass to the CrashActivity.
				Intent crashIntent = new Intent(parentActivity,
						CrashActivity.class);
				
				// Add the list of file paths.
				String[] filePaths = new String[tiffFiles.size()];
				for (int i = 0; i < tiffFiles.size(); i++) {
					filePaths[i] = ((File) tiffFiles.get(i)).getAbsolutePath();
				}
				crashIntent.putExtra(EXTRA_PATHS, filePaths);
				
				// Launch the CrashActivity from the parent activity.
				parentActivity.startActivityForResult(
						crashIntent, savePhotosRequestCode);
			}
		}
		
		return hasError;
	}
	
	private static final String EXTRA_PATHS = "paths";
	
	/**
	 * Delete all pending photos.
	 */
	/* package */ final void deleteAll() {
		new CrashDeleteTask(this).execute();
	}
	
	/**
	 * Update the UI to reflect that we are ready to accept user input.
	 */
	/* package */ final void showReady() {
		// Set number of photos.
		TextView photosTextView = (TextView) findViewById(R.id.crash_photos);
		photosTextView.setText(getString(R.string.crash_photos,
				pendingPaths.size()));
		
		// Hide the please-wait panel.
		findViewById(R.id.crash_please_wait).setVisibility(View.INVISIBLE);
		// Enable the buttons.
		findViewById(R.id.crash_save).setEnabled(true);
		findViewById(R.id.crash_delete_all).setEnabled(true);
	}
	
	/**
	 * Update the UI to reflect the save in progress.
	 */
	/* package */ final void showBusy() {
		// Show the panel.
		findViewById(R.id.crash_please_wait).setVisibility(View.VISIBLE);
		findViewById(R.id.crash_save).setEnabled(false);
		findViewById(R.id.crash_delete_all).setEnabled(false);
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean navigateUpTo(Intent upIntent) {
		onBackPressed();
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		switch (requestCode) {
			case FileChooserActivity.REQUEST_SAVE_AS_CODE:
				// The chooser's result data is read only on RESULT_OK; a cancelled chooser leaves
				// the pending files untouched.
				if (resultCode == Activity.RESULT_OK) {
					// Get the selected path.
					String selectedPath = data.getStringExtra(
							FileChooserActivity.EXTRA_FILE_PATH);
					saveCrashFile(selectedPath);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Load previous pending paths, if possible.
		String[] paths;
		// Saved state takes priority over the launching intent, and one of them must hold the path
		// array. The list is copied because Arrays.asList is fixed-size.
		if (savedInstanceState != null)
			paths = savedInstanceState.getStringArray(EXTRA_PATHS);
		else
			paths = getIntent().getStringArrayExtra(EXTRA_PATHS);
		// Create a list from the pending paths.
		pendingPaths = new LinkedList(Arrays.asList(paths));
		
		// Present the crash user interface.
		setContentView(R.layout.crash);
		
		// Set the click listeners.
		Button saveButton = (Button) findViewById(R.id.crash_save);
		saveButton.setOnClickListener(
				new CrashSaveClickListener(this));
		Button deleteButton = (Button) findViewById(R.id.crash_delete_all);
		deleteButton.setOnClickListener(
				new CrashDeleteClickListener(this));
		
		showReady();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Save the list of pending paths.
		String[] paths = new String[0];
		// The zero-length array only fixes the element type; toArray allocates one of the right
		// size.
		paths = (String[]) pendingPaths.toArray(paths);
		outState.putStringArray(EXTRA_PATHS, paths);
		super.onSaveInstanceState(outState);
	}
}
