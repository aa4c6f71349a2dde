/*
 * Native module registered under the name "UpdateEvent". It lets native code push an UpdateEvent
 * to JS carrying a module name, b_vn and an integer status. When no engine context is held, it
 * only logs an error.
 */
package com.lanvenex.video.evvivo.module;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = UpdateEventModule.CLASS_NAME)
public class UpdateEventModule extends HippyNativeModuleBase {
    public static final String CLASS_NAME = "UpdateEvent";

    /**
     * Kept so sendUpdateEvent can reach the JS event dispatcher after construction.
     */
    HippyEngineContext mEvvivoEngineContext;

    public UpdateEventModule(HippyEngineContext context) {
        super(context);
        mEvvivoEngineContext = context;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Values pass through unchanged, with status sent as an int. Only moduleName and b_vn are
     * logged.
     */
    public void sendUpdateEvent(String moduleName, String b_vn, int status) {
        HippyMap evvivoMap = new HippyMap();
        evvivoMap.pushString("moduleName", moduleName);
        evvivoMap.pushString("b_vn", b_vn);
        evvivoMap.pushInt("status", status);

        if (mEvvivoEngineContext != null) {
            mEvvivoEngineContext.getModuleManager().getJavaScriptModule(EventDispatcher.class)
                    .receiveNativeEvent("UpdateEvent", evvivoMap);
            TVCommonLog.i("UpdateEventModule", "sendUpdateEvent moduleName : " + moduleName + ", b_vn : " + b_vn);
        } else {
            TVCommonLog.e("UpdateEventModule", "sendUpdateEvent mEvvivoEngineContext == null");
        }
    }
}
