// Stand-in for the ad SDK's dynamic engine: JSBoolean.
package com.tencent.ams.hippo.quickjs.android;

public class JSBoolean {
}
