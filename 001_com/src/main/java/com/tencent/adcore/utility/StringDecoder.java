package com.tencent.adcore.utility;

/**
 * Stand-in for the SDK's hidden-string decoder. The hidden strings are not restored in this build:
 * every string decodes to "", so code that builds a path or name from them finds nothing.
 */
public class StringDecoder {

    public static String decode(String encoded) {
        return "";
    }
}
