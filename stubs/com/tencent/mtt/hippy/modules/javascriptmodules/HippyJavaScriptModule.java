// Stand-in for the Hippy engine's HippyJavaScriptModule: a script-side module native code calls.
package com.tencent.mtt.hippy.modules.javascriptmodules;

public interface HippyJavaScriptModule {
}
