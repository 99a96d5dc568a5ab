/*
 * Shows each session in a one-line platform row, using the session's toString, which is its name.
 */
package com.pribetec.notereader;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the stored sessions by name.
 */
class SessionAdapter extends ArrayAdapter<SessionId> {

    SessionAdapter(Context context, List<SessionId> sessions) {
        super(context, android.R.layout.simple_list_item_1, sessions);
    }
}
