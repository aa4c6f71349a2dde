/*
 * Decides which activity manager exceptions the SafeAMHooker proxy may swallow: only an
 * ActivityNotFoundException whose message contains the TV_INPUT_BUTTON marker is logged and
 * reported as handled.
 */
package com.tencent.qqlivetv.utils;

import android.content.ActivityNotFoundException;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

public class SafelyActivityCallbackImpl implements ISafelyActivityCallback {
    @Override
    public boolean onHookException(Throwable throwable) {
        if (ActivityNotFoundException.class.isInstance(throwable)) {
            String message = throwable.getMessage();
            if (!TextUtils.isEmpty(message)) {
                if (message.contains("TV_INPUT_BUTTON")) {
                    TVCommonLog.e("SafelyActivityHooker",
                            "startActivityForResult ActivityNotFoundException ", throwable);
                    return true;
                }
            }
        }

        // Any other throwable, or one with an empty message, is left to the remaining callbacks or
        // else rethrown to the caller.
        return false;
    }
}
