/*
 * Base for text messages made of a header block and a byte body, shared by requests and responses.
 * Subclasses build the header text in getHeadStr, and getBytes joins its UTF-8 bytes with the body
 * into one array. Headers live in an insertion-ordered map and are written in the order they were
 * added, and each typed addHeader turns its value into a string first. The body is kept both as
 * bytes and as a UTF-8 string, and each public setContent updates both forms together.
 */
package com.tencent.qqlive.projection.mirror.protocol;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class AbstractProtocol {

    /**
     * LinkedHashMap keeps insertion order; adding an existing key replaces its value but keeps its
     * first position.
     */
    protected final Map<String, String> mHeader = new LinkedHashMap<>();
    /**
     * Shared buffer that subclasses clear and refill on every getHeadStr call.
     */
    protected final StringBuilder mSBHead = new StringBuilder();
    private byte[] mContent = new byte[0];
    protected String mContentStr = "";

    public void addHeader(String key, String value) {
        mHeader.put(key, value);
    }

    public byte[] getBytes() {
        final byte[] heads = getHead();
        final byte[] contents = getContent();

        // Example: a 40-byte head and a 10-byte body give a 50-byte array, with the body starting
        // at index 40.
        final byte[] bytes = new byte[heads.length + contents.length];
        System.arraycopy(heads, 0, bytes, 0, heads.length);
        System.arraycopy(contents, 0, bytes, heads.length, contents.length);
        return bytes;
    }

    public byte[] getContent() {
        return mContent;
    }

    /**
     * UTF-8编码的字符串
     */
    public String getContentStr() {
        return mContentStr;
    }

    public abstract String getHeadStr();

    public byte[] getHead() {
        byte[] byteHead;
        try {
            byteHead = getHeadStr().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset.
            byteHead = getHeadStr().getBytes();
        }
        return byteHead;
    }

    public void setContent(byte[] content) {
        // A null argument is ignored, leaving both the bytes and the string unchanged.
        if (content != null) {
            mContent = content;
            try {
                mContentStr = new String(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mContentStr = new String(mContent);
            }
        }
    }

    /**
     * Sets only the byte form and leaves mContentStr alone; the copy constructors call both inner
     * setters to keep the two forms in step.
     */
    protected void setContentInner(byte[] content) {
        mContent = content;
    }

    protected void setContentStrInner(String contentStr) {
        mContentStr = contentStr;
    }

    @Override
    public String toString() {
        return "contentBytesLen:" + mContent.length + "\n" + getHeadStr() + getContentStr();
    }

    public String valueOfHeader(String key) {
        return valueOfHeader(key, "");
    }

    public void addHeader(String key, int value) {
        addHeader(key, String.valueOf(value));
    }

    public String valueOfHeader(String key, String defValue) {
        String value = mHeader.get(key);
        // A missing key gives defValue, and the one-argument form passes its own default.
        return value == null ? defValue : value;
    }

    public void addHeader(String key, long value) {
        addHeader(key, String.valueOf(value));
    }

    public void addHeader(String key, boolean value) {
        addHeader(key, String.valueOf(value));
    }

    public void addHeader(String key, double value) {
        addHeader(key, String.valueOf(value));
    }

    public void setContent(String content) {
        if (content != null) {
            mContentStr = content;
            try {
                mContent = mContentStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                mContent = mContentStr.getBytes();
            }
        }
    }

    public void addHeader(String key, float value) {
        addHeader(key, String.valueOf(value));
    }

}
