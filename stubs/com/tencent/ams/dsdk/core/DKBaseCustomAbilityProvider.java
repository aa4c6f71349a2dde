// Stand-in for the ad SDK's dynamic engine: DKBaseCustomAbilityProvider.
package com.tencent.ams.dsdk.core;

public class DKBaseCustomAbilityProvider {
}
