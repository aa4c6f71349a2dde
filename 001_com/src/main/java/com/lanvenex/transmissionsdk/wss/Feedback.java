/*
 * Carries the result of a WSS request: a sequence number that defaults to 0, an error code and a
 * message. The code-only constructor fills in a fixed message that points readers to WssErrCode.
 */
package com.lanvenex.transmissionsdk.wss;

public class Feedback {

    public long seq = 0;
    public int code;
    public String msg;

    public Feedback(int errCode) {
        this.code = errCode;
        this.msg = "Check the error code in WssErrCode";
    }

    public Feedback(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Feedback(long seq, int errCode, String errMsg) {
        this.seq = seq;
        this.code = errCode;
        this.msg = errMsg;
    }

    @Override
    public String toString() {
        return "Feedback{" +
                "seq=" + seq +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
