// Stand-in for the Hippy engine's HippyEngineContext: what a running engine offers its modules.
package com.tencent.mtt.hippy;

import com.tencent.mtt.hippy.common.ThreadExecutor;
import com.tencent.mtt.hippy.modules.HippyModuleManager;
import com.tencent.mtt.hippy.uimanager.RenderManager;

public interface HippyEngineContext {

    HippyModuleManager getModuleManager();

    RenderManager getRenderManager();

    ThreadExecutor getThreadExecutor();

    HippyRootView getInstance(int id);
}
