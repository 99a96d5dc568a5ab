/*
 * STAND-IN for the Dropbox client library's session type and its access type.
 */
package com.dropbox.client2.session;

public interface Session {
    enum AccessType {
        APP_FOLDER,
        DROPBOX
    }

    boolean isLinked();
}
