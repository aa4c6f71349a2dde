// Stand-in for the thumbplayer SDK's TPError: an error of the player core.
package com.tencent.thumbplayer.api.common;

/** An error of the player core: its code. */
public class TPError {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
