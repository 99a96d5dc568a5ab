package com.pribetec.notereader;

import java.util.ArrayList;

class SessionSaveRunnable implements Runnable {
    final NoteReaderActivity owner;
    private final boolean saveSession;
    private final SessionId session;

    SessionSaveRunnable(NoteReaderActivity activity, boolean saveSession, SessionId session) {
        owner = activity;
        this.saveSession = saveSession;
        this.session = session;
    }

    @Override
    public void run() {
    	// Update the stored list of sessions.
    	// When only the latest session is kept, the earlier ones are
    	// deleted first.
    	if (saveSession) {
            SessionStore sessionStore = SessionStore.getInstance(owner);
        	ArrayList<SessionId> sessions = sessionStore.readSessions();
        	// Content files of the earlier sessions are deleted before their entries are cleared,
        	// so none outlive their entry.
        	if (owner.keepsOnlyLatestSession()) {
        		for (SessionId oldSession : sessions)
        			oldSession.deleteContent();
        		sessions.clear();
        	}
        	sessions.add(session);
            // The counter grows once per saved session, even when older sessions were cleared.
            sessionStore.incrementSessionCounter();
            sessionStore.writeSessions(sessions);
            
            // Select the new session and display it.
            owner.selectedSession = session;
            owner.showSession();
    	}
    	else
    	{
    		// If we're not saving the session, remove content files and return to the start page
    		if (session != null)
    			session.deleteContent();
    		owner.returnToStart();
    	}
    }
}
