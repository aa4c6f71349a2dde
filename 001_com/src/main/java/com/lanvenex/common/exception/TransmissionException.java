/*
 * Checked exception carrying a message and an int code, which stays 1 unless the two-argument
 * constructor sets another.
 */
package com.lanvenex.common.exception;

public class TransmissionException extends Exception {
    private int code = 1;

    public TransmissionException(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }

    public TransmissionException(int code, String message) {
        super(message);
        this.code = code;
    }
}
