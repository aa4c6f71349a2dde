/*
 * Shortcut that asks the owner for its OneIxvaRen and returns that object's active lifecycle
 * owner.
 */
package com.lanvenex.video.ui.detail.lifecycle;

import androidx.lifecycle.LifecycleOwner;

public final class OneIxvaRenHelper {

    public static LifecycleOwner getActiveLifecycleOwner(OneIxvaRenOwner lifecycleOwner) {
        return lifecycleOwner.getOneIxvaRen().getActiveLifecycleOwner();
    }
}
