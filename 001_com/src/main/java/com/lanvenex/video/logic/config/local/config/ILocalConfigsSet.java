/*
 * Contract for a config set: all returns its entries keyed by config key.
 */
package com.lanvenex.video.logic.config.local.config;

import java.util.HashMap;

public interface ILocalConfigsSet {

    HashMap<String, LocalConfig> all();
}
