// Stand-in for the ad SDK's dynamic engine: DKBundleManager.
package com.tencent.ams.dsdk.core;

public class DKBundleManager {
}
