// Stand-in for the Hippy engine's EventDispatcher: sends native events to scripts.
package com.tencent.mtt.hippy.modules.javascriptmodules;

public interface EventDispatcher extends HippyJavaScriptModule {

    void receiveNativeEvent(String eventName, Object params);
}
