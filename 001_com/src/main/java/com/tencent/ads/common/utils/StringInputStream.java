/*
 * Serves a string as an input stream of its bytes in the given charset, UTF-8 by default, with the
 * bytes encoded only on first access.
 */
package com.tencent.ads.common.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

public class StringInputStream extends LazyInputStream {

    private String text;
    private String charset;

    public StringInputStream(String text, String charset) {
        this.text = text;
        this.charset = charset;
    }

    public StringInputStream(String text) {
        this(text, "UTF-8");
    }

    public String getText() {
        return text;
    }

    public String getCharset() {
        return charset;
    }

    @Override
    protected InputStream createStream() throws IOException {
        try {
            // An unknown charset name reaches the caller as an IOException, which LazyInputStream
            // keeps and rethrows on every later read.
            byte[] bytes = text.getBytes(charset);
            return new ByteArrayInputStream(bytes);
        } catch (UnsupportedCharsetException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return text;
    }
}
