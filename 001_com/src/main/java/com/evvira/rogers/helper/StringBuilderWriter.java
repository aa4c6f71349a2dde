/*
 * A Writer that appends all text to an internal StringBuilder, which toString reads back.
 */
package com.evvira.rogers.helper;

import java.io.Serializable;
import java.io.Writer;

/**
 * Writer implementation that outputs to a StringBuilder.
 */
public class StringBuilderWriter extends Writer implements Serializable {

    private static final long serialVersionUID = -146927496096066153L;
    private final StringBuilder builder;
    public StringBuilderWriter() {
        builder = new StringBuilder();
    }
    
    /**
     * close and flush do nothing, so writes still work and toString still returns everything after
     * close.
     */
    @Override
    public void close() {
    }
    
    @Override
    public void flush() {
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    @Override
    public void write(String value) {
        // A null string or array is ignored here, whereas the append methods pass null on to
        // StringBuilder, which appends the text "null".
        if (value != null) {
            builder.append(value);
        }
    }

    @Override
    public void write(char[] value, int offset, int length) {
        if (value != null) {
            builder.append(value, offset, length);
        }
    }

    @Override
    public Writer append(char value) {
        builder.append(value);
        return this;
    }

    @Override
    public Writer append(CharSequence value) {
        builder.append(value);
        return this;
    }

    @Override
    public Writer append(CharSequence value, int start, int end) {
        builder.append(value, start, end);
        return this;
    }

}
