package com.lanvenex.aiagent.base.utils;

/**
 * Argument checks that fail fast.
 */
public class Checker {

    /**
     * Throws a NullPointerException carrying the message when the object is null.
     */
    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
