/*
 * Process-wide singleton that persists the list of sessions and a session counter. readSessions
 * and writeSessions share a private file named sessions. In that file each session takes four
 * lines: name, folder path, content type and a blank separator. writeSessions replaces the file
 * with the whole list each time. The counter lives separately in shared preferences, and
 * incrementSessionCounter reads it and then stores the value plus one.
 */
package com.pribetec.notereader;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SessionStore {
	private static SessionStore instance = null;
	private Context appContext;
	
	private SessionStore(Context context)
	{
		// The application context is kept rather than the caller's, so the long-lived singleton
		// does not hold on to an activity.
		this.appContext = context.getApplicationContext();
	}
	
	public static SessionStore getInstance(Context context)
	{
		// Created lazily on the first call; later calls ignore their context argument.
		if (instance == null)
			instance = new SessionStore(context);
		return instance;
	}
	
	private SharedPreferences getPreferences()
	{
		return appContext.getSharedPreferences("NoteReaderPreferences", Context.MODE_PRIVATE);
	}
	
	/**
	 * Read the list of sessions from internal storage.
	 * 
	 * @return the list of sessions
	 */
	public ArrayList<SessionId> readSessions() {
		// Read the sessions file from internal storage.
        ArrayList<SessionId> sessionList = new ArrayList<SessionId>();
		FileInputStream fstream = null;
		try {
			fstream = appContext.openFileInput("sessions");
    		BufferedReader reader = new BufferedReader(new InputStreamReader(fstream));
    		String name;
    		while ((name = reader.readLine()) != null) {
    			String path = reader.readLine();
    			String contentType = reader.readLine();
    			String separator = reader.readLine();
    			// A record is kept only when its fourth line is empty, so a truncated final record
    			// without its separator line is dropped.
    			if (separator != null && separator.equals(""))
    				sessionList.add(new SessionId(name, new File(path), contentType));
    		}
		} catch (Exception e) {
			// Any failure, including a missing file before the first write, is printed and returns
			// the records read so far, possibly an empty list.
			e.printStackTrace();
		} finally {
			if (fstream != null)
				try {
					fstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return sessionList;
	}

	/**
	 * Write the list of sessions to internal storage.
	 * 
	 * @param sessionList the list of sessions to be written.
	 */
	public void writeSessions(ArrayList<SessionId> sessionList)
	{
		FileOutputStream fstream = null;
		try {
			fstream = appContext.openFileOutput("sessions", Context.MODE_PRIVATE);
			for (SessionId item : sessionList) {
				String info = item.getName() + "\n";
				info += item.getFolder().getAbsolutePath() + "\n";
				info += item.getContentType() + "\n";
				info += "\n";
				fstream.write(info.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fstream != null)
				try {
					fstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}		
	}
	
	public int getSessionCounter()
	{
        return getPreferences().getInt("sessionCounter", 0);
	}
	
	public void saveSessionCounter(int value)
	{
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt("sessionCounter", value);
        editor.commit();
	}
	
	public void incrementSessionCounter()
	{
		// With no stored value the counter starts from 0, so the first increment stores 1.
		saveSessionCounter(getSessionCounter() + 1);
	}
}
