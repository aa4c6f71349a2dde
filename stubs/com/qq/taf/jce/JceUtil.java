// Stand-in for the TAF JCE codec's JceUtil: field comparison used by the generated equals methods.
package com.qq.taf.jce;

import java.util.Objects;

public final class JceUtil {

    private JceUtil() {
    }

    public static boolean equals(boolean a, boolean b) {
        return a == b;
    }

    public static boolean equals(short a, short b) {
        return a == b;
    }

    public static boolean equals(int a, int b) {
        return a == b;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(float a, float b) {
        return a == b;
    }

    public static boolean equals(double a, double b) {
        return a == b;
    }

    /** Arrays (byte[] fields) compare by content, so a struct read back equals the one written. */
    public static boolean equals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }
}
