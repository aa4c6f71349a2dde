package app.network2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Maps one hostname to its addresses, with the same shape as an OkHttp Dns lookup.
 */
public interface HostLookup {
    /**
     * Returns the IP addresses of {@code hostname}.
     * 返回{@code hostname}的IP地址。
     */
    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
