// Stand-in for the ad SDK's dynamic engine: DKMosaicDownloadManagerImpl.
package com.tencent.ams.dsdk.core.mosaic;

public class DKMosaicDownloadManagerImpl {
}
