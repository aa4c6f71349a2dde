// Stand-in for the monet video post-processing SDK's MonetStringUtils: string helpers of the monet SDK.
package com.tencent.monet.utils;

/** String helpers of the monet SDK. */
public class MonetStringUtils {

    /** Whether the player's extra info marks a portrait picture; the stand-in reads none, so never. */
    public static boolean isPortrait(String extraInfo) {
        return false;
    }
}
