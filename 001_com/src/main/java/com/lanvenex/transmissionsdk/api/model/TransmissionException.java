/*
 * Checked exception pairing a message with a numeric code; the message-only constructor keeps the
 * default code of 1.
 */
package com.lanvenex.transmissionsdk.api.model;

public class TransmissionException extends Exception {
    private int code = 1;

    public TransmissionException(int code, String msg) {
        super(msg);
        this.code = code;
    }
    public TransmissionException(String msg) {
        super(msg);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
