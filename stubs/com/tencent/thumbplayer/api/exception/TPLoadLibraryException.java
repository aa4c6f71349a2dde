// Stand-in for the thumbplayer SDK's TPLoadLibraryException: the player core libraries could not be loaded.
package com.tencent.thumbplayer.api.exception;

/** The player core's native libraries could not be loaded. */
public class TPLoadLibraryException extends Exception {
    public TPLoadLibraryException(String message) {
        super(message);
    }
}
