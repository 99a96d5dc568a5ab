/*
 * STAND-IN for the Dropbox client library's access type, under the name its callers use.
 */
package com.dropbox.client2.c;

public enum n {
    APP_FOLDER,
    DROPBOX
}
