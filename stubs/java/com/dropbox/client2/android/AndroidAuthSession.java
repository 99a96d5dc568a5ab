/*
 * STAND-IN for the Dropbox sign-in session on Android. Starting the authentication links at once
 * (no sign-in service is reached); finishing it before it was started throws
 * IllegalStateException, as the real session does.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession implements Session {
    private boolean authenticationStarted;
    private boolean linked;

    public AndroidAuthSession(AppKeyPair appKeys, AccessType accessType) {
    }

    /** Whether the session is linked to an account. */
    @Override
    public boolean isLinked() {
        return linked;
    }

    public void startAuthentication(Context context) {
        authenticationStarted = true;
    }

    /** Finishes the authentication started before. */
    public void finishAuthentication() {
        if (!authenticationStarted) {
            throw new IllegalStateException("authentication was not started");
        }
        linked = true;
    }
}
