package com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that tells what became of a toast request: 0 nothing was shown, 1 toasts are
 * blocked for the current playback, 2 a toast was shown.
 */
@IntDef({0, 1, 2})
@Retention(RetentionPolicy.SOURCE)
public @interface ToastResult {
}
