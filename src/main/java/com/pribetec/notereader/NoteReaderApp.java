package com.pribetec.notereader;

import android.content.Context;

import com.pribetec.smartscore.SmartScore;

public class NoteReaderApp extends SmartScore {
	private TempFileManager fileManager;

	/**
	 * Downcasts the shared instance, so it throws ClassCastException unless the app is a
	 * NoteReaderApp.
	 */
	public static final NoteReaderApp getInstance2() {
		return ((NoteReaderApp)getInstance());
	}

    @Override
    protected void setContext(Context context) {
    	super.setContext(context);
    	fileManager = new TempFileManager(context);
    }
    
    public TempFileManager getDataStore() {
    	return fileManager;
    }
    
    /**
     * Relies on setContext having run first, since fileManager is only created there.
     */
    @Override
    protected void shutdown() {
    	fileManager.deleteTempFiles();
    }

}
