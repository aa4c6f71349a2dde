// Stand-in for the ad SDK's dynamic engine: the download manager it gives the mosaic engine, built on the engine's downloader.
package com.tencent.ams.dsdk.core.mosaic;

import android.content.Context;

import com.tencent.ams.mosaic.jsengine.common.download.IMosaicDownloadManager;

public class DKMosaicDownloadManagerImpl extends IMosaicDownloadManager {

    public DKMosaicDownloadManagerImpl(Context context) {
    }
}
