package com.pribetec.notereader;

import android.view.View;
import android.widget.AdapterView;

/*
 * Handle a click on an entry of the file list
 */
class FileItemClickListener implements AdapterView.OnItemClickListener
{
	// The activity to feed clicks back
	final FileChooserActivity activity;

	FileItemClickListener(FileChooserActivity fileChooserActivity)
	{
		activity = fileChooserActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.onEntryClicked((FileListAdapter) parent.getAdapter(), position);
	}
}
