package com.lanvenex.video.evvivo.adapter;

import com.tencent.mtt.hippy.adapter.platform.HippyPlatformAdapter;
import com.tencent.mtt.hippy.common.HippyMap;

/**
 * Always reports a TV platform and passes the native map given at construction to Evvivo unchanged.
 */
public class TvEvvivoPlatformAdapter implements HippyPlatformAdapter {

    private HippyMap mNativeMap;

    public TvEvvivoPlatformAdapter(HippyMap nativeMap) {
        mNativeMap = nativeMap;
    }

    @Override
    public boolean isTvPlatform() {
        return true;
    }

    @Override
    public HippyMap getNativeMap() { return mNativeMap; }
}
