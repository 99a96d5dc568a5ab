/*
 * Reads the stored sessions from SessionStore into a list, and listeners built with this activity
 * set or clear selectedSession and call the action methods. Opening returns the selected session
 * in the session extra with RESULT_OK and finishes. Deleting removes its files, drops it from the
 * list, writes the list back and rebuilds the view. The open and delete controls are enabled only
 * while a session is selected.
 */
package com.pribetec.notereader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the stored sessions: the primary action opens the chosen one, the secondary action
 * deletes it.
 */
public class SessionManagerActivity extends Activity {

    /**
     * Read by both action methods; null while nothing is chosen.
     */
    SessionId selectedSession;
    private ArrayList<SessionId> sessions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.session_manager);
        ListView list = (ListView) findViewById(R.id.session_list);
        list.setOnItemClickListener(new ManagerItemClickListener(this));
        findViewById(R.id.session_manager).setOnClickListener(new SessionManagerClickListener(this));
        findViewById(R.id.session_open).setOnClickListener(new ManagerPrimaryActionListener(this));
        findViewById(R.id.session_delete).setOnClickListener(new ManagerSecondaryActionListener(this));
        findViewById(R.id.session_close).setOnClickListener(new ManagerCloseListener(this));
        refreshList();
    }

    private void refreshList() {
        // Builds a new adapter from the store's current list each time.
        sessions = SessionStore.getInstance(this).readSessions();
        ((ListView) findViewById(R.id.session_list)).setAdapter(new SessionAdapter(this, sessions));
        // Sets the controls to match the current selection.
        onSessionSelected();
    }

    /**
     * The actions are enabled only while a session is chosen.
     */
    final void onSessionSelected() {
        findViewById(R.id.session_open).setEnabled(selectedSession != null);
        findViewById(R.id.session_delete).setEnabled(selectedSession != null);
    }

    /**
     * A click beside the list clears the choice.
     */
    final void clearSelection() {
        selectedSession = null;
        onSessionSelected();
    }

    final void onPrimaryActionClick() {
        // The caller reads the chosen session from the session extra.
        setResult(RESULT_OK, new Intent().putExtra("session", selectedSession));
        finish();
    }

    final void onSecondaryActionClick() {
        selectedSession.deleteContent();
        // Removal uses SessionId.equals, so it matches by name and folder.
        sessions.remove(selectedSession);
        // The store gets the list without the deleted session before refreshList reads it back.
        SessionStore.getInstance(this).writeSessions(sessions);
        // Cleared so refreshList turns the open and delete controls off.
        selectedSession = null;
        refreshList();
    }
}
