package com.tencent.oma.push.notify;

/**
 * One stored push message: its text, whether the app has been told of it, and how many times it
 * was handed on.
 */
public class MessageRecord {

    private final String msg;
    private volatile boolean notified;
    private volatile int attempt;

    MessageRecord(String msg, boolean notified, int attempt) {
        this.msg = msg;
        this.notified = notified;
        this.attempt = attempt;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified() {
        notified = true;
    }

    public int getAttempt() {
        return attempt;
    }

    public void incAttempt() {
        attempt++;
    }
}
