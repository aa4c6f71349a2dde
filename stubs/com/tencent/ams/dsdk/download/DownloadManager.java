// Stand-in for the ad SDK's dynamic engine: DownloadManager.
package com.tencent.ams.dsdk.download;

public class DownloadManager {
}
