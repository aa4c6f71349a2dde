/*
 * Sends one message as text over a short-lived blocking TCP connection: it opens a channel,
 * connects, writes the bytes of the message's toString once, then closes the channel whether or
 * not an error occurred. Returns 0 on success, 1 for a null host, a non-positive port or a null
 * message, and 2 when an IOException is thrown.
 */
package com.tencent.qqlive.projection.utils;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.model.TmMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public class SocketClientUtil {
    //短链接

    private static final String TAG = "SocketClient";

    private static final int ERR_OK = 0;                    //正常
    private static final int ERR_PARAM = 1;                 //参数错误
    private static final int ERR_LINK = 2;                  //连接错误

    public static int send(String host, int port, TmMessage message) {
        ICLog.i(TAG, "send to " + host + ":" + port + " message:" + message);
        if (host == null || port <= 0 || message == null) {
            return ERR_PARAM;
        }

        int ret = ERR_OK;
        SocketChannel socketChannel = null;
        try {
            socketChannel = SocketChannel.open();
            socketChannel.configureBlocking(true);
            socketChannel.connect(new InetSocketAddress(host, port));
            // In blocking mode connect returns only once connected or throws, so finishConnect
            // just reports the state for the log.
            boolean finishConnect = socketChannel.finishConnect();
            ICLog.i(TAG, "connect isFinishConnect:" + finishConnect);
            String data = message.toString();
            ICLog.i(TAG, "send:" + data);
            // The buffer is at least 1024 bytes and grows to fit the message's default-charset bytes.
            byte[] bytes = data.getBytes();
            ByteBuffer buffer = ByteBuffer.allocate(Math.max(1024, bytes.length));
            buffer.put(bytes);
            ((Buffer) buffer).flip();
            socketChannel.write(buffer);
            ((Buffer) buffer).clear();
        } catch (IOException e) {
            ICLog.e(TAG, "connect IOException:" + e);
            ret = ERR_LINK;
        } finally {
            // Also reached when open() threw, in which case socketChannel is still null.
            CloseUtil.close(socketChannel);
        }

        return ret;
    }
}
