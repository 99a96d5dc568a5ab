package com.pribetec.notereader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;

/*
 * Rows of the file chooser: the parent entry first (when there is one), then folders and files
 */
class FileListAdapter extends ArrayAdapter<File>
{
	// Whether the first entry is the parent directory
	private final boolean hasParent;

	FileListAdapter(Context context, int layout, File[] files, boolean hasParent)
	{
		super(context, layout, files);
		this.hasParent = hasParent;
	}

	/*
	 * Show ".." for the parent, a folder's name with a slash, a file's name
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView row = (TextView) super.getView(position, convertView, parent);
		File file = getItem(position);
		if (hasParent && position == 0)
			row.setText("..");
		else
			row.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
		return row;
	}
}
