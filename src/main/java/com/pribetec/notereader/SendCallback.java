/*
 * Lets the host activity learn of a session after it has been renamed.
 */
package com.pribetec.notereader;

public interface SendCallback {
    void onSessionChanged(SessionId session);
}
