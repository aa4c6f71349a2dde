// Stand-in for the ad SDK's dynamic engine: JSArray.
package com.tencent.ams.hippo.quickjs.android;

public class JSArray {
}
