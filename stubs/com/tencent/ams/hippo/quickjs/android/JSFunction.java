// Stand-in for the ad SDK's dynamic engine: JSFunction.
package com.tencent.ams.hippo.quickjs.android;

public class JSFunction {
}
