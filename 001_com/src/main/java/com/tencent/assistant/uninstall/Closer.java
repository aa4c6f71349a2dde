package com.tencent.assistant.uninstall;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a stream or reader, ignoring null and any error while closing.
 */
final class Closer {
    private Closer() {
    }

    static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing more to do with a stream that fails to close
        }
    }
}
