/*
 * STAND-IN for the Dropbox sign-in session, under the name its callers use. Starting the
 * authentication links at once (no sign-in service is reached); finishing it before it was started
 * throws IllegalStateException, as the real session does.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.c.l;
import com.dropbox.client2.c.n;

public class a_2 {
    private boolean authenticationStarted;
    private boolean linked;

    public a_2(l appKeys, n accessType) {
    }

    /** Whether the session is linked to an account. */
    public boolean a() {
        return linked;
    }

    /** Starts the authentication. */
    public void a(Context context) {
        authenticationStarted = true;
    }

    /** Finishes the authentication started before. */
    public void b() {
        if (!authenticationStarted) {
            throw new IllegalStateException("authentication was not started");
        }
        linked = true;
    }
}
