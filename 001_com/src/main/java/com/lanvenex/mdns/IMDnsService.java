/*
 * Start a service for a ServerInfo, stop it, and report whether it runs.
 */
package com.lanvenex.mdns;

import com.lanvenex.transmissionsdk.api.model.ServerInfo;

public interface IMDnsService {

    void start(ServerInfo info);

    void stop();

    boolean isRunning();

}
