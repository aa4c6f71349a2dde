package com.lanvenex.projection.common.entity.synctophone;

import androidx.annotation.Keep;

/**
 * Group whose item name is "play_cap".
 */
@Keep
public class PlayCap extends SyncToPhone {

    public PlayCap() {
        item = "play_cap";
    }

}
