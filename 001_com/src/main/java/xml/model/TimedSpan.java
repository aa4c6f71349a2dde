/*
 * Span that also carries read, write, send, receive and total times as plain longs, each zero
 * until its setter is called.
 */
package xml.model;

public class TimedSpan extends Span {
    private long readTime;
    private long writeTime;
    private long sendTime;
    private long receiveTime;
    /**
     * Written by setTotalTime; unlike the other four times, it has no getter in this class.
     */
    private long totalTime;

    public TimedSpan(int line, int column, long offset) {
        super(line, column, offset);
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public long getWriteTime() {
        return writeTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setWriteTime(long writeTime) {
        this.writeTime = writeTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
