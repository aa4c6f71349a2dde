package com.tencent.oma.push.command.message;

/**
 * Asks the server for the addresses to connect to; header only.
 */
public class IpFetchRequest extends HeaderOnlyMessage {

    public IpFetchRequest() {
        super(OpCode.IP);
    }
}
