package com.tencent.oma.push.connection.io;

import java.io.IOException;
import java.net.Socket;

/**
 * Closing helpers for the push connections.
 */
public class IOUtils {

    /**
     * Closes the socket if there is one; a failure to close is ignored.
     */
    public static void closeSocket(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
