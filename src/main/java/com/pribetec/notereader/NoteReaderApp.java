package com.pribetec.notereader;

import android.content.Context;

import com.pribetec.smartscore.ProgressListener;
import com.pribetec.smartscore.SmartScore;

public class NoteReaderApp extends SmartScore {
	private TempFileManager fileManager;

	/**
	 * Downcasts the shared instance, so it throws ClassCastException unless the app is a
	 * NoteReaderApp.
	 */
	public static final NoteReaderApp getApp() {
		return ((NoteReaderApp)getInstance());
	}

    /**
     * Each bind acquires the engine; unbind releases it again.
     */
    @SuppressWarnings("rawtypes")
    public static void bind(Context context, Class cls) {
        acquire(context, cls);
    }

    public static void unbind() {
        release();
    }

    /**
     * Acquires the engine for one recognition; onRecognitionDone releases it.
     */
    @SuppressWarnings("rawtypes")
    public static void ensureInitialized(Context context, Class cls) {
        acquire(context, cls);
    }

    public static void onRecognitionDone() {
        release();
    }

    /**
     * Runs the engine once for each output, each written in the format its extension names.
     */
    public void recognize(String tiff, String enf, String musicXml, String midi, ProgressListener listener) {
        for (String output : new String[] {enf, musicXml, midi}) {
            runRecognition(tiff, output, null, null, listener);
        }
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
