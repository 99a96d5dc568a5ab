package com.pribetec.notereader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

/**
 * Activity for choosing a file to open or save.
 */
public class FileChooserActivity extends FragmentActivity
		implements DialogResultListener {

	/**
	 * False by default, which means Save As mode unless the caller passes EXTRA_IS_OPEN_FILE as
	 * true.
	 */
	private boolean openMode;
	public static final String EXTRA_IS_OPEN_FILE =
			"is_open_file";
	
	/** Destination directory */
	private File currentDir;
	public static final String EXTRA_DIRECTORY_PATH = "directory_path";
	/** File */
	private File selectedFile;
	/** File path */
	public static final String EXTRA_FILE_PATH = "file_path";
	/** File name */
	public static final String EXTRA_FILE_NAME = "file_name";

	/** Request code for Save As */
	public static final int REQUEST_SAVE_AS_CODE = 1;
	
	/**
	 * A directory, including the parent entry at position 0, navigates into it; a file only fills
	 * in the name field.
	 */
	void onEntryClicked(FileListAdapter adapter, int position) {
		// Determine the new target directory.
		File target = adapter.getItem(position);
        // Set the currently selected directory and filename.
        if (target.isDirectory()) {
			currentDir = target;
			refreshList();
        }
        else {
        	selectedFile = target;
        	showFileName();
        }
	}
	
	/**
	 * Accept the current file name.
	 */
	boolean onNameSubmitted(TextView v, int actionId) {
		boolean handled = false;
		// Only the Done action submits. The typed text is resolved relative to currentDir, so
		// "a.tiff" in /sdcard becomes /sdcard/a.tiff.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			String fileName =
					v.getText().toString();
			// Set the selected file.
			selectedFile = new File(currentDir, fileName);
			// May return selected file, or open confirmation dialog.
			confirmSelection();
			handled = true;
		}
		return handled;
	}
	
	/**
	 * Refresh the list content based on the current directory.
	 */
	private void refreshList() {
		// Set the current directory contents label.
		TextView currentDirLabel = (TextView)
				findViewById(R.id.file_chooser_current_dir);
		currentDirLabel.setText(currentDir.getName());
		
		ListView listControl =
				(ListView) findViewById(R.id.file_chooser_list);
		// Get all files.
		File[] allFiles = currentDir.listFiles();
		// Unreadable directories have no listing.
		if (allFiles == null) {
			allFiles = new File[0];
		}

		// Sort files by name and type
		Arrays.sort(allFiles, new FileSortComparator(this));
		
		// Sorting happens before the parent is inserted, so the parent always stays first.
		// Example: 3 entries plus a parent gives 4 rows with the parent at index 0.
		File parent = currentDir.getParentFile();
		// Allocate room for parent directory to go up.
		if (parent != null) {
			// New array with parent at first item of the list.
			File[] newList = new File[allFiles.length + 1];
			newList[0] = parent;
			// Copy contents from all files.
			for (int i = 0; i < allFiles.length; i++) {
				newList[i + 1] = allFiles[i];
			}
			allFiles = newList;
		}
		FileListAdapter listAdapter = new FileListAdapter(
				this,
				android.R.layout.simple_list_item_1,
				allFiles,
				// Set the parent directory flag.
				parent != null);
		listControl.setAdapter(listAdapter);
	}
	
	/**
	 * Show the selected file name and set focus to the end of the text field.
	 */
	private void showFileName() {
		EditText fileNameEdit =
				(EditText) findViewById(R.id.file_chooser_file_name);
		fileNameEdit.setText(selectedFile.getName());
		// Select the cursor at the end of the file name.
		// Post delay to allow time for the keyboard to show (possibly).
		fileNameEdit.postDelayed(new FileNameFocusRunnable(this),
				300);
	}
	
	/* package */ final void confirmSelection() {
		// In open mode, always return the file.
		if (openMode || !selectedFile.exists()) {
			// Return selected file info.
			returnSelection();
			// Open mode never checks existence, and in save mode this branch runs only for a new
			// file, so an existing name always passes through the dialog first.
			finish();
		}
		else {
			// Present the confirmation dialog.
			String message = getString(
					R.string.file_chooser_file_exists_message,
					selectedFile.getAbsolutePath());
			
			// The dialog reports back through onDialogResult; request code 0 is not checked there.
			DialogHelper.show(this, ConfirmDialogFactory.newInstance(
					this, 0,
					getString(R.string.file_chooser_file_exists_title),
					message, getString(R.string.button_continue),
					getString(R.string.button_cancel)));
		}
	}
	
	/**
	 * Return the current selected file.
	 */
	private void returnSelection() {
		// Return the selected file information.
		Intent resultIntent = new Intent();
		resultIntent.putExtra(EXTRA_FILE_PATH,
				selectedFile.getAbsolutePath());
		resultIntent.putExtra(EXTRA_DIRECTORY_PATH,
				selectedFile.getParent());
		resultIntent.putExtra(EXTRA_FILE_NAME,
				selectedFile.getName());
		// Result OK.
		setResult(Activity.RESULT_OK, resultIntent);
	}
	
	private void cancelSelection() {
		// Result canceled.
		Intent resultIntent = new Intent();
		setResult(Activity.RESULT_CANCELED, resultIntent);
	}
	
	/**
	 * Continue execution from the selection confirmation dialog.
	 */
	@Override
	public void onDialogResult(int requestCode, int resultCode) {
		 // Any other button leaves the chooser open for another choice.
		 if (resultCode == DialogInterface.BUTTON_POSITIVE) {
			 returnSelection();
			 finish();
		 }
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean navigateUpTo(Intent upIntent) {
		// Get the file name.
		EditText fileNameEdit =
				(EditText) findViewById(R.id.file_chooser_file_name);
		String fileName =
				fileNameEdit.getText().toString();
		// A non-empty name acts like pressing Done; an empty one cancels.
		if (fileName.length() > 0) {
			// Return selected file .
			selectedFile = new File(currentDir, fileName);
			confirmSelection();
		}
		else
			onBackPressed();
		return true;
	}

	@Override
	public void onBackPressed() {
		// The cancel result is set before super finishes the activity, so the caller sees
		// RESULT_CANCELED rather than a stale result.
		cancelSelection();
		try {
			super.onBackPressed();
		}
		catch (Throwable t) {
			// Ignore failures while going back.
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the file chooser content view.
		setContentView(R.layout.file_chooser);
		
		// Default file name.
		String defaultFileName = null;
		
		// Get extras from the saved instance state.
		if (savedInstanceState == null) {
			// On first launch the intent extras are read as if they were saved state, using the
			// same keys.
			savedInstanceState = getIntent().getExtras();
		}
		if (savedInstanceState != null) {
			// Set the open mode.
			if (savedInstanceState.containsKey(EXTRA_IS_OPEN_FILE))
				openMode = savedInstanceState.getBoolean(EXTRA_IS_OPEN_FILE);
			
			// Set the current file (gets current directory).
			if (savedInstanceState.containsKey(EXTRA_FILE_PATH)) {
				// The file's parent becomes the directory, but an explicit EXTRA_DIRECTORY_PATH
				// read next overrides it. After recreation both keys are present, so the saved
				// directory wins.
				selectedFile = new File(
						savedInstanceState.getString(EXTRA_FILE_PATH));
				ErrorLogger.logMessage(!selectedFile.isDirectory(),
						"File is a directory");
				// Set the current directory and file name.
				currentDir = selectedFile.getParentFile();
				defaultFileName = selectedFile.getName();
			}
			
			// Set the current directory.
			if (savedInstanceState.containsKey(EXTRA_DIRECTORY_PATH)) {
				currentDir = new File(
						savedInstanceState.getString(EXTRA_DIRECTORY_PATH));
			}
			
			// Set the current file name.
			if (selectedFile == null &&
					savedInstanceState.containsKey(EXTRA_FILE_NAME)) {
				// The name alone is used only when no full path was given. Without a directory, it
				// serves as default text in save mode only.
				if (currentDir != null)
					selectedFile = new File(currentDir,
							savedInstanceState.getString(EXTRA_FILE_NAME));
				else if (!openMode) {
					defaultFileName = savedInstanceState.getString(
							EXTRA_FILE_NAME);
				}
			}
		}
		
		// Default directory on external SD card.
		if (currentDir == null) {
			// Fallback when neither a path nor a directory was supplied.
			String sdCardDirectoryPath =
					Environment.getExternalStorageDirectory().getPath();
			currentDir = new File(sdCardDirectoryPath);
		}

		// Get the file name label.
		EditText fileNameEdit =
				(EditText) findViewById(R.id.file_chooser_file_name);
		
		// Set the page title.
		if (openMode) {
			setTitle(R.string.file_chooser_open_file);
			// Disable the file edit box.
			fileNameEdit.setEnabled(false);
		}
		else {
			setTitle(R.string.file_chooser_save_as);
			// Enable the file edit box.
			fileNameEdit.setEnabled(true);
		}

		// Set the file name text box.
		if (selectedFile != null) {
			fileNameEdit.setText(selectedFile.getName());
		}
		else if (defaultFileName != null)
			fileNameEdit.setText(defaultFileName);

		// Listen for completion of entry.
		fileNameEdit.setOnEditorActionListener(
				new FileChooserEditorActionListener(this));
		
		// Show the list of files.
		ListView listPicker =
				(ListView) findViewById(R.id.file_chooser_list);
		listPicker.setOnItemClickListener(
				new FileItemClickListener(this));
		
		// Populate the list based on the current directory.
		refreshList();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Remember whether we are in open mode or not.
		outState.putBoolean(EXTRA_IS_OPEN_FILE, openMode);
		// Remember the current directory and file name.
		if (currentDir != null)
			outState.putString(EXTRA_DIRECTORY_PATH,
					currentDir.getAbsolutePath());
		// The name field's text is saved separately, so a typed but unsubmitted name survives
		// recreation.
		if (selectedFile != null)
			outState.putString(EXTRA_FILE_PATH,
					selectedFile.getAbsolutePath());
		// Get the file name editor.
		EditText fileNameEdit = (EditText)
				findViewById(R.id.file_chooser_file_name);
		// Save the file name.
		outState.putString(EXTRA_FILE_NAME,
				fileNameEdit.getText().toString());
	}
}
