/*
 * Pushes activity lifecycle changes to the Hippy JavaScript side as an "ActivityLifecycleEvent"
 * that carries the state as an integer. A caller passes one of the enum values to
 * sendActivityLifecycle. The module then uses the EventDispatcher of the engine context it was
 * built with to deliver the event.
 */
package com.lanvenex.video.evvivo.module;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

public class ActivityLifecycleModule extends HippyNativeModuleBase {
    /**
     * JavaScript receives ordinal(), not the name, so the order of these constants is the wire
     * format: LIFE_CYCLE_ONSTART arrives as 0 and LIFE_CYCLE_ONPAUSE as 2, and inserting or
     * reordering constants changes what listeners see.
     */
    public static enum LifeCycleState {
        LIFE_CYCLE_ONSTART,
        LIFE_CYCLE_ONRESUME,
        LIFE_CYCLE_ONPAUSE,
        LIFE_CYCLE_ONSTOP,
        LIFE_CYCLE_ONDESTROY;
    }

    HippyEngineContext mEvvivoEngineContext;

    public ActivityLifecycleModule(HippyEngineContext context) {
        super(context);
        mEvvivoEngineContext = context;
    }

    public void sendActivityLifecycle(LifeCycleState status) {
        HippyMap evvivoMap = new HippyMap();
        evvivoMap.pushInt("state", status.ordinal());
        // Without an engine context the event is dropped and only an error is logged.
        if (mEvvivoEngineContext != null) {
            mEvvivoEngineContext.getModuleManager().getJavaScriptModule(EventDispatcher.class).
                    receiveNativeEvent("ActivityLifecycleEvent", evvivoMap);
            TVCommonLog.i("ActivityLifecycleModule", "sendActivityLifecycle state : " + status);
        } else {
            TVCommonLog.e("ActivityLifecycleModule", "sendActivityLifecycle mEvvivoEngineContext == null");
        }
    }
}
