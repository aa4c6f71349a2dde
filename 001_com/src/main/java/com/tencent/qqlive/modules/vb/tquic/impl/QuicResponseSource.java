/*
 * Parses a raw HTTP/1-style response held in one okio Buffer into an OkHttp Response: the status
 * line, then header lines up to a blank line, with the remaining bytes exposed as the body through
 * a Source chosen by hasBody and Content-Length. The state field records progress from init
 * through status line and headers to body opened and finished. readStatusLine and
 * readResponseHeaders refuse to run out of order, and the body sources mark the body finished once
 * they reach its end. When built as headers-only, fetch skips parsing and returns a fixed
 * placeholder.
 */
package com.tencent.qqlive.modules.vb.tquic.impl;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.http.StatusLine;

import java.io.IOException;
import java.net.ProtocolException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingTimeout;
import okio.Okio;
import okio.Source;
import okio.Timeout;

public class QuicResponseSource implements ResponseFetcher {
    public volatile int state;
    private Request request;

    /**
     * Holds the status line, headers and body in sequence; header parsing consumes bytes from the
     * front, and the body sources later read whatever is left.
     */
    public volatile Buffer buffer;

    private static final int STATE_INIT = 0;
    private static final int STATE_READ_STATUS_LINE = 1;
    private static final int STATE_READ_HEADER = 2;
    private static final int STATE_BODY_FINISHED = 3;
    private static final int STATE_BODY_OPENED = 4;

    /**
     * Filled by readHeaders; the placeholder response uses it as it stands, which is empty when no
     * headers were parsed.
     */
    private volatile Headers.Builder headersBuilder;
    private StatusLine statusLine;

    /**
     * Header budget of 256 KiB (262144 characters), shared by the status line and all header
     * lines. Each line's length is deducted, and readUtf8LineStrict throws EOFException when no
     * line end appears within what is left.
     */
    private volatile long remainingHeaderBytes;
    private volatile boolean headersOnly;


    public QuicResponseSource(Request request, Buffer respBody, boolean headerOnly) {
        this.state = STATE_INIT;
        this.request = request;
        this.buffer = respBody;
        this.headersOnly = headerOnly;
        this.remainingHeaderBytes = 256 * 1024;
        this.headersBuilder = new Headers.Builder();
    }
    /**
     * Example: a 200 with Content-Length: 359 gets a FixedLengthSource of 359, a 200 with no
     * length reads to the end of the buffer, and a HEAD, or a 204 without length headers, gets an
     * empty source finished at construction.
     */
    private ResponseBody openResponseBody(Response response) {
        String contentType = response.header("Content-Type");
        if (!hasBody(response)) {
            FixedLengthSource fb = new FixedLengthSource(0);
            return new RealResponseBody(contentType, 0, Okio.buffer(fb));
        }

        long contentLength = HttpHeaders.contentLength(response);
        if (contentLength != -1) {
            FixedLengthSource contentSource = new FixedLengthSource(contentLength);
            return new RealResponseBody(contentType, contentLength, Okio.buffer(contentSource));
        } else {
            // Body Length 未知， 读到流结束为止
            VBQUICLog.w("QUICCodec", "openResponseBody: UnknownLengthSource");
            return new RealResponseBody(contentType, -1L, Okio.buffer(new UnknownLengthSource()));
        }
    }

    /**
     * Status 200 when ok and 406 otherwise, with an empty message and body and whatever
     * headersBuilder holds.
     */
    private Response buildPlaceholderResponse(boolean ok) {
        int code = ok ? 200 : 406;
        String desc = "";
        FixedLengthSource fb = new FixedLengthSource(0);
        return new Response.Builder()
                .protocol(Protocol.QUIC)
                .code(code)
                .message(desc)
                .body(new RealResponseBody(desc, 0L, Okio.buffer(fb)))
                .request(request)
                .headers(headersBuilder.build())
                .build();
    }


    @Override
    public Response fetch(boolean ok) throws IOException {
        if (headersOnly) {
            return buildPlaceholderResponse(ok);
        }
        buffer.flush();

        // readResponseHeaders requires state init or status-line-read, so a second fetch on an
        // already parsed source throws IllegalStateException.
        readResponseHeaders();

        Response response = new Response.Builder()
                .protocol(statusLine.protocol)
                .code(statusLine.code)
                .message(statusLine.message)
                .request(this.request)
                .headers(headersBuilder.build())
                .build();
        int responseCode = response.code();
        response = response.newBuilder()
                .body(openResponseBody(response))
                .build();
        setState(STATE_BODY_OPENED);

        // 204 and 205 may not carry a body; contentLength here is the Content-Length header value,
        // or 0 when hasBody is false.
        if ((responseCode == 204 || responseCode == 205) && response.body().contentLength() > 0) {
            throw new ProtocolException(
                    "HTTP " + responseCode + " had non-zero Content-Length: " + response.body().contentLength());
        }

        VBQUICLog.d("QUICCodec", "readResponseEnd: mResponse: ");
        return response;
    }

    /**
     * Replaces the forwarding target with Timeout.NONE so the source no longer applies the
     * buffer's timeout, then clears the deadline and timeout on the original.
     */
    public void silenceTimeout(ForwardingTimeout timeout) {
        Timeout delegate = timeout.delegate();
        timeout.setDelegate(Timeout.NONE);
        delegate.clearDeadline();
        delegate.clearTimeout();
    }

