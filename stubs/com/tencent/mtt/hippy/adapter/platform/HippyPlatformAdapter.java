// Stand-in for the Hippy engine's HippyPlatformAdapter: what the host tells scripts of its platform.
package com.tencent.mtt.hippy.adapter.platform;

import com.tencent.mtt.hippy.common.HippyMap;

public interface HippyPlatformAdapter {

    boolean isTvPlatform();

    HippyMap getNativeMap();
}
