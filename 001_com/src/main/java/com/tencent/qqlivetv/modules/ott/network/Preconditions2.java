/*
 * Null checks that return the argument for inline use and throw NullPointerException with a fixed
 * or a given message.
 */
package com.tencent.qqlivetv.modules.ott.network;

final class Preconditions2 {
    public static <T> T checkNotNull(T reference) {
        return checkNotNullWithMessage(reference, "Argument must not be null");
    }

    public static <T> T checkNotNullWithMessage(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
