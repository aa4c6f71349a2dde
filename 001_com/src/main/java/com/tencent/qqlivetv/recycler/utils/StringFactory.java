package com.tencent.qqlivetv.recycler.utils;

/**
 * Makes Strings from pooled char arrays; the chars are copied, so the array may go back to its
 * pool afterwards.
 */
public final class StringFactory {
    private StringFactory() {
    }

    public static String newStringFromChars(char[] data, int offset, int charCount) {
        return new String(data, offset, charCount);
    }
}
