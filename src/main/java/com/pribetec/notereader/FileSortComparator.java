package com.pribetec.notereader;

import java.io.File;
import java.util.Comparator;

/*
 * Orders folders before files, each by name ignoring case
 */
class FileSortComparator implements Comparator<File>
{
	// The activity whose list is sorted
	final FileChooserActivity activity;

	FileSortComparator(FileChooserActivity fileChooserActivity)
	{
		activity = fileChooserActivity;
	}

	@Override
	public int compare(File first, File second)
	{
		if (first.isDirectory() != second.isDirectory())
			return first.isDirectory() ? -1 : 1;
		return first.getName().compareToIgnoreCase(second.getName());
	}
}
