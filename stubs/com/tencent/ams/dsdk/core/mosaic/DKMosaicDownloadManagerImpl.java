// Stand-in for the ad SDK's dynamic engine: DKMosaicDownloadManagerImpl.
package com.tencent.ams.dsdk.core.mosaic;

public class DKMosaicDownloadManagerImpl {


    public DKMosaicDownloadManagerImpl(Context context) {
    }
    // from com/tencent/tads/dynamic/DynamicAdManager.java: MosaicConfig.getInstance().setDownloadManager(new DKMosaicDownloadManagerImpl(AdCoreUtils.CONTEXT));
}
