/*
 * Opening the session manager is left to the host activity, reached through the WelcomeFragment's
 * listener field set in onAttach.
 */
package com.pribetec.notereader;

import android.view.View;

class WelcomeSessionManagerClickListener implements View.OnClickListener {

    final WelcomeFragment fragment;

    WelcomeSessionManagerClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.openSessionManager();
    }

}
