package com.tencent.qqlivetv.tvnetwork.inetwork;

/**
 * One network client for a host, as built by
 * {@link com.tencent.qqlivetv.tvnetwork.inetworkfactory.INetworkFactory#build}. Callers only pass
 * it around, so it declares no methods of its own.
 */
public interface INetwork {
}
