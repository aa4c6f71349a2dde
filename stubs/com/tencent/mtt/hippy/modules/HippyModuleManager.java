// Stand-in for the Hippy engine's HippyModuleManager: the engine's native and script modules.
package com.tencent.mtt.hippy.modules;

import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

public interface HippyModuleManager {

    <T extends HippyNativeModuleBase> T getNativeModule(Class<T> cls);

    <T extends HippyJavaScriptModule> T getJavaScriptModule(Class<T> cls);
}
