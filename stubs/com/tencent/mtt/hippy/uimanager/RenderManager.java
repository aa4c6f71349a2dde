// Stand-in for the Hippy engine's RenderManager: turns a page's nodes into native views.
package com.tencent.mtt.hippy.uimanager;

public class RenderManager {

    private final ControllerManager mControllerManager = new ControllerManager();

    public ControllerManager getControllerManager() {
        return mControllerManager;
    }
}
