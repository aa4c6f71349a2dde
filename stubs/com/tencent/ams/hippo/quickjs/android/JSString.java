// Stand-in for the ad SDK's dynamic engine: JSString.
package com.tencent.ams.hippo.quickjs.android;

public class JSString {
}
