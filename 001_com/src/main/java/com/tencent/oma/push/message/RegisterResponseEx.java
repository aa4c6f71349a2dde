package com.tencent.oma.push.message;

/**
 * The server's answer to {@link RegisterRequestEx}: 0 when the device is registered, else the
 * error code.
 */
public class RegisterResponseEx extends PushMessage {

    private final byte result;

    public RegisterResponseEx(byte result) {
        super(REGISTER_EX_RESPONSE);
        this.result = result;
    }

    public byte getResult() {
        return result;
    }
}
