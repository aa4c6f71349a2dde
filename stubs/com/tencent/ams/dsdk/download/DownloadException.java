// Stand-in for the ad SDK's dynamic engine: DownloadException.
package com.tencent.ams.dsdk.download;

public class DownloadException {
}
