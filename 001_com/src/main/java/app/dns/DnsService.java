/*
 * Contract for announcing, starting, stopping and checking a server's DNS-SD registration by type.
 */
package app.dns;

import com.lanvenex.transmissionsdk.api.model.ServerInfo;

public interface DnsService {
    boolean register(ServerInfo ktcpInfo);

    void stop(String serverType);

    void start(ServerInfo ktcpInfo);

    boolean isRegistered(String serverType);
}
