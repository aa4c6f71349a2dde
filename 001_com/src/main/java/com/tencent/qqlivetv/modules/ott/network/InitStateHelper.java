/*
 * Supplies the initialization state that activity network binders are created with; the lookup
 * returns the same value for every activity.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

class InitStateHelper {
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    // Placeholder: always reports NONE.
    public static InitSate getInitState(Activity activity) {
        return InitSate.NONE;
    }

}
