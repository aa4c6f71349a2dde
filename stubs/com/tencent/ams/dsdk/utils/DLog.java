// Stand-in for the ad SDK's dynamic engine: DLog.
package com.tencent.ams.dsdk.utils;

public interface DLog {
}
