package com.tencent.oma.push.message;

/**
 * A push delivered to this device: the flag and sequence number the server gave it and the
 * business message it carries. The pull service builds one per answer; the push service hands
 * the message text to the business side and the network manager acknowledges it by its
 * sequence number.
 */
public class PushRequest extends PushMessage {

    private final byte flag;
    private final int seq;
    private final String pushMsg;

    public PushRequest(byte flag, int seq, String pushMsg) {
        super(PUSH_REQUEST);
        this.flag = flag;
        this.seq = seq;
        this.pushMsg = pushMsg;
    }

    public int getSeq() {
        return seq;
    }

    public String getPushMsg() {
        return pushMsg;
    }
}
