/*
 * Static dispatch entry points for the start, end and repeat events of a
 * ViewAnimationHelper.AnimationListener. As shown, each method has an empty body and returns
 * without touching the listener or the animation.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.utils;

import android.view.animation.Animation;

import androidx.annotation.NonNull;

public final class AnimationListeners {

    public static void dispatchAnimationStart(@NonNull ViewAnimationHelper.AnimationListener listener,
                                              @NonNull Animation animation) {
    }

    public static void dispatchAnimationEnd(@NonNull ViewAnimationHelper.AnimationListener listener,
                                            @NonNull Animation animation) {

    }

    public static void dispatchAnimationRepeat(@NonNull ViewAnimationHelper.AnimationListener listener,
                                               @NonNull Animation animation) {

    }

}
