/*
 * Static helpers that read a whole stream into a string and copy bytes between files or streams.
 */
package com.pribetec.notereader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class FileUtils {

    static String readStream(InputStream is) {
        // The \A delimiter matches only at the start of input, so one token holds the entire text;
        // an empty stream yields an empty string.
        Scanner s = new Scanner(is).useDelimiter("\\A");
        String text = s.hasNext() ? s.next() : "";
        s.close();
        return text;
    }

    /**
     * Copies in 1024-byte chunks, overwriting the target file. Both streams are closed, also when
     * the copy fails.
     */
    public static void copyFile(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read reports the end of the stream; neither stream is
     * closed or flushed here, since the caller owns both.
     */
    static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[0x1000];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }

}
