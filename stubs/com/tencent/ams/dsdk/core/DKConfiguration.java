// Stand-in for the ad SDK's dynamic engine: DKConfiguration.
package com.tencent.ams.dsdk.core;

public class DKConfiguration {
}
