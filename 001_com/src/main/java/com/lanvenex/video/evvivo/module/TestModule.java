/*
 * Exposes a JavaScript method named "getNodeById" whose node data is handed to a
 * TestModuleDelegate built with the engine context. That delegate is cleared when the module is
 * destroyed.
 */
package com.lanvenex.video.evvivo.module;

import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyMethod;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = "TestModule")
public class TestModule extends HippyNativeModuleBase{
    private TestModuleDelegate mTestDelegate;

    public TestModule(HippyEngineContext context) {
        super(context);
        mTestDelegate = new TestModuleDelegate(context);
    }

    @Override
    public void destroy() {
        // The base teardown runs first, then the delegate is cleared.
        super.destroy();
        mTestDelegate.clear();
    }

    @HippyMethod(name = "getNodeById")
    public void recordNodeInfo(final HippyMap params) {
        // A null map from JavaScript is ignored rather than passed to the delegate.
        if (null == params) {
            return;
        }
        mTestDelegate.recordNode(params);
    }
}
