/*
 * Base for timed normal ads. It keeps the bridge passed to setQAdBridge, and it turns event 7 with
 * an int array into an onEventData(width, height) call, which does nothing unless overridden.
 */
package com.tencent.ads.v2.normalad;

import com.tencent.ads.tvkbridge.IQAdBridge;

public abstract class AbstractNormalAd implements NormalAdTimed {
    protected IQAdBridge bridge;

    @Override
    public void notifyEvent(int event, Object arg) {
        // Other events, non-array arguments and arrays shorter than two are ignored.
        if (event == 7) {
            if (arg instanceof int[]) {
                int[] widthHeight = (int[]) arg;
                if (widthHeight.length >= 2) {
                    onEventData(widthHeight[0], widthHeight[1]);
                }
            }
        }
    }

    @Override
    public void setQAdBridge(IQAdBridge bridge) {
        this.bridge = bridge;
    }

    public void onEventData(int width, int height) {

    }
}
