package com.tencent.qqlive.mediaplayer.http.volley;

import java.util.Map;

/**
 * A cache of answers, by url.
 */
public interface Cache {

    /** A cached answer: body and headers. */
    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }
}
