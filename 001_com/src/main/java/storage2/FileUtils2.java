package storage2;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and readers at the end of file work; a null or a failing close is ignored.
 */
public final class FileUtils2 {
    private FileUtils2() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Same as {@link #closeQuietly(Closeable)}. */
    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
