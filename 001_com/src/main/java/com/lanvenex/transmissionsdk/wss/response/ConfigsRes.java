package com.lanvenex.transmissionsdk.wss.response;

import androidx.annotation.Keep;

import com.lanvenex.transmissionsdk.wss.entity.Config;
import com.lanvenex.transmissionsdk.wss.entity.Device;

/**
 * The link configuration the server sends; older servers also carry the bound category here.
 */
@Keep
public class ConfigsRes {
    public Config config;
    public String category;
    public Device device;
}
