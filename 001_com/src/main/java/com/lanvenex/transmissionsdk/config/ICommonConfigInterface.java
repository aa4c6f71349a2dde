/*
 * Configuration a host provides to TransmissionCommonConfig, covering identifiers, time, socket
 * proxy, SSL socket factory and activity launching.
 */
package com.lanvenex.transmissionsdk.config;

import java.net.Proxy;

import javax.net.ssl.SSLSocketFactory;

public interface ICommonConfigInterface {
    long getCurrentServerTime();
    String getUUID();
    String getTvSKey();
    Proxy getSocketProxy();
    SSLSocketFactory getSocketFactory();

    IStartActivityCaller getStartActivityCaller();
}
