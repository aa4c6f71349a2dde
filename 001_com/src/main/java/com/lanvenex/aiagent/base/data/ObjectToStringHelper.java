/*
 * Calls toString on a non-null value and discards the result.
 */
package com.lanvenex.aiagent.base.data;

public final class ObjectToStringHelper {

    public static void toStringIfNotNull(Object value) {
        if (value != null) {
            value.toString();
        }
    }

}
