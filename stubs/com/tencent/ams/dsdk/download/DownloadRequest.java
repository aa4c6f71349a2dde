// Stand-in for the ad SDK's dynamic engine: DownloadRequest.
package com.tencent.ams.dsdk.download;

public class DownloadRequest {
}
