package com.lanvenex.tvagent.vendor;

import com.lanvenex.tvagent.config.AppConfig;

/**
 * Vendor features, named by the channel whose devices need them (as the voice key receiver
 * branches on the channel): a feature is on when the app runs under that channel.
 */
public class FeatureSwitch {

    public static boolean isEnabled(int channel) {
        return AppConfig.getChannel() == channel;
    }
}
