package com.tencent.oma.push;

import android.content.Context;

import com.tencent.oma.log.util.Log;

/**
 * Entry of the push SDK. The push connection is not part of this build, so starting the service
 * only logs that no push messages will arrive.
 */
public class PushManager {

    public static void startPushService(Context context) {
        Log.w("push service not available, no push messages will arrive: " + PushConfig.getHost());
    }
}
