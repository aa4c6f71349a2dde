/*
 * Sync group tagged "feature"; items are added through inherited SyncToPhone methods.
 */
package com.lanvenex.projection.common.entity.synctophone;

import androidx.annotation.Keep;

@Keep
public class FeatureCap extends SyncToPhone {

    public FeatureCap() {
        item = "feature";
    }

}
