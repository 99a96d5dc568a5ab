package com.pribetec.notereader;

import android.widget.EditText;

/*
 * Put the focus and the cursor at the end of the file name
 */
class FileNameFocusRunnable implements Runnable
{
	// The activity holding the file name
	final FileChooserActivity activity;

	FileNameFocusRunnable(FileChooserActivity fileChooserActivity)
	{
		activity = fileChooserActivity;
	}

	@Override
	public void run()
	{
		EditText fileNameEdit = (EditText) activity.findViewById(R.id.file_chooser_file_name);
		fileNameEdit.requestFocus();
		fileNameEdit.setSelection(fileNameEdit.getText().length());
	}
}
