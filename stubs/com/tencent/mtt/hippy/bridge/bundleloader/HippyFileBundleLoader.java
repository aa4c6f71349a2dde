// Stand-in for the Hippy engine's HippyFileBundleLoader: a script bundle in a file.
package com.tencent.mtt.hippy.bridge.bundleloader;

public class HippyFileBundleLoader implements HippyBundleLoader {

    private final String mFilePath;

    public HippyFileBundleLoader(String filePath) {
        mFilePath = filePath;
    }
}
