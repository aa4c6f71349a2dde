// Stand-in for the ad SDK's dynamic engine: DKEngine.
package com.tencent.ams.dsdk.core;

public interface DKEngine {
}
