package com.tencent.dalvik;

/**
 * Holds the two natives from the dalvik_patch library; loaded tells callers whether that library
 * is present.
 */
class DalvikInternals
{
    protected static native long replace(long article, int paramOld, int newMethod);

    protected static native long find(long[] patterns, int mask, int fuzzy, int min, int n1, int n2,
                                      int min_strlen, long pattern, long base, int pattern_count,
                                      int cycle, int symtable, long method);
    /**
     * Stays false when loadLibrary fails, so check it before calling either native.
     */
    protected static boolean loaded = false;

    static {
        // Only an Exception is caught here; an Error thrown by loadLibrary is not caught, and the
        // class then fails to initialise.
        try {
            System.loadLibrary("dalvik_patch");

            loaded = true;
        } catch (Exception exception) {
        }
    }
}
