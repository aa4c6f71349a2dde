/*
 * Contract for prioritised factories that start an action from an activity, request code and
 * action data, returning a boolean.
 */
package com.tencent.qqlivetv.framemgr;

import android.app.Activity;

public interface FrameFactoryIf {

    public enum FrameFactoryPriority {
        FF_Low,
        FF_Middle,
        FF_High
    }

    FrameFactoryPriority getPriority();

    boolean startAction(Activity activity, int requestCode, ActionValueMap data, FrameManager.IActionResultCallback resultCallback);
}
