package com.tencent.qmethod.pandoraex.monitor;

import com.tencent.qmethod.pandoraex.api.ActivityExtendLifeCycle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the ActivityExtendLifeCycle implementations that are to be told of an activity's
 * onNewIntent and onActivityResult. Nothing in this build hooks those calls, so none is told.
 */
public class MethodMonitor {

    private static final CopyOnWriteArrayList<ActivityExtendLifeCycle> IMPLS = new CopyOnWriteArrayList<>();

    /**
     * Registering the same implementation twice has no effect.
     */
    public static void registerImplClass(ActivityExtendLifeCycle impl) {
        IMPLS.addIfAbsent(impl);
    }
}
