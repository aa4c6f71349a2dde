package com.tencent.qqlive.mediaplayer.config;

/**
 * The player's stored configs: the same store as the download proxy's.
 */
public class ConfigStorage extends com.tencent.httpproxy.utils.ConfigStorage {
}
