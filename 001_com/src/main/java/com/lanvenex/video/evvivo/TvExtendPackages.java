/*
 * Supplies the Evvivo engine with one extra view controller, QRImageViewController, and two native
 * modules, TvEvvivoNativeModule and TestModule, through the HippyAPIProvider callbacks.
 */
package com.lanvenex.video.evvivo;

import com.lanvenex.video.evvivo.module.TestModule;
import com.lanvenex.video.evvivo.module.TvEvvivoNativeModule;
import com.lanvenex.video.evvivo.view.QRImageViewController;
import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the TV-specific view controller and native modules with the Evvivo engine.
 */
public class TvExtendPackages implements HippyAPIProvider {

    @Override
    public List<Class<? extends HippyViewController>> getControllers() {
        List<Class<? extends HippyViewController>> list = new ArrayList<>();
        list.add(QRImageViewController.class);
        return list;
    }

    @Override
    public Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> getNativeModules(final HippyEngineContext engineContext) {
        Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> map = new HashMap<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>>();
        map.put(TvEvvivoNativeModule.class, new Provider<HippyNativeModuleBase>() {
            @Override
            public HippyNativeModuleBase get() {
                return new TvEvvivoNativeModule(engineContext);
            }
        });
        map.put(TestModule.class, new Provider<HippyNativeModuleBase>() {
            @Override
            public HippyNativeModuleBase get() {
                return new TestModule(engineContext);
            }
        });
        return map;
    }

    @Override
    public List<Class<? extends HippyJavaScriptModule>> getJavaScriptModules() {
        // Returns null rather than an empty list, so no JavaScript modules are added.
        return null;
    }
}
