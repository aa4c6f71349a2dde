/*
 * One type that is both an AndroidX lifecycle owner and a TV lifecycle owner.
 */
package com.tencent.qqlivetv.windowplayer.base;

import androidx.lifecycle.LifecycleOwner;

import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public interface PlayerLifecycleOwner extends LifecycleOwner, TVLifecycleOwner {
}
