/*
 * Server-sent configuration; this class maps only its heartbeat section.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import androidx.annotation.Keep;

/**
 * {@link Config} 服务器下行下来的配置信息.
 */
@Keep
public class Config {

    public Heartbeat heartbeat;
}
