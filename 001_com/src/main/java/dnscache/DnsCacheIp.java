package dnscache;

/**
 * One resolved address and how it has served: average connect time and times used.
 */
public class DnsCacheIp {
    public String ip;
    public double avgElapse;
    public int hitTime;

    public DnsCacheIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return ip;
    }
}
