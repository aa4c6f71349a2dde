/*
 * Checked exception for recording failures that carries an integer error code alongside its
 * message.
 */
package com.lanvenex.tvagent.voice.recorder;

/**
 * 录音异常
 */
public class RecordException extends Exception {

    private int errorCode = 0;

    public RecordException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