    private abstract class AbstractBodySource implements Source {
        protected final ForwardingTimeout timeout = new ForwardingTimeout(buffer.timeout());
        protected boolean closed;
        protected long totalBytesRead = 0;

        /**
         * Does nothing once the shared state already says the body finished, so repeated calls are
         * harmless.
         */
        protected void finishSource() {
            if (state == STATE_BODY_FINISHED) {
                return;
            }
            silenceTimeout(timeout);
            state = STATE_BODY_FINISHED;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long reads = buffer.read(sink, byteCount);
            if (reads > 0) {
                totalBytesRead += reads;
            }
            return reads;
        }

        @Override
        public Timeout timeout() {
            return timeout;
        }
    }

    private class FixedLengthSource extends AbstractBodySource {

        /**
         * Body bytes still expected. With 359 left and a read of 8192, at most 359 are taken;
         * reaching 0 finishes the source, so the next read returns -1.
         */
        private long remaining;

        FixedLengthSource(long length) {
            super();
            this.remaining = length;
            // An empty body is finished at once, since no read would ever bring the countdown to
            // zero.
            if (length == 0) {
                finishSource();
            }
        }

        @Override
        public void close() throws IOException {
            if (closed) {
                return;
            }
            closed = true;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
            if (closed) throw new IllegalStateException("closed");
            if (remaining == 0) return -1;

            long read = super.read(sink, Math.min(remaining, byteCount));
            // Body没读够就完结了
            if (read == -1) {
                ProtocolException e = new ProtocolException("unexpected end of stream");
                finishSource();
                throw e;
            }

            remaining -= read;
            if (remaining == 0) {
                finishSource();
            }
            return read;
        }
    }

    // 未知长度处理
    private class UnknownLengthSource extends AbstractBodySource {
        /**
         * Set when the buffer first returns -1, so later reads return -1 without touching the
         * buffer.
         */
        private boolean exhausted;

        @Override
        public void close() throws IOException {
            if (closed) {
                return;
            }
            // Closing before the end is reached still finishes the source.
            if (!exhausted) {
                finishSource();
            }
            closed = true;
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
            if (closed) throw new IllegalStateException("closed");
            if (exhausted) {
                return -1;
            }
            long read = super.read(sink, byteCount);
            if (read == -1) {
                exhausted = true;
                finishSource();
                return -1;
            }
            return read;
        }
    }

    // 判断响应是否带有 body
    public boolean hasBody(Response response) {
        if (response.request().method().equals("HEAD")) {
            return false;
        }
        // Any status outside 1xx other than 204 and 304 has a body. For those codes a body is
        // assumed only if Content-Length or chunked Transfer-Encoding is present, so a 304 with
        // Content-Length: 10 counts as having one.
        int responseCode = response.code();
        if ((responseCode < 100 || responseCode >= 200)
                && responseCode != 204
                && responseCode != 304) {
            return true;
        }
        String transferEncoding = response.header("Transfer-Encoding");
        return HttpHeaders.contentLength(response) != -1
                || "chunked".equalsIgnoreCase(transferEncoding);
    }

    private void setState(int state) {
        this.state = state;
    }

    /**
     * readUtf8LineStrict drops the line terminator, so only the line's characters are charged
     * against the budget.
     */
    private String readHeaderLine(BufferedSource source) throws IOException {
        String readStr = source.readUtf8LineStrict(remainingHeaderBytes);
        remainingHeaderBytes -= readStr.length();
        return readStr;
    }

    /**
     * Public, so a caller can read the status line first; readResponseHeaders then reads only the
     * headers. An empty first line is rejected.
     */
    public void readStatusLine(BufferedSource source) throws IOException {
        if (state != STATE_INIT) {
            throw new IllegalStateException("readStatusLine state: " + state);
        }
        String statusLineContent = readHeaderLine(source);
        if (TextUtils.isEmpty(statusLineContent)) {
            throw new IllegalStateException("readHeaderLine fail state: " + state);
        }
        statusLine = StatusLine.parse(statusLineContent);
        if (statusLine == null) {
            throw new IllegalStateException("read statusline fail state: " + state);
        }
        setState(STATE_READ_STATUS_LINE);
    }

    private void readHeaders(BufferedSource source) throws IOException {
        String nextLine = "";
        // Ends at the first empty line; a buffer that runs out before one throws EOFException from
        // readUtf8LineStrict.
        while (true) {
            nextLine = readHeaderLine(source);
            if (nextLine.length() == 0) break;
            // Values may hold non-ASCII characters; a line without a name and colon is skipped
            // instead of failing the fetch.
            int index = nextLine.indexOf(':', 1);
            if (index != -1) {
                headersBuilder.addUnsafeNonAscii(nextLine.substring(0, index).trim(),
                        nextLine.substring(index + 1));
            }
        }
        setState(STATE_READ_HEADER);
    }

    public void readResponseHeaders() throws IOException {

        // 解析状态行和Headers
        /**
         * 响应格式
         * HTTP/1.1 200 OK
         * content-type: application/json; charset=UTF-8
         * content-length: 359
         */
        Buffer buf;
        // Init reads both the status line and the headers, and status-line-read reads only the
        // headers; any later state means headers were already parsed, so it throws.
        if (state == STATE_INIT || state == STATE_READ_STATUS_LINE) {
            buf = buffer;
            if (state == STATE_INIT) {
                readStatusLine(buf);
            }
            readHeaders(buf);
        } else {
            throw new IllegalStateException("readResponseHeaders state: " + state);
        }
    }


}
