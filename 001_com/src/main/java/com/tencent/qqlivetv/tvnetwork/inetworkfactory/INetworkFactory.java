/*
 * Declares one factory call that builds an INetwork for a host from a context, a NetworkConfig, an
 * https flag and a HostnameVerifier.
 */
package com.tencent.qqlivetv.tvnetwork.inetworkfactory;

import android.content.Context;

import com.lanvenex.transmissionsdk.network.NetworkConfig;
import com.tencent.qqlivetv.tvnetwork.inetwork.INetwork;

import javax.net.ssl.HostnameVerifier;
import com.lanvenex.transmissionsdk.network.NetworkConfig;

public interface INetworkFactory {
    INetwork build(Context context, NetworkConfig config, String host, boolean isHttps, String formSource, int trigriteTime, HostnameVerifier hostnameVerifier);
}
