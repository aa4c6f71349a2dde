package com.tencent.oma.push.connection.io;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * Connects a socket within a timeout, also when the socket belongs to a non-blocking channel
 * (where Socket.connect may not be used).
 */
public class NetUtils {

    public static void connect(Socket socket, SocketAddress endpoint, int timeout) throws IOException {
        if (socket == null || endpoint == null || timeout < 0) {
            throw new IllegalArgumentException("Illegal argument for connect()");
        }
        SocketChannel channel = socket.getChannel();
        if (channel == null || channel.isBlocking()) {
            socket.connect(endpoint, timeout);
            return;
        }
        if (channel.connect(endpoint)) {
            return;
        }
        // A non-blocking connect finishes through OP_CONNECT; a temporary selector waits for it.
        Selector selector = Selector.open();
        try {
            SelectionKey key = channel.register(selector, SelectionKey.OP_CONNECT);
            long deadline = timeout == 0 ? 0 : System.currentTimeMillis() + timeout;
            while (true) {
                long wait = 0;
                if (deadline != 0) {
                    wait = deadline - System.currentTimeMillis();
                    if (wait <= 0) {
                        throw new SocketTimeoutException(timeout + " millis timeout while waiting for "
                                + "channel to be ready for connect. remote=" + endpoint);
                    }
                }
                if (selector.select(wait) > 0 && key.isConnectable() && channel.finishConnect()) {
                    break;
                }
            }
            key.cancel();
            // The channel must leave the selector before it can be registered with another one.
            selector.selectNow();
        } catch (IOException e) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
            throw e;
        } finally {
            selector.close();
        }
    }
}
