package com.tencent.ams.mosaic.jsengine.common.download;

public class IMosaicDownloadManager {
}
