/*
 * Sync group tagged "features"; otherwise it behaves exactly like SyncToPhone.
 */
package com.lanvenex.projection.common.entity.synctophone;

import androidx.annotation.Keep;

@Keep
public class Features extends SyncToPhone {

    public Features() {
        item = "features";
    }

}
