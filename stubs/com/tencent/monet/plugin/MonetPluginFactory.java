// Stand-in for the monet video post-processing SDK's MonetPluginFactory: makes ready-made processing steps.
package com.tencent.monet.plugin;

import android.content.Context;

import com.tencent.monet.engine.MonetPlugin;
import com.tencent.monet.utils.ProcessHandler;

/** Makes ready-made processing steps; the stand-in has none to make. */
public class MonetPluginFactory {
    public static MonetPlugin createPlugin(Context context, int pluginType, ProcessHandler handler) {
        return null;
    }
}
