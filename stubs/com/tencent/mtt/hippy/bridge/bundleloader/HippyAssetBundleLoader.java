// Stand-in for the Hippy engine's HippyAssetBundleLoader: a script bundle among the app's assets.
package com.tencent.mtt.hippy.bridge.bundleloader;

import android.content.Context;

public class HippyAssetBundleLoader implements HippyBundleLoader {

    private final Context mContext;
    private final String mAssetPath;
    private final boolean mCanUseCodeCache;
    private final String mCodeCacheTag;

    public HippyAssetBundleLoader(Context context, String assetPath, boolean canUseCodeCache, String codeCacheTag) {
        mContext = context;
        mAssetPath = assetPath;
        mCanUseCodeCache = canUseCodeCache;
        mCodeCacheTag = codeCacheTag;
    }
}
