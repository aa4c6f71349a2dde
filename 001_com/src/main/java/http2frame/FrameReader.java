/*
 * Declares the reading side of an HTTP/2 frame connection. readPreface handles the connection
 * preface. nextFrame reports frames to a FrameHandler, which has one callback per frame kind. The
 * reader is Closeable, so its owner closes it when done.
 */
package http2frame;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Settings;
import com.lanvenex.tencent.okhttp3.internal.framed.HeadersMode;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import okio.BufferedSource;
import okio.ByteString;

public interface FrameReader extends Closeable {
    void readPreface() throws IOException;

    /**
     * The handler is passed on each call rather than stored, so each call may deliver frames to a
     * different handler.
     */
    boolean nextFrame(FrameHandler handler) throws IOException;

    public interface FrameHandler {
        /**
         * data gets the source and a byte count rather than a copied buffer. Among the handler
         * callbacks, only data and pushPromise may throw IOException.
         */
        void data(boolean inFinished, int streamId, BufferedSource source, int length) throws IOException;

        void headers(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId, List<Header> headerBlock, HeadersMode headersMode);

        void rstStream(int streamId, ErrorCode errorCode);

        void settings(boolean clearPrevious, Settings settings);

        void ackSettings();

        void ping(boolean ack, int payload1, int payload2);

        void goAway(int lastGoodStreamId, ErrorCode errorCode, ByteString debugData);

        void windowUpdate(int streamId, long windowSizeIncrement);

        void priority(int streamId, int streamDependency, int weight, boolean exclusive);

        void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders) throws IOException;
    }
}
