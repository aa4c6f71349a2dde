package com.lanvenex.video.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers that swallow the close errors nobody can act on.
 */
public class IOUtils {

    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    public static void copyBytes(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static void write(String text, OutputStream out, String charset) throws IOException {
        out.write(charset == null ? text.getBytes() : text.getBytes(charset));
    }
}
