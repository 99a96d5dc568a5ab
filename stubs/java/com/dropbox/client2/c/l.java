/*
 * STAND-IN for the Dropbox client library's app key pair, under the name its callers use.
 */
package com.dropbox.client2.c;

public class l {
    public final String key;
    public final String secret;

    public l(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
