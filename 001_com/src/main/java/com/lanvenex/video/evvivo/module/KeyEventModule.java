/*
 * Forwards Android key events to Hippy JavaScript as a "KeyEvent" event, with the key code and the
 * action as integers. Delivery goes through the EventDispatcher of the engine context kept from
 * construction.
 */
package com.lanvenex.video.evvivo.module;

import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = "KeyEventModule")
public class KeyEventModule extends HippyNativeModuleBase {
    HippyEngineContext mEvvivoEngineContext;

    public KeyEventModule(HippyEngineContext context) {
        super(context);
        mEvvivoEngineContext = context;
    }
    
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * 响应到hippy的事件，对应hippy中的EventDispatcher.addEventListener 
     */

    public void sendKeyEvent(KeyEvent event) {
        HippyMap evvivoMap = new HippyMap();
        // These are Android's own constants: a press of DPAD_CENTER arrives as keyCode 23 with
        // keyAction 0 (ACTION_DOWN), then again with keyAction 1 (ACTION_UP). The event itself
        // must be non-null.
        int keyCode = event.getKeyCode();
        int keyAction = event.getAction();
        evvivoMap.pushInt("keyCode", keyCode);
        evvivoMap.pushInt("keyAction", keyAction);
        // If the context is null the key event is lost and only an error is logged.
        if (mEvvivoEngineContext != null) {
            mEvvivoEngineContext.getModuleManager().getJavaScriptModule(EventDispatcher.class).
                    receiveNativeEvent("KeyEvent", evvivoMap);
            TVCommonLog.i("KeyEventModule", "sendKeyEvent keyCode : " + keyCode + ", keyAction : " + keyAction);
        } else {
            TVCommonLog.e("KeyEventModule", "sendKeyEvent mEvvivoEngineContext == null");
        }
    }
}
