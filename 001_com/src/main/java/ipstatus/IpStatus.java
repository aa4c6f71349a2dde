package ipstatus;

/**
 * Connect failures recorded for one IP (IpStatusCache): how many in a row, and when the last one
 * happened (elapsedRealtime, ms).
 */
public class IpStatus {
    public String ip;
    public int failCount;
    public long lastCheckTime;

    /** Clears the failure record. */
    public void reset() {
        failCount = 0;
        lastCheckTime = 0;
    }
}
