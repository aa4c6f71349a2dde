/*
 * Declares the writing side of an HTTP/2 frame connection: one method per frame kind, plus the
 * connection preface, applying peer settings and flush. Every write method throws IOException.
 * flush is a separate call, so a caller ends a group of frame writes with it.
 */
package http2frame;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Settings;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okio.Buffer;

public interface FrameWriter extends Closeable {
    /**
     * 最大写入帧长度
     */
    int maxDataLength();

    /**
     * 将初始的特定连接帧发送给对等方。
     */
    void connectionPreface() throws IOException;

    /**
     * Takes the peer's Settings, as opposed to settings(), which pushes this side's own values to
     * the peer.
     */
    void applySettings(Settings peerSettings) throws IOException;

    /**
     * 推送该config到对方
     */
    void settings(Settings settings) throws IOException;

    /**
     * 发送ping以检查连接是否仍处于活动状态。
     */
    void ping(boolean ack, int payload1, int payload2) throws IOException;

    /**
     * 告诉对等方它可以读取的最后一个框架流的id。
     */
    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

    /**
     * windowUpdate, pushPromise and rstStream take the same arguments as the
     * FrameReader.FrameHandler callbacks of the same names. Here every one of them throws
     * IOException.
     */
    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

    void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders) throws IOException;

    /**
     * 发送headers帧
     */
    void headers(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId, List<Header> headerBlock) throws IOException;

    /**
     * 发送数据帧
     */
    void data(boolean outFinished, int streamId, Buffer source, int byteCount) throws IOException;

    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    /**
     * 通知写
     */
    void flush() throws IOException;
}
