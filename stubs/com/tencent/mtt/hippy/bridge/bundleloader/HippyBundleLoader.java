// Stand-in for the Hippy engine's HippyBundleLoader: where a script bundle is read from.
package com.tencent.mtt.hippy.bridge.bundleloader;

public interface HippyBundleLoader {
}
