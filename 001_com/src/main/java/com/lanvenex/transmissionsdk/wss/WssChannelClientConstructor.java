/*
 * Maps channel names to shared WssChannelClient instances. At construction it reads a JSON array
 * of name groups from common config, and all names in one group share one client. A name not in
 * the config gets its own new client on first lookup.
 */
package com.lanvenex.transmissionsdk.wss;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.CommonConfigManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;

public class WssChannelClientConstructor {
    private ConcurrentMap<String, WssChannelClient> mWssChannelClientMap =
            new ConcurrentHashMap<>();

    private static class WssMultiChannelClientHolder {
        public static final WssChannelClientConstructor INSTANCE = new WssChannelClientConstructor();
    }

    public static WssChannelClientConstructor getInstance() {
        return WssMultiChannelClientHolder.INSTANCE;
    }

    private WssChannelClientConstructor() {

        initConfig();
    }

    private void initConfig() {
        try {
            // 配置格式例如：[["voice", "config"], ["cast"]]，支持多个通道分组用同一个WSSChannelClient实现
            String stringConfig = CommonConfigManager.getStringConfig(
                    "projection_wss_channel_config", "[[\"voice\",\"config\"],[\"cast\"]]");
            JSONArray channelConfig = new JSONArray(stringConfig);
            for (int i = 0; i < channelConfig.length(); ++i) {
                // With the default config, voice and config share one client and cast gets a
                // second. A name repeated in a later group is remapped to that group's client, and
                // empty names are skipped.
                JSONArray wssChannels = channelConfig.getJSONArray(i);
                WssChannelClient wssChannelClient = new WssChannelClient();
                for (int j = 0; j < wssChannels.length(); ++j) {
                    String channelName = wssChannels.optString(j);
                    if (!TextUtils.isEmpty(channelName)) {
                        mWssChannelClientMap.put(channelName, wssChannelClient);
                    }
                }
            }
            ICLog.i("WssChannelClientConstructor", "initConfig:" + mWssChannelClientMap);
        } catch (JSONException e) {
            // On malformed JSON, groups parsed before the error stay mapped and the rest fall back
            // to clients created on demand.
            ICLog.w("WssChannelClientConstructor", "initConfig JSONException:" + e);
        }
    }

    /**
     * Synchronized so that two first lookups of one name cannot create two clients.
     */
    public synchronized WssChannelClient getWssChannelClient(String channelName) {
        WssChannelClient wssChannelClient = mWssChannelClientMap.get(channelName);

        if (wssChannelClient == null) {
            wssChannelClient = new WssChannelClient();
            mWssChannelClientMap.put(channelName, wssChannelClient);
        }
        return wssChannelClient;
    }
}
