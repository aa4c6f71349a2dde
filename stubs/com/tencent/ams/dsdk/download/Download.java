// Stand-in for the ad SDK's dynamic engine: Download.
package com.tencent.ams.dsdk.download;

public class Download {
}
