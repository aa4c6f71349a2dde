package com.tencent.ads.v2.normalad;

import com.tencent.ads.tvkbridge.IQAdBridge;

/**
 * Base of the normal ads driven by the play position rather than drawn as a view of their own.
 */
public abstract class NormalAdController implements NormalAdTimed {

    protected IQAdBridge qAdBridge;

    @Override
    public void setQAdBridge(IQAdBridge bridge) {
        this.qAdBridge = bridge;
    }
}
