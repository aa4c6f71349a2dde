package com.tencent.qqlivetv.utils;

import com.lanvenex.video.helper.DeviceHelper;

/**
 * Reads the play settings the user saved.
 */
public class PlaySettingStore {
    /**
     * True when the saved definition setting is adaptive definition ("self_adaptive"), read from
     * the key DefinitionUtils.saveDefinition writes and getCurrentDefinition reads.
     */
    public static boolean isSelfAdaptiveEnabled() {
        return "self_adaptive".equals(DeviceHelper.getStringForKey("video_definition_key", "auto"));
    }
}
