package com.tencent.qmethod.pandoraex.core.collector;

import android.content.Context;

/**
 * Reports the app's environment when PandoraEx starts. The app has no report service, so nothing
 * is sent.
 */
public class CollectorCore {

    public CollectorCore(Context context) {
    }

    public void report() {
    }
}
