package com.lanvenex.video.ui.detail.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

/**
 * Supplies the host owner and the Keep-Alive and finishing flags. OneIxvaRen asks for these
 * again on each use.
 */
interface OnePageHost {

    boolean isKeepAlive();

    boolean isFinishing();

    @NonNull
    LifecycleOwner getLifecycleOwner();

}
