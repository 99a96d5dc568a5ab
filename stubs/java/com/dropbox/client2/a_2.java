/*
 * STAND-IN for the Dropbox API client, under the name its callers use. An upload copies the bytes
 * into the local folder named by the setting dropbox.folder (the app folder of the account), and is
 * refused while the session is not linked.
 */
package com.dropbox.client2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class a_2 {
    private final com.dropbox.client2.android.a_2 session;

    public a_2(com.dropbox.client2.android.a_2 session) {
        this.session = session;
    }

    /** The session. */
    public com.dropbox.client2.android.a_2 a() {
        return session;
    }

    /** Uploads length bytes of the stream as the file at path. */
    public void a(String path, InputStream stream, long length, String parentRev, Object progressListener)
            throws IOException {
        if (!session.a()) {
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
