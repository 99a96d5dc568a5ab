/*
 * Runnable that records the given session as the activity's selected session, then calls
 * showSession to display it.
 */
package com.pribetec.notereader;

class SessionSelectRunnable implements Runnable {
    final NoteReaderActivity owner;
    private final SessionId session;

    SessionSelectRunnable(NoteReaderActivity activity, SessionId session) {
        owner = activity;
        this.session = session;
    }

    @Override
    public void run() {
        owner.selectedSession = session;
        owner.showSession();
    }
}
