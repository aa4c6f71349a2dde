// Stand-in for the ad SDK's dynamic engine: DKMosaicEngine.
package com.tencent.ams.dsdk.core.mosaic;

public class DKMosaicEngine {
}
