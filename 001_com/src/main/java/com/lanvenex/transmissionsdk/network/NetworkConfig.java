/*
 * Holds an IP, network name and type; toString serializes all three to JSON with the shared Gson.
 */
package com.lanvenex.transmissionsdk.network;

import com.lanvenex.aiagent.base.utils.JSON;

public class NetworkConfig {
    public String ip = "";

    public String netName = "";

    public String netType = "unknown";

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
