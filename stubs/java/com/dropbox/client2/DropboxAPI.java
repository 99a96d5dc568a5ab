/*
 * STAND-IN for the Dropbox API client. An upload copies the bytes into the local folder named by
 * the setting dropbox.folder (the app folder of the account), and is refused while the session is
 * not linked.
 */
package com.dropbox.client2;

import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI<SESS_T extends Session> {
    private final SESS_T session;

    public DropboxAPI(SESS_T session) {
        this.session = session;
    }

    public SESS_T getSession() {
        return session;
    }

    /** Uploads length bytes of the stream as the file at path. */
    public void putFile(String path, InputStream stream, long length, String parentRev, Object progressListener)
            throws IOException {
        if (!session.isLinked()) {
            throw new IllegalStateException("not linked");
        }
        File folder = new File(System.getProperty("dropbox.folder", System.getProperty("java.io.tmpdir") + "/dropbox"));
        folder.mkdirs();
        OutputStream out = new FileOutputStream(new File(folder, path));
        byte[] buffer = new byte[4096];
        long left = length;
        int count;
        while (left > 0 && (count = stream.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
            out.write(buffer, 0, count);
            left -= count;
        }
        out.close();
    }
}
