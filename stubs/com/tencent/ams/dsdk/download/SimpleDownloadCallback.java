// Stand-in for the ad SDK's dynamic engine: SimpleDownloadCallback.
package com.tencent.ams.dsdk.download;

public class SimpleDownloadCallback {
}
